/*
 * Pairs with OnRetainExpensiveObjectEvent: that one hands listeners an IObjectBundle through
 * onExpensiveObjectSaved, this one gives a bundle back through onExpensiveObjectRestored.
 */
package com.syrivel.domain.map.event;

import com.syrivel.domain.map.utils.IObjectBundle;
import com.syrivel.common.event.Event;
import com.syrivel.domain.map.listener.SaveRestoreStateListener;

/**
 * Objects kept across a configuration change are handed back.
 */
public class OnExpensiveObjectRestoredEvent implements Event<SaveRestoreStateListener> {
    /**
     * The same bundle reference goes to every listener this event is sent to.
     */
    private final IObjectBundle bundle;

    public OnExpensiveObjectRestoredEvent(IObjectBundle bundle) {
        this.bundle = bundle;
    }

    @Override
    public void sendTo(SaveRestoreStateListener listener) {
        listener.onExpensiveObjectRestored(bundle);
    }
}
