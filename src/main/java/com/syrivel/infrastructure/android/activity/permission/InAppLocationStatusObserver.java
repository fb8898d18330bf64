/*
 * Reports the in-app location switch stored under geolocation_enable_key in the global
 * preferences, which counts as on when unset. While started, it tells the PermissionManager
 * whenever that key changes.
 */
package com.syrivel.infrastructure.android.activity.permission;

import android.content.SharedPreferences;

import com.syrivel.android.core.container.ContainerPreferencesKt;

class InAppLocationStatusObserver extends AbstractPermissionStatusObserver {
    InAppLocationStatusObserver(PermissionManager manager, PermissionCallbacks callback) {
        super(manager, callback);
    }

    private final SharedPreferences.OnSharedPreferenceChangeListener locationReceiver =
            (preferences, key) -> {
                // Other keys are ignored; for this key the value is read again through enabled(),
                // so the same default of true applies.
                if ("geolocation_enable_key".equals(key)) {
                    getPermissionManager().fireLocationStatusChanged(enabled());
                }
            };

    @Override
    public boolean enabled() {
        return ContainerPreferencesKt.globalPreference(getContext()).getBoolean("geolocation_enable_key", true);
    }

    public void start() {
        // Unregistering first avoids a duplicate registration when start is called again.
        stop();
        ContainerPreferencesKt.globalPreference(getContext()).registerOnSharedPreferenceChangeListener(locationReceiver);
    }

    public void stop() {
        ContainerPreferencesKt.globalPreference(getContext()).unregisterOnSharedPreferenceChangeListener(locationReceiver);
    }
}
