/*
 * Tracks a three-valued location state and an auto-follow flag, driven by event-bus events and by
 * queries to a lazily created PermissionManager. The owner must call registerOnEventBus(true) for
 * the event handlers to run; the constructor performs one state check straight away. The listener
 * hears about each state change and each auto-follow update. Auto-follow can change only while the
 * state is LOCATION_ON, and its value is saved when location is lost so it can be restored when
 * positions resume or permissions are granted.
 */
package com.syrivel.android.map;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocationChanged;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocationLost;
import com.syrivel.atouch.infrastructure.android.application.event.OnPermissionStateChangeEvent;
import com.syrivel.infrastructure.android.activity.permission.LocationPermissionActivity;
import com.syrivel.infrastructure.android.activity.permission.PermissionManager;
import com.syrivel.infrastructure.android.view.utils.FragmentUtils;
import com.squareup.otto.Subscribe;

public class LocationServicesMonitor {

    public enum LocationState {
        LOCATION_ON,
        LOCATION_LOST,
        LOCATION_DISABLED
    }

    public interface OnLocationServicesMonitorListener {
        void onLocationStateChanged(LocationState locationState);
        void onLocationChanged(GeolocationPosition position);
    }

    /**
     * Created on first use by getPermissionManager.
     */
    private PermissionManager permissionManager = null;
    private final Context context;
    private final OnLocationServicesMonitorListener listener;

    private boolean autoFollow;
    /**
     * Auto-follow value saved at each loss or permission event, restored on the next fix or after
     * the permission flow.
     */
    private boolean autoFollowWasActiveBeforeLocationLost;
    private LocationState locationState;


    public LocationServicesMonitor(Context context, OnLocationServicesMonitorListener listener) {
        super();
        this.context = context;
        this.listener = listener;
        this.autoFollow = false;
        this.autoFollowWasActiveBeforeLocationLost = false;
        // Starting at LOCATION_ON means the first check reports any other result; if neither
        // branch of checkLocationState matches, the state stays ON and nothing is reported.
        this.locationState = LocationState.LOCATION_ON;
        checkLocationState();
    }

    public void registerOnEventBus(boolean bool) {
        if (bool)
            BaseEventBus.register(this);
        else
            BaseEventBus.unregister(this);
    }

    private void checkLocationState() {
        LocationState previousState = locationState;
        // A disabled service takes priority over the permission check, and confirmDisplayedToday
        // is called on every such check.
        if (getPermissionManager().anyServiceDisabled()) {    // location or bluetooth service disabled
            getPermissionManager().confirmDisplayedToday();
            locationState = LocationState.LOCATION_DISABLED;
        } else if (getPermissionManager().isLocationEnabled()) {      // Location permission granted
            // Enabled location gives LOST rather than ON, because ON is set only when an
            // OnLocationChanged event brings a position.
            locationState = LocationState.LOCATION_LOST;
        }

        // Repeated checks with the same result do not notify the listener again.
        if (locationState != previousState) {
            listener.onLocationStateChanged(locationState);
        }
    }

    @Subscribe
    public void onPermissionStateChangeEvent(OnPermissionStateChangeEvent event) {
        // Any bluetooth or location state change triggers a new location state check
        switch (event.getPermissionState()) {
            // These four states are handled like a loss: save auto-follow and re-check. Any other
            // state string is ignored.
            case "bluetooth_enabled":
            case "bluetooth_disabled":
            case "location_enabled":
            case "location_disabled":
                onLocationLostEvent(null);
        }
    }

    @Subscribe
    public void onLocationChangedEvent(OnLocationChanged event) {
        // Only the first fix after a non-ON state switches to ON and restores auto-follow. For
        // example, following is on, a loss saves true and sets LOST, and the next fix sets ON and
        // turns following back on. Later fixes only forward the position.
        if (locationState != LocationState.LOCATION_ON) {
            locationState = LocationState.LOCATION_ON;
            setAutoFollow(autoFollowWasActiveBeforeLocationLost);
        }
        listener.onLocationChanged(event.getPosition());
    }

    @Subscribe
    public void onLocationLostEvent(OnLocationLost event) {
        // Saved before the check, while autoFollow still holds its current value.
        autoFollowWasActiveBeforeLocationLost = autoFollow;
        checkLocationState();
    }

    //=====================================================================
    // Action to request permissions
    //=====================================================================
    public void enableLocationServicesOrAutoFollow() {
        // When the state is LOST and following is off, setAutoFollow(true) changes nothing because
        // it acts only in ON. When following is already on, the listener is notified again so the
        // button redraws.
        if (locationState == LocationState.LOCATION_DISABLED) {
            showPermissionDialog();
        } else if (!autoFollow) {
            setAutoFollow(true);
        } else {
            listener.onLocationStateChanged(locationState);
        }
    }

    public void setAutoFollow(boolean bool) {
        // Outside ON the call is ignored completely; inside ON the listener is notified even if
        // the value did not change.
        if(locationState == LocationState.LOCATION_ON) {
            autoFollow = bool;
            listener.onLocationStateChanged(locationState);
        }
    }

    public boolean isAutoFollow() {
        return autoFollow;
    }

    private void showPermissionDialog() {
        // Checked again here, so the activity is not opened if the services were re-enabled in the
        // meantime.
        if (getPermissionManager().anyServiceDisabled()) {
            getPermissionManager().confirmDisplayedToday();
            Intent locationPermIntent = new Intent(context, LocationPermissionActivity.class);
            FragmentUtils.startActivityForResult(
                    (FragmentActivity) context,
                    locationPermIntent,
                    104,
                    new FragmentUtils.ActivityResultCallback() {

                        @Override public void onInit() {
                        }

                        @Override public void onResult(int requestCode, int resultCode, Intent data) {
                            // Runs for any result code. Auto-follow is restored only if every
                            // service is now on, and it takes effect only if the state is already
                            // ON.
                            if (!getPermissionManager().anyServiceDisabled()) {
                                setAutoFollow(autoFollowWasActiveBeforeLocationLost);
                            }
                        }
                    }
            );
        }
    }

    private PermissionManager getPermissionManager() {
        if (permissionManager == null)
            permissionManager = PermissionManager.newInstance(context);
        return permissionManager;
    }
}
