/*
 * Carries the geozone that EventFactory resolved from a foreign id and passes it to
 * onGeozoneClicked; it does no lookup of its own.
 */
package com.syrivel.domain.map.event;

import com.syrivel.domain.entity.Geozone;
import com.syrivel.common.event.Event;
import com.syrivel.domain.map.listener.GeozoneClickedListener;

/**
 * A booth or room was tapped.
 */
public class OnGeozoneClickedEvent implements Event<GeozoneClickedListener> {
    /**
     * Stored as given, so it is whatever that lookup returned.
     */
    private final Geozone geozone;

    public OnGeozoneClickedEvent(Geozone geozone) {
        this.geozone = geozone;
    }

    @Override
    public void sendTo(GeozoneClickedListener listener) {
        listener.onGeozoneClicked(geozone);
    }
}
