package com.syrivel.domain.map.dialog.result;

/**
 * Told which button closed an OK/Cancel dialog.
 */
public interface OkCancelDialogHandler {
    void onOk();

    void onCancel();
}
