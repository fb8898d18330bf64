package com.syrivel.infrastructure.android.view.map.listener;

import android.content.Intent;

import com.syrivel.infrastructure.android.view.utils.DialogResultHandler;

import com.syrivel.common.event.EventListener;

/**
 * Starts the screen of a dialog (an activity) whose result the handler takes.
 */
public interface CreateDialogRequestedListener extends EventListener {

    void onDialogCreateRequested(Intent intent, DialogResultHandler resultHandler);
}
