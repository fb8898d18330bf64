/*
 * Shows a titled message with a single button as a dialog built by DialogBuilderFactory, and
 * passes its closing on to the NotificationHandler given at construction; each call to show opens
 * a new dialog from the same stored values.
 */
package com.syrivel.infrastructure.android.view.map.notification;

import android.content.Context;

import com.syrivel.atouch.infrastructure.android.DialogBuilderFactory;
import com.syrivel.domain.map.notification.VisualNotification;
import com.syrivel.domain.map.notification.handler.NotificationHandler;

/**
 * A message with one button; the handler is told when it is closed.
 */
public class ButtonNotification implements VisualNotification {

    private final Context context;
    private final String title;
    private final String message;
    private final int buttonText;
    private final NotificationHandler handler;

    public ButtonNotification(Context context, String title, String message, int buttonText, NotificationHandler handler) {
        this.context = context;
        this.title = title;
        this.message = message;
        this.buttonText = buttonText;
        this.handler = handler;
    }

    /**
     * Nothing happens until show is called, so a notification can be built ahead of time and shown
     * later.
     */
    @Override
    public void show() {
        // The button gets no click listener, and the handler is hooked to the dismiss event
        // instead, so onClose runs whenever the dialog goes away, not only when the button is
        // pressed.
        DialogBuilderFactory.newAlertDialogBuilder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(buttonText, null)
                .setOnDismissListener(dialog -> handler.onClose())
                .show();
    }
}
