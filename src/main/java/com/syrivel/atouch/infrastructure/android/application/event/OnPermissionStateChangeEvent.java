/*
 * Immutable bus event. The one-argument constructor leaves the label null, so subscribers must
 * handle a null getPermissionLabel.
 */
package com.syrivel.atouch.infrastructure.android.application.event;

/**
 * Bus event carrying a permission state such as "location_enabled", with an optional label.
 */
public class OnPermissionStateChangeEvent {

    private final String permissionState;

    /**
     * Null when built with the state alone.
     */
    private final String permissionLabel;

    public OnPermissionStateChangeEvent(String permissionState) {
        this(permissionState, null);
    }

    /**
     * Both values are stored as given; neither is checked.
     */
    public OnPermissionStateChangeEvent(String permissionState, String permissionLabel) {
        this.permissionState = permissionState;
        this.permissionLabel = permissionLabel;
    }

    public String getPermissionState() {
        return permissionState;
    }

    public String getPermissionLabel() {
        return permissionLabel;
    }
}
