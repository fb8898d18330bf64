/*
 * Posts work to the main thread through one Handler bound to the main Looper; null runnables are
 * ignored.
 */
package com.syrivel.atouch.infrastructure.android;

import android.os.Handler;
import android.os.Looper;

public class ATouchMainLooper {

    private static final Handler mHandler = new Handler(Looper.getMainLooper());

    public static void runOnUiHandler(final Runnable runnable) {
        if (runnable != null) {
            ATouchMainLooper.mHandler.post(runnable);
        }
    }

    public static void runOnUiHandlerDelayed(final Runnable runnable, long delayInMs) {
        if (runnable != null) {
            // The delay is in milliseconds, after which the runnable runs on the main thread.
            ATouchMainLooper.mHandler.postDelayed(runnable, delayInMs);
        }
    }
}
