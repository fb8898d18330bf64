/*
 * Wraps an Android ProgressDialog behind the domain ProgressDialog interface. The dialog is
 * created once in the constructor with an empty title and the given message; show displays it, and
 * dismiss hands it to ProgressDialogUtil.delete.
 */
package com.syrivel.infrastructure.android.view.map.dialog;

import android.content.Context;

import com.syrivel.atouch.infrastructure.android.util.ProgressDialogUtil;
import com.syrivel.domain.Constants;
import com.syrivel.domain.map.dialog.ProgressDialog;
import com.syrivel.domain.map.dialog.result.DismissDialogHandler;

public class LoadingDialog implements ProgressDialog {

    private android.app.ProgressDialog progressDialog;

    private String message;

    private DismissDialogHandler handler;

    public LoadingDialog(Context context, String message, DismissDialogHandler handler) {
        this.message = message;
        this.handler = handler;

        initDialog(context);
    }

    @Override
    public void show() {
        if (progressDialog != null) {
            progressDialog.show();
        }
    }

    private void initDialog(Context context) {
        progressDialog = ProgressDialogUtil.create(context, Constants.EMPTY_STRING, message);
        // Cancelable, so the user can close it; any dismissal reaches the handler through the
        // listener below.
        progressDialog.setCancelable(true);
        progressDialog.setOnDismissListener((dialog) -> handler.onDismiss());
    }

    @Override
    public void dismiss() {
        // The field takes whatever delete returns, and show skips the call while it is null.
        progressDialog = ProgressDialogUtil.delete(progressDialog);
    }
}
