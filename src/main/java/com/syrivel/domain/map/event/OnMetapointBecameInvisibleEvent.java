/*
 * Carries the short id of the icon layer that was hidden and passes it to
 * onMetaPointBecameInvisible; OnMetapointBecameVisibleEvent is its mirror image.
 */
package com.syrivel.domain.map.event;

import com.syrivel.common.event.Event;
import com.syrivel.domain.map.listener.MetaPointVisibilityChangedListener;

/**
 * A layer of map icons was hidden.
 */
public class OnMetapointBecameInvisibleEvent implements Event<MetaPointVisibilityChangedListener> {
    /**
     * Kept as a short to match the listener method; no range check is made here.
     */
    private final short metaPointID;

    public OnMetapointBecameInvisibleEvent(short metaPointID) {
        this.metaPointID = metaPointID;
    }

    @Override
    public void sendTo(MetaPointVisibilityChangedListener listener) {
        listener.onMetaPointBecameInvisible(metaPointID);
    }
}
