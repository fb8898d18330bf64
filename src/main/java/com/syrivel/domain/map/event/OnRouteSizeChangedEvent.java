package com.syrivel.domain.map.event;

import com.syrivel.common.event.Event;
import com.syrivel.domain.map.listener.RouteSizeChangedListener;

/**
 * The route of the route mode has a new number of booths.
 */
public class OnRouteSizeChangedEvent implements Event<RouteSizeChangedListener> {
    private final int newSize;

    public OnRouteSizeChangedEvent(int newSize) {
        this.newSize = newSize;
    }

    @Override
    public void sendTo(RouteSizeChangedListener listener) {
        listener.onRouteSizeChanged(newSize);
    }
}
