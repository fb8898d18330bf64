/*
 * Carries the map's new zoom scale, fixed when the event is created, to the listener's
 * onScaleChanged.
 */
package com.syrivel.infrastructure.android.view.map.event;

import com.syrivel.common.event.Event;
import com.syrivel.domain.map.listener.ViewScaleChangedListener;

/**
 * The map was zoomed to a new scale.
 */
public class OnViewScaleChangedEvent implements Event<ViewScaleChangedListener> {
    private final float scale;

    public OnViewScaleChangedEvent(float scale) {
        this.scale = scale;
    }

    @Override
    public void sendTo(ViewScaleChangedListener listener) {
        listener.onScaleChanged(scale);
    }
}
