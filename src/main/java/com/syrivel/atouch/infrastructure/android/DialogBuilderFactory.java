/*
 * Builds alert dialogs with the device's default theme and shows one error dialog at a time. The
 * static errorDialog field records the dialog being shown, and the dismiss listener clears it. The
 * dialog is created and shown on the main thread through ATouchMainLooper.
 */
package com.syrivel.atouch.infrastructure.android;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Spanned;

import com.syrivel.atouch.infrastructure.android.util.ProgressDialogUtil;
import com.syrivel.data.local.ResourceUtils;

public class DialogBuilderFactory {

    /**
     * The error dialog currently shown, or null. Because the field is static, one dialog is
     * tracked for the whole app.
     */
    private static AlertDialog errorDialog;

    private static boolean isErrorDialogActive() {
        // A dialog whose window was removed without a dismiss, e.g. when its activity was destroyed, no longer counts.
        return errorDialog != null && errorDialog.getWindow().getDecorView().getParent() != null;
    }

    public static AlertDialog.Builder newAlertDialogBuilder(Context context) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ProgressDialogUtil.getDefaultDeviceTheme(context));
        // Builders start non-cancelable; showErrorDialog turns cancelable back on for its own
        // dialog.
        alertDialogBuilder.setCancelable(false);
        return alertDialogBuilder;
    }

    public static void showErrorDialog(final Context context, final String dialogTitle, final String originalMessageToCopy, final Spanned messageToDisplay) {
        // Only one error dialog is kept. Further calls are ignored until the dismiss listener
        // clears the field or the dialog's window is gone.
        if(!isErrorDialogActive()) {
            AlertDialog.Builder alertDialogBuilder = newAlertDialogBuilder(context)
                .setTitle(dialogTitle)
                .setMessage(messageToDisplay)
                .setCancelable(true)
                .setOnDismissListener((DialogInterface dialog) -> errorDialog = null)
                .setPositiveButton(ResourceUtils.INSTANCE.getLocalizedString("dismiss"), (DialogInterface dialog, int which) -> {})
                .setNegativeButton("Copy to clipboard", (DialogInterface dialog, int which) -> {
                    ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText(dialogTitle, originalMessageToCopy);
                    clipboard.setPrimaryClip(clip);
                });
            ATouchMainLooper.runOnUiHandler(() -> {
                // Checked again on the main thread because several calls may pass the first check
                // before any posted runnable runs. A dialog shown by an earlier runnable is then
                // kept rather than replaced.
                if (!isErrorDialogActive()) {
                    errorDialog = alertDialogBuilder.create();
                    errorDialog.show();
                }
            });
        }
    }
}
