package com.syrivel.infrastructure.android.view.utils;

import android.content.Intent;

/**
 * Receives the result of a dialog shown as an activity.
 */
public interface DialogResultHandler {

    void onDialogResult(int resultCode, Intent data);
}
