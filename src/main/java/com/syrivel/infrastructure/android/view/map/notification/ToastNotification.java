/*
 * Shows a one-line message as a short Android toast.
 */
package com.syrivel.infrastructure.android.view.map.notification;

import android.content.Context;
import android.widget.Toast;

import com.syrivel.domain.map.notification.VisualNotification;

/**
 * A short message shown as a toast.
 */
public class ToastNotification implements VisualNotification {

    private final Context context;
    private final String message;

    public ToastNotification(Context context, String message) {
        this.context = context;
        this.message = message;
    }

    @Override
    public void show() {
        // Every call makes and shows a new toast from the stored context and message.
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
