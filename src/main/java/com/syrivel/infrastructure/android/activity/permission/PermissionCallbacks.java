package com.syrivel.infrastructure.android.activity.permission;

/**
 * Told by the permission status observers when the location, notification or Bluetooth status
 * changes.
 */
public interface PermissionCallbacks {

    void onLocationStatusChanged(boolean enabled);

    void onNotificationStatusChanged(boolean enabled);

    void onBluetoothStatusChanged(int status);
}
