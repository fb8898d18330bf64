/*
 * Builds an AlertDialog from the intent extras and finishes the activity whenever the dialog is
 * dismissed, so the activity lasts only as long as its popup. A yes button is always added; its
 * click passes the smart action name to performSmartAction. That method first tries a broadcast
 * and otherwise opens the name as a universal link.
 */
package com.syrivel.infrastructure.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;

import com.syrivel.atouch.infrastructure.android.DialogBuilderFactory;
import com.syrivel.common.util.StringUtil;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;

/**
 * A message popup over the app: extras "title", "message", and the button labels "button_yes"
 * (OK when absent) and "button_no" (no second button when absent). With "smart_action_name", the
 * yes button performs that smart action (or opens that link).
 */
public class GenericPopupMessageDialogActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String smartAction = intent.getStringExtra("smart_action_name");
        String yesLabel = intent.getStringExtra("button_yes");
        String noLabel = intent.getStringExtra("button_no");

        // Any dismissal, by a button or by back, ends the activity, so no empty screen stays
        // behind.
        AlertDialog.Builder builder = DialogBuilderFactory.newAlertDialogBuilder(this)
                .setTitle(intent.getStringExtra("title"))
                .setMessage(intent.getStringExtra("message"))
                .setOnDismissListener(dialog -> finish());
        builder.setPositiveButton(StringUtil.isNullOrEmpty(yesLabel) ? getString(android.R.string.ok) : yesLabel,
                (dialog, which) -> performSmartAction(smartAction));
        if (StringUtil.isNotNullAndNotEmpty(noLabel)) {
            // The negative button does nothing of its own; its click dismisses the dialog, which
            // then finishes the activity.
            builder.setNegativeButton(noLabel, (dialog, which) -> {
            });
        }
        builder.show();
    }

    private void performSmartAction(String smartAction) {
        if (StringUtil.isNullOrEmpty(smartAction)) {
            return;
        }
        // A null intent means the name is no known smart action, so it is opened as a link
        // instead.
        Intent smartActionIntent = NavigationIntentFactory.newSmartActionIntent(smartAction, this);
        if (smartActionIntent != null) {
            sendBroadcast(smartActionIntent);
        } else {
            startActivity(NavigationIntentFactory.newUniversalLinkIntent(smartAction, this));
        }
    }
}
