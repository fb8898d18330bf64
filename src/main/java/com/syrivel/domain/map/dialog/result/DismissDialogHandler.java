package com.syrivel.domain.map.dialog.result;

/**
 * Told when a dialog is dismissed.
 */
public interface DismissDialogHandler {
    void onDismiss();
}
