/*
 * Immutable event holding the current and next booths and an index; sendTo hands all three to the
 * listener in that order.
 */
package com.syrivel.domain.map.event;

import com.syrivel.domain.entity.Booth;
import com.syrivel.common.event.Event;
import com.syrivel.domain.map.listener.CurrentNextBoothChangedListener;

/**
 * The route mode moved to another booth.
 */
public class OnCurrentNextBoothChangedEvent implements Event<CurrentNextBoothChangedListener> {
    private final Booth current;
    private final Booth next;
    /**
     * Passed through as given; this class neither checks it against a route size nor derives it
     * from the two booths.
     */
    private final int boothIndex;

    public OnCurrentNextBoothChangedEvent(Booth current, Booth next, int boothIndex) {
        this.current = current;
        this.next = next;
        this.boothIndex = boothIndex;
    }

    @Override
    public void sendTo(CurrentNextBoothChangedListener listener) {
        listener.onCurrentNextBoothChanged(current, next, boothIndex);
    }
}
