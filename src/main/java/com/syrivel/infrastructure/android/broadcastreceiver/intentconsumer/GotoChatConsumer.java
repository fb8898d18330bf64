/*
 * Consumes only the GO_TO_CHAT action and starts a chat activity for the broadcast's
 * "targetParameterValue" extra.
 */
package com.syrivel.infrastructure.android.broadcastreceiver.intentconsumer;

import android.content.Context;
import android.content.Intent;

import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;

public class GotoChatConsumer extends AbstractIntentConsumer {
    @Override
    protected boolean canConsumeAction(String action, Intent broadcastedIntent) {
        return "com.syrivel.android.intent.GO_TO_CHAT".equals(action);
    }

    @Override
    protected void doConsume(Context context, Intent broadcastedIntent) {
        // Starts with whatever flags the factory sets; this consumer adds none.
        Intent startChat = NavigationIntentFactory.buildOpenChatIntent(context, broadcastedIntent.getStringExtra("targetParameterValue"));
        context.startActivity(startChat);
    }
}
