package com.syrivel.atouch.plugin.pushnotification.handler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.syrivel.atouch.plugin.pushnotification.Client;

/**
 * Target of a push notification's tap: reports the message as opened and shows it in the push
 * dialog, whose button runs its smart action.
 */
public class PopupMessageIconClickHandler extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Client.showDialogNotification(
                intent.getBundleExtra(Client.INTENT_STATS_MESSAGE_BUNDLE),
                context,
                intent.getStringExtra(Client.INTENT_SMART_ACTION_NAME),
                intent.getStringExtra(Client.INTENT_MESSAGE_TEXT),
                intent.getStringExtra(Client.INTENT_BUTTON_TEXT));
    }
}
