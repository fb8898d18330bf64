package com.syrivel.atouch.plugin.pushnotification.plugin;

import android.content.Context;
import android.os.Bundle;

/**
 * Plug-in offered each received push message first; returns true when it handled the message.
 */
public interface PushNotificationPlugin {

    boolean handle(Context context, Bundle message);
}
