package com.syrivel.domain.map.factory;

import com.syrivel.common.event.Event;
import com.syrivel.domain.map.listener.LocationRequestedListener;

/**
 * The user's position is asked for ("I am here").
 */
public class OnLocationRequestedEvent implements Event<LocationRequestedListener> {
    @Override
    public void sendTo(LocationRequestedListener listener) {
        listener.onRequestLocation();
    }
}
