/*
 * Carries the context of the resuming screen, and sendTo passes it to the listener's onResume when
 * the event is delivered.
 */
package com.syrivel.infrastructure.android.view.map.event;

import android.content.Context;

import com.syrivel.common.event.Event;
import com.syrivel.infrastructure.android.view.map.listener.OnPauseResumeListener;

/**
 * The map screen is resumed.
 */
public class OnResumeEvent implements Event<OnPauseResumeListener> {
    private final Context context;

    public OnResumeEvent(Context context) {
        this.context = context;
    }

    @Override
    public void sendTo(OnPauseResumeListener listener) {
        listener.onResume(context);
    }
}
