package com.syrivel.infrastructure.android.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.syrivel.infrastructure.android.intent.AgendaIntentFactory;

/**
 * Tap on an agenda reminder notification: opens the reminded appointment, in the edition it
 * belongs to, through the navigation receiver.
 */
public class AgendaNotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        context.sendBroadcast(AgendaIntentFactory.buildViewAppointmentIntent(context,
                intent.getStringExtra("sherpa_key"), intent.getStringExtra("editionCode")));
    }
}
