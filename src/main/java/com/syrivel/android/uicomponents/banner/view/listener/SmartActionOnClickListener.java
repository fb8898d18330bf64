/*
 * On a tap, builds a smart-action intent from the stored action string and sends it as a broadcast
 * through the tapped view's context.
 */
package com.syrivel.android.uicomponents.banner.view.listener;

import android.content.Context;
import android.view.View;

import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;

/**
 * A tap runs the smart action.
 */
public class SmartActionOnClickListener implements View.OnClickListener {

    private final String smartAction;

    private SmartActionOnClickListener(String smartAction) {
        this.smartAction = smartAction;
    }

    public static View.OnClickListener newSmartActionOnClickListener(String smartAction) {
        return new SmartActionOnClickListener(smartAction);
    }

    @Override
    public void onClick(View view) {
        // The context comes from the view at click time, so the listener keeps no Context of its
        // own.
        Context context = view.getContext();
        context.sendBroadcast(NavigationIntentFactory.newSmartActionIntent(smartAction, context));
    }
}
