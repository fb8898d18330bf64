/*
 * Passes the outgoing IBundle to the listener's onSave; OnLoadStateEvent later brings saved state
 * back through onLoad.
 */
package com.syrivel.domain.map.event;

import com.syrivel.domain.map.utils.IBundle;
import com.syrivel.common.event.Event;
import com.syrivel.domain.map.listener.SaveRestoreStateListener;

/**
 * The screen's state is being saved.
 */
public class OnSaveStateEvent implements Event<SaveRestoreStateListener> {
    private final IBundle outState;

    public OnSaveStateEvent(IBundle outState) {
        this.outState = outState;
    }

    @Override
    public void sendTo(SaveRestoreStateListener listener) {
        listener.onSave(outState);
    }
}
