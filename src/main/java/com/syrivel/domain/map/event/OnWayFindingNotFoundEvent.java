package com.syrivel.domain.map.event;

import com.syrivel.common.event.Event;
import com.syrivel.domain.map.listener.WayFindingListener;

/**
 * No route was found between the asked places: whatever route was shown is gone.
 */
public class OnWayFindingNotFoundEvent implements Event<WayFindingListener> {
    @Override
    public void sendTo(WayFindingListener listener) {
        listener.onWayFindingCleared();
    }
}
