/*
 * Wraps an alert dialog behind the Dialog interface; show builds and displays it with its two
 * buttons wired to the handler's two callbacks.
 */
package com.syrivel.infrastructure.android.view.map.dialog;

import android.content.Context;

import com.syrivel.atouch.infrastructure.android.DialogBuilderFactory;
import com.syrivel.domain.map.dialog.Dialog;
import com.syrivel.domain.map.dialog.result.OkCancelDialogHandler;

/**
 * A message with OK and Cancel; the handler is told which one closed it.
 */
public class OkCancelDialog implements Dialog {

    private final Context context;
    private final String title;
    private final String message;
    private final OkCancelDialogHandler handler;

    public OkCancelDialog(Context context, String title, String message, OkCancelDialogHandler handler) {
        this.context = context;
        this.title = title;
        this.message = message;
        this.handler = handler;
    }

    @Override
    public void show() {
        // Cancelling the dialog, for example with the back key, also calls onCancel, so every way
        // of closing it reaches the handler. A button press dismisses rather than cancels, so
        // Cancel does not call onCancel twice.
        DialogBuilderFactory.newAlertDialogBuilder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> handler.onOk())
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> handler.onCancel())
                .setOnCancelListener(dialog -> handler.onCancel())
                .show();
    }
}
