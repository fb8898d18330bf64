/*
 * Re-sends a kept route through onWayFindingCreated, the same call OnWayFindingCreatedEvent makes,
 * with restoringState fixed rather than taken from the caller.
 */
package com.syrivel.domain.map.event;

import com.syrivel.domain.entity.SharedLocation;
import com.syrivel.domain.map.route.PathCollection;
import com.syrivel.common.event.Event;
import com.syrivel.domain.map.listener.WayFindingListener;

/**
 * A route kept from before is shown again.
 */
public class OnWayFindingRestoredEvent implements Event<WayFindingListener> {
    private final PathCollection route;
    private final SharedLocation sharedLocation;

    public OnWayFindingRestoredEvent(PathCollection route, SharedLocation sharedLocation) {
        this.route = route;
        this.sharedLocation = sharedLocation;
    }

    @Override
    public void sendTo(WayFindingListener listener) {
        // The third argument is fixed to true, so this event can never deliver a restored route
        // with restoringState false.
        listener.onWayFindingCreated(route, sharedLocation, true);
    }
}
