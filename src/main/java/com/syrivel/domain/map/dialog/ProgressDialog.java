package com.syrivel.domain.map.dialog;

/**
 * A dialog shown while something is in progress, dismissed when it ends.
 */
public interface ProgressDialog extends Dialog {
    void dismiss();
}
