/*
 * Carries a request for a route: start and destination positions, a shared location and the
 * restoring flag, all passed to onWayFindingSelected in that order. It goes to
 * WayFindingSelectedListener, not WayFindingListener, which receives the created, cleared and
 * not-found outcomes.
 */
package com.syrivel.domain.map.event;

import com.syrivel.domain.entity.SharedLocation;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.common.event.Event;
import com.syrivel.domain.map.listener.WayFindingSelectedListener;

/**
 * A route between two places was asked for.
 */
public class OnWayFindingSelectedEvent implements Event<WayFindingSelectedListener> {
    private final MapPosition start;
    private final MapPosition destination;
    private final SharedLocation sharedLocation;
    /**
     * Passed through unchanged from EventFactory.newOnWayFindingSelected.
     */
    private final boolean restoringState;

    public OnWayFindingSelectedEvent(MapPosition start, MapPosition destination, SharedLocation sharedLocation, boolean restoringState) {
        this.start = start;
        this.destination = destination;
        this.sharedLocation = sharedLocation;
        this.restoringState = restoringState;
    }

    @Override
    public void sendTo(WayFindingSelectedListener listener) {
        listener.onWayFindingSelected(start, destination, sharedLocation, restoringState);
    }
}
