/*
 * Carries a computed route, a shared location and a restoring flag to onWayFindingCreated.
 * OnWayFindingRestoredEvent calls the same listener method with the flag fixed to true, so new and
 * restored routes reach the listener through one call.
 */
package com.syrivel.domain.map.event;

import com.syrivel.domain.entity.SharedLocation;
import com.syrivel.domain.map.route.PathCollection;
import com.syrivel.common.event.Event;
import com.syrivel.domain.map.listener.WayFindingListener;

/**
 * A route was computed.
 */
public class OnWayFindingCreatedEvent implements Event<WayFindingListener> {
    private final PathCollection route;
    private final SharedLocation sharedLocation;
    /**
     * Passed through unchanged from EventFactory's caller.
     */
    private final boolean restoringState;

    public OnWayFindingCreatedEvent(PathCollection route, SharedLocation sharedLocation, boolean restoringState) {
        this.route = route;
        this.sharedLocation = sharedLocation;
        this.restoringState = restoringState;
    }

    @Override
    public void sendTo(WayFindingListener listener) {
        listener.onWayFindingCreated(route, sharedLocation, restoringState);
    }
}
