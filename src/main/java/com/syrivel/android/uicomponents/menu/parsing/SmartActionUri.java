package com.syrivel.android.uicomponents.menu.parsing;

import android.content.Context;
import android.net.Uri;

import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;

import java.util.Map;

/**
 * A menu entry's smart action: its uri and the parameters listed under it, which become query
 * parameters of the uri ("openPage/agenda" with tabId=day2 gives "openPage/agenda?tabId=day2").
 */
public class SmartActionUri {

    private final String uri;
    private final Map<String, String> parameters;

    public SmartActionUri(String uri, Map<String, String> parameters) {
        this.uri = uri;
        this.parameters = parameters;
    }

    public String getUri() {
        return uri;
    }

    public String resolveUri(Context context) {
        StringBuilder resolved = new StringBuilder(uri);
        char separator = uri.contains("?") ? '&' : '?';
        for (Map.Entry<String, String> parameter : parameters.entrySet()) {
            resolved.append(separator).append(parameter.getKey()).append('=').append(Uri.encode(parameter.getValue()));
            separator = '&';
        }
        return resolved.toString();
    }

    public void broadcast(Context context) {
        context.sendBroadcast(NavigationIntentFactory.newSmartActionIntent(resolveUri(context), context));
    }
}
