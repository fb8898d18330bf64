/*
 * Registers two receivers against the application context at process start: one on the local
 * broadcast manager for share-location intents, and one ordinary receiver for the position
 * request. Neither is unregistered in this class, so both remain for the life of the process.
 */
package com.syrivel.android.peoplefinder.receiver;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.syrivel.atouch.infrastructure.android.task.BroadcastReceiverStartupTask;

/**
 * Plug-in run at process start: registers the people finder's receivers, the local one of the
 * "sharelocation" smart action and the one of the position request.
 */
public class ShareLocationReceiverStartupTask implements BroadcastReceiverStartupTask {

    static final String SHARE_LOCATION_ACTION = "com.syrivel.android.peoplefinder.SHARE_LOCATION";

    @Override
    public void run(Context context) {
        // The application context outlives any activity, so the registrations hold no short-lived
        // context.
        Context appContext = context.getApplicationContext();
        LocalBroadcastManager.getInstance(appContext)
                .registerReceiver(new ShareLocationBroadcastReceiver(), new IntentFilter(SHARE_LOCATION_ACTION));

        IntentFilter requestLocation = new IntentFilter(RequestLocationBroadcastReceiver.BROADCAST_ACTION);
        // From API 33 a receiver registered at runtime must state whether it is exported;
        // RECEIVER_NOT_EXPORTED keeps other apps from delivering to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            appContext.registerReceiver(new RequestLocationBroadcastReceiver(), requestLocation, Context.RECEIVER_NOT_EXPORTED);
        } else {
            // Older versions lack that flag, so senders must instead hold the permission named
            // after the package.
            appContext.registerReceiver(new RequestLocationBroadcastReceiver(), requestLocation,
                    appContext.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
    }
}
