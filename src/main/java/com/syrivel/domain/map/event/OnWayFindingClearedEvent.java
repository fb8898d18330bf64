/*
 * Data-free event calling onWayFindingCleared; OnWayFindingNotFoundEvent calls the same method, so
 * the listener handles a failed search like a clear.
 */
package com.syrivel.domain.map.event;

import com.syrivel.common.event.Event;
import com.syrivel.domain.map.listener.WayFindingListener;

/**
 * The route was cleared.
 */
public class OnWayFindingClearedEvent implements Event<WayFindingListener> {
    @Override
    public void sendTo(WayFindingListener listener) {
        listener.onWayFindingCleared();
    }
}
