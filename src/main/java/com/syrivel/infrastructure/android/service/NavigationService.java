/*
 * Opens an exhibitor's page by broadcasting a smart-action intent for the path exhibitordetail/
 * plus the id, for example exhibitordetail/42.
 */
package com.syrivel.infrastructure.android.service;

import android.content.Context;

import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;

/**
 * Navigation to entity pages through smart actions.
 */
public class NavigationService {

    public static void gotoExhibitor(Context context, int exhibitorId) {
        context.sendBroadcast(NavigationIntentFactory.newSmartActionIntent("exhibitordetail/" + exhibitorId, context));
    }
}
