/*
 * Wraps a context and a message in a Runnable, so whoever runs it decides when the toast is shown.
 * Each run builds and shows a new info toast.
 */
package com.syrivel.infrastructure.android.view.utils;

import android.content.Context;

import com.syrivel.infrastructure.android.view.Toaster;

/**
 * Shows a message in the app's rich toast.
 */
public class DisplayToasterRunnable implements Runnable {

    private final Context context;
    private final String message;

    public DisplayToasterRunnable(Context context, String message) {
        this.context = context;
        this.message = message;
    }

    @Override
    public void run() {
        Toaster.newInfoToast(context, message).show();
    }
}
