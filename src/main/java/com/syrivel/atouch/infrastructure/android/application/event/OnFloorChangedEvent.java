/*
 * Immutable event carrying a floor name that is set once at construction and read back through
 * getFloorName.
 */
package com.syrivel.atouch.infrastructure.android.application.event;

public class OnFloorChangedEvent {

    private String floorName;

    public OnFloorChangedEvent(final String floorName) {
        this.floorName = floorName;
    }

    public String getFloorName() {
        return floorName;
    }
}
