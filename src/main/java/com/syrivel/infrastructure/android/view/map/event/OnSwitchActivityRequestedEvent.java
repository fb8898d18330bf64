/*
 * Hands the intent for another screen to the listener through onSwitchActivityRequested; the event
 * itself starts nothing.
 */
package com.syrivel.infrastructure.android.view.map.event;

import android.content.Intent;

import com.syrivel.common.event.Event;
import com.syrivel.infrastructure.android.view.map.listener.ActivityChangeRequestedListener;

/**
 * Another screen is asked for (the intent is broadcast).
 */
public class OnSwitchActivityRequestedEvent implements Event<ActivityChangeRequestedListener> {
    /**
     * Passed on unchanged, so any extras the caller put in it reach the listener as they are.
     */
    private final Intent intent;

    public OnSwitchActivityRequestedEvent(Intent intent) {
        this.intent = intent;
    }

    @Override
    public void sendTo(ActivityChangeRequestedListener listener) {
        listener.onSwitchActivityRequested(intent);
    }
}
