/*
 * Turns a URL clicked in a template page into a smart-action intent and broadcasts it. Map links
 * are rewritten to booth views for the current entity, and URLs that match no known action are
 * treated as page links.
 */
package com.syrivel.infrastructure.android.view.template;

import android.content.Context;
import android.content.Intent;

import com.syrivel.atouch.domain.smartaction.SmartActionURLParser;
import com.syrivel.infrastructure.android.SmartActionType;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;

public class TemplateWebViewSmartActionResolver {

    private static String buildIntentFromUrl(final String url, final String entityId) {
        String sherpaIntentURL = url;
        // An OPEN_MAP action is renamed to VIEW_BOOTH, and the current entity id is appended as a
        // query parameter.
        if (url.contains(SmartActionType.OPEN_MAP.action())) {
            sherpaIntentURL = url.replace(SmartActionType.OPEN_MAP.action(),
                    SmartActionType.VIEW_BOOTH.action()) + "&entityId=" + entityId;
        }

        String lowerCaseIntentUrl = sherpaIntentURL.toLowerCase();

        String smartActionName = SmartActionURLParser.createSmartActionURL(sherpaIntentURL)
                .getSmartActionName().toLowerCase();

        for (SmartActionType smartActionType : SmartActionType.values()) {
            // The lookahead only matches when the lowercased URL starts with the action followed
            // by ":". A match on the parsed action name also counts, and either one keeps the URL
            // unchanged.
            if (lowerCaseIntentUrl.matches("(?=" + smartActionType.action() + ":).*")
                    || smartActionType.action().equals(smartActionName)) {
                return sherpaIntentURL;
            }
        }
        // A URL that matches no action becomes an OPEN_PAGE target, with the original URL after a
        // "/".
        sherpaIntentURL = SmartActionType.OPEN_PAGE.action() + "/" + sherpaIntentURL;
        return sherpaIntentURL;
    }

    public static void invokeIntentFromUrl(final Context context, final String url, final String entityId) {
        final Intent intent = NavigationIntentFactory
                .newSmartActionIntent(
                        buildIntentFromUrl(url, entityId).replaceFirst(":", "/"),
                        context);
        context.sendBroadcast(intent);
    }
}
