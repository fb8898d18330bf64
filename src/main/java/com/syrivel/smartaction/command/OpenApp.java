/*
 * Opens an external app through its URI scheme, or its store page when no app can handle that
 * scheme. execute records an OPEN_APP statistic and parses the scheme and androidurl parameters.
 * It starts a VIEW intent on the scheme only if the package manager resolves an activity for it;
 * otherwise openLink opens the store details page for the androidurl package. A start failure is
 * caught and its message shown as a toast.
 */
package com.syrivel.smartaction.command;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.atouch.domain.smartaction.SmartActionURLParser;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.infrastructure.android.service.data.EventStatType;

import java.util.Map;

/**
 * A simple command that opens an external application. If the application is not present in the device, open the link in the Market.
 */
public class OpenApp implements SmartAction {
    private final String parameter;
    private static final String SCHEME = "scheme";
    private static final String ANDROID_URL = "androidurl";
    private static final String GOOGLE_PLAY_URL = "https://play.google.com/store/apps/details?id=";

    /**
     * Instantiates a new conditional open external application.
     *
     * @param param the param
     */
    @SuppressWarnings("UnusedDeclaration")
    public OpenApp(String param) {
        this.parameter = param;
    }

    @Override
    public void execute(Context applicationContext) {
        // Sent before any check, so every attempt is counted, including ones that fall back to the
        // store.
        StatisticSender.send(applicationContext, EventStatType.OPEN_APP, parameter, "");

        Map<String, String> paramMap = SmartActionURLParser.parseParameters(parameter);
        String uri = paramMap.get(SCHEME);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Needed to start an activity from a non-activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(uri != null ? Uri.parse(uri) : null);
        // A missing scheme short-circuits before resolveActivity. Checking for a resolving
        // activity first keeps an uninstalled app from reaching startActivity.
        boolean isIntentSafe = uri != null && intent.resolveActivity(applicationContext.getPackageManager()) != null;
        if (isIntentSafe) {
            try {
                applicationContext.startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(applicationContext, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } else {
            // The androidurl value is appended as the id query value, so a package name such as
            // com.example.app selects that app's page.
            uri = GOOGLE_PLAY_URL + paramMap.get(ANDROID_URL);
            openLink(applicationContext, uri);
        }
    }

    @Override
    public void execute(Context applicationContext, Bundle carry) {
        execute(applicationContext);
    }

    private static void openLink(Context applicationContext, String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.parse(uri));
        try {
            applicationContext.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(applicationContext, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
