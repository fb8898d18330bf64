/*
 * A data-free event whose sendTo calls onPause on the listener it is handed.
 */
package com.syrivel.infrastructure.android.view.map.event;

import com.syrivel.common.event.Event;
import com.syrivel.infrastructure.android.view.map.listener.OnPauseResumeListener;

/**
 * The map screen is paused.
 */
public class OnPauseEvent implements Event<OnPauseResumeListener> {
    @Override
    public void sendTo(OnPauseResumeListener listener) {
        listener.onPause();
    }
}
