package com.syrivel.domain.map.event;

import com.syrivel.common.event.Event;
import com.syrivel.domain.map.listener.RouteModeListener;

/**
 * The next booth of the route is asked for.
 */
public class OnRequestNextEvent implements Event<RouteModeListener> {
    @Override
    public void sendTo(RouteModeListener listener) {
        listener.onRequestNext();
    }
}
