/*
 * Decides whether location is usable: the device location mode must not be off and the app must
 * hold fine location permission. It also walks the user through whichever part is missing.
 * showPermissionSettings checks the device first; if location is off, LocationSettingHelper turns
 * it on, and only then is the app permission requested. Each branch ends by reporting the outcome
 * to the PermissionManager. While started, a broadcast receiver passes provider changes to the
 * manager with a freshly computed enabled value.
 */
package com.syrivel.infrastructure.android.activity.permission;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.provider.Settings;

import androidx.fragment.app.FragmentActivity;

import com.syrivel.infrastructure.android.view.utils.FragmentUtils;

class LocationStatusObserver extends AbstractPermissionStatusObserver {
    LocationStatusObserver(PermissionManager manager, PermissionCallbacks callback) {
        super(manager, callback);
    }

    private final BroadcastReceiver locationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Recomputes both checks on each provider change instead of reading anything from the
            // intent.
            if (intent.getAction().equals(LocationManager.PROVIDERS_CHANGED_ACTION)) {
                getPermissionManager().fireLocationStatusChanged(enabled());
            }
        }
    };

    @Override
    protected boolean enabled() {
        return enabledForDevice() && enabledForApp();
    }

    private static Boolean featureIncluded;

    static boolean featureIncluded() {
        // The answer comes from the boolean resource with this name, read through
        // PermissionManager.
        return PermissionManager.getResourceBool("polestar_geolocation_enabled");
    }

    private boolean enabledForDevice() {
        // If LOCATION_MODE cannot be read, the mode stays 0, which equals LOCATION_MODE_OFF, so a
        // missing setting reads as disabled.
        int locationMode = 0;
        try {
            locationMode = Settings.Secure.getInt(getContext().getContentResolver(), Settings.Secure.LOCATION_MODE);
        } catch (Settings.SettingNotFoundException e) {
            // do nothing
        }

        return locationMode != Settings.Secure.LOCATION_MODE_OFF;
    }

    private boolean enabledForApp() {
        // Only fine location counts; coarse alone gives false, even though both are requested
        // below.
        return selfPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private void showDeviceLocationSettings(final FragmentActivity fragmentActivity) {
        LocationSettingHelper.checkLocationSettings(fragmentActivity, new LocationSettingHelper.Callback() {
            @Override
            public void result() {
                showDeviceLocationSettingsResult(fragmentActivity);
            }
        });
    }

    private void showDeviceLocationSettingsResult(FragmentActivity fragment) {
        // Reads the mode again after the settings flow returns; if it is still off, the manager is
        // told false and the app permission is not requested.
        if (enabledForDevice()) {
            showAppLocationSettings(fragment);
        } else {
            getPermissionManager().fireLocationStatusChanged(false);
        }
    }

    private void showAppLocationSettings(FragmentActivity fragment) {
        if (enabledForApp()) {
            getPermissionManager().fireLocationStatusChanged(enabled());
        } else {
            // Asks for fine and coarse location under request code 104; the grant results are not
            // inspected, and enabled() is evaluated again instead.
            FragmentUtils.requestPermissionsResult(fragment, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 104, (requestCode, permissions, grantResults) -> {
                if (104 == requestCode) {
                    getPermissionManager().fireLocationStatusChanged(enabled());
                }
            });

        }
    }

    void showPermissionSettings(FragmentActivity fragment) {
        // The device mode is checked first; the app permission is requested only once the mode is
        // on.
        if (enabledForDevice()) {
            showAppLocationSettings(fragment);
        } else {
            showDeviceLocationSettings(fragment);
        }
    }

    public void start() {
        // Unregistering first avoids a duplicate registration when start is called again.
        stop();
        IntentFilter filter = new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION);
        getContext().registerReceiver(locationReceiver, filter);
    }

    public void stop() {
        try {
            getContext().unregisterReceiver(locationReceiver);
        } catch (IllegalArgumentException e) {
            // do nothing
        }
    }
}
