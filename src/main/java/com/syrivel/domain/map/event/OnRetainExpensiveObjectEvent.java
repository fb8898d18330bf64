/*
 * Carries an IObjectBundle to the listener's onExpensiveObjectSaved;
 * OnExpensiveObjectRestoredEvent later hands a bundle back through onExpensiveObjectRestored.
 */
package com.syrivel.domain.map.event;

import com.syrivel.domain.map.utils.IObjectBundle;
import com.syrivel.common.event.Event;
import com.syrivel.domain.map.listener.SaveRestoreStateListener;

/**
 * Objects to keep across a configuration change are asked for.
 */
public class OnRetainExpensiveObjectEvent implements Event<SaveRestoreStateListener> {
    /**
     * Every listener this is sent to gets the same bundle, so they share one container.
     */
    private final IObjectBundle bundle;

    public OnRetainExpensiveObjectEvent(IObjectBundle bundle) {
        this.bundle = bundle;
    }

    @Override
    public void sendTo(SaveRestoreStateListener listener) {
        listener.onExpensiveObjectSaved(bundle);
    }
}
