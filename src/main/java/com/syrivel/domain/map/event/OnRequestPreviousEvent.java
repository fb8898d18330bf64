package com.syrivel.domain.map.event;

import com.syrivel.common.event.Event;
import com.syrivel.domain.map.listener.RouteModeListener;

/**
 * The previous booth of the route is asked for.
 */
public class OnRequestPreviousEvent implements Event<RouteModeListener> {
    @Override
    public void sendTo(RouteModeListener listener) {
        listener.onRequestPrevious();
    }
}
