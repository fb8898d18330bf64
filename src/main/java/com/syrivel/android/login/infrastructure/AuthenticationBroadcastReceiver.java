package com.syrivel.android.login.infrastructure;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * BroadcastReceiver used to be notified by an Authentication Provider that the Authentication flow (e.g.login flow)
 * has finished. In this case, we will close the current View related to the Authentication.
 * This BroadcastReceiver should be registered programmatically by the Provider and not in the AndroidManifest
 */
public class AuthenticationBroadcastReceiver extends BroadcastReceiver {

    private CallbackListener listener;

    public AuthenticationBroadcastReceiver(CallbackListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        listener.onActivityFinish();
        // One-shot: the receiver removes itself after the first broadcast. It uses the application
        // context, the same one register uses.
        context.getApplicationContext().unregisterReceiver(this);
    }

    /**
     * Registers this object as a Broadcast Listener, listening on the given filter {@code action}
     *
     * @param context used to register the listener
     * @param action the broadcast to filter for.
     */
    public void register(Context context, String action) {
        final IntentFilter filter = new IntentFilter(action);
        // Registered on the application context so it does not depend on the calling activity;
        // onReceive unregisters from that same context.
        context.getApplicationContext().registerReceiver(this, filter);
    }

    /**
     * Unregisters this object if the Authentication flow ends without the finish broadcast
     * (e.g. the user cancels or leaves the login flow).
     *
     * @param context used to unregister the listener
     */
    public void unregister(Context context) {
        try {
            context.getApplicationContext().unregisterReceiver(this);
        } catch (IllegalArgumentException e) {
            // Already unregistered by onReceive.
        }
    }

    public static Intent createAuthenticationWebViewFinishIntent() {
        // A receiver gets this broadcast only if it was registered with this same action string.
        return new Intent("com.syrivel.activtouch.OAuthInternalWebViewActivityFinish");
    }

    public interface CallbackListener {
        void onActivityFinish();
    }

}
