/*
 * Carries the intent that starts a dialog's screen, together with the handler for its result, to
 * the listener's onDialogCreateRequested.
 */
package com.syrivel.infrastructure.android.view.map.event;

import android.content.Intent;

import com.syrivel.infrastructure.android.view.utils.DialogResultHandler;

import com.syrivel.common.event.Event;
import com.syrivel.infrastructure.android.view.map.listener.CreateDialogRequestedListener;

/**
 * The screen of a dialog is to be started.
 */
public class OnShowDialogRequestedEvent implements Event<CreateDialogRequestedListener> {
    private final Intent intent;
    /**
     * Kept beside the intent so that both reach the listener in one call.
     */
    private final DialogResultHandler resultHandler;

    public OnShowDialogRequestedEvent(Intent intent, DialogResultHandler resultHandler) {
        this.intent = intent;
        this.resultHandler = resultHandler;
    }

    @Override
    public void sendTo(CreateDialogRequestedListener listener) {
        listener.onDialogCreateRequested(intent, resultHandler);
    }
}
