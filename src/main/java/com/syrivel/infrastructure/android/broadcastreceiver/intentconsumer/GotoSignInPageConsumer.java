/*
 * Consumes only broadcasts whose action is GO_TO_SIGN_IN_PAGE and answers them by starting the
 * login activity. The broadcast's extras are copied into the login intent before it starts, so
 * whatever the sender attached reaches the login screen.
 */
package com.syrivel.infrastructure.android.broadcastreceiver.intentconsumer;

import android.content.Context;
import android.content.Intent;

import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;

/**
 * Handles SIGN_IN_ACTION broadcasts by opening the sign-in page.
 */
public class GotoSignInPageConsumer extends AbstractIntentConsumer {

    @Override
    protected boolean canConsumeAction(String action, Intent broadcastedIntent) {
        return NavigationIntentFactory.GO_TO_SIGN_IN_PAGE.equals(action);
    }

    @Override
    protected void doConsume(Context context, Intent broadcastedIntent) {
        Intent loginIntent = NavigationIntentFactory.buildStartLoginActivityIntent(context);
        NavigationIntentReceiverUtil.copyBroadcastedIntentExtrasInIntent(broadcastedIntent, loginIntent);
        context.startActivity(loginIntent);
    }
}
