/*
 * Immutable event carrying a tracking-enabled flag that is fixed at construction and read back
 * through getEnabled.
 */
package com.syrivel.atouch.infrastructure.android.application.event;

public class OnLocateMeStatusChangedEvent {

    private boolean enabled;

    public OnLocateMeStatusChangedEvent(boolean trackingEnabled) {
        this.enabled = trackingEnabled;
    }

    public boolean getEnabled() {
        return enabled;
    }
}
