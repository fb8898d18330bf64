/*
 * Hands each received broadcast intent to a new SmartActionIntentProcessor, which resolves and
 * runs its smart action.
 */
package com.syrivel.smartaction.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SmartActionReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        new SmartActionIntentProcessor().processIntent(context, intent);
    }
}
