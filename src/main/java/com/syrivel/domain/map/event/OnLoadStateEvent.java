/*
 * Counterpart of OnSaveStateEvent: it hands the listener's onLoad the saved IBundle together with
 * an Android Context.
 */
package com.syrivel.domain.map.event;

import android.content.Context;

import com.syrivel.domain.map.utils.IBundle;
import com.syrivel.common.event.Event;
import com.syrivel.domain.map.listener.SaveRestoreStateListener;

/**
 * The screen's saved state is given back.
 */
public class OnLoadStateEvent implements Event<SaveRestoreStateListener> {
    private final Context context;
    /**
     * The same reference goes to every listener this event is sent to; nothing is copied here.
     */
    private final IBundle savedState;

    public OnLoadStateEvent(Context context, IBundle savedState) {
        this.context = context;
        this.savedState = savedState;
    }

    @Override
    public void sendTo(SaveRestoreStateListener listener) {
        listener.onLoad(context, savedState);
    }
}
