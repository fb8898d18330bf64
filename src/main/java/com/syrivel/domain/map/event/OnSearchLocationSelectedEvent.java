/*
 * Immutable event carrying the picked map position, a shared location and a restoring flag, all
 * handed unchanged to onSearchLocationSelected in constructor order. EventFactory's
 * newSearchLocationSelectedEvent builds it from its own three arguments.
 */
package com.syrivel.domain.map.event;

import com.syrivel.domain.entity.SharedLocation;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.common.event.Event;
import com.syrivel.domain.map.listener.SearchLocationSelectedListener;

/**
 * A place found by a search (or a shared location) was picked.
 */
public class OnSearchLocationSelectedEvent implements Event<SearchLocationSelectedListener> {
    private final MapPosition location;
    private final SharedLocation sharedLocation;
    /**
     * Passed through from EventFactory's caller and given to the listener as its third argument;
     * this class never reads it.
     */
    private final boolean restoringState;

    public OnSearchLocationSelectedEvent(MapPosition location, SharedLocation sharedLocation, boolean restoringState) {
        this.location = location;
        this.sharedLocation = sharedLocation;
        this.restoringState = restoringState;
    }

    @Override
    public void sendTo(SearchLocationSelectedListener listener) {
        listener.onSearchLocationSelected(location, sharedLocation, restoringState);
    }
}
