/*
 * Renders the map's "locate me" button. Otto bus events for location fixes, location loss, floor
 * changes and map drags drive its icon, its blinking and the static LOCATE_ME_STATE. A short tap
 * starts tracking. If a location service is off, the tap instead opens LocationPermissionActivity
 * and retries once the result comes back with every service on. Holding the press past a
 * configurable number of seconds toggles a geolocation developer mode instead. startTracking and
 * stopTracking update the icon and post OnLocateMeStatusChangedEvent, so listeners learn whether
 * the map should follow the marker.
 */
package com.syrivel.infrastructure.android.view.map;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.syrivel.android.R;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnFloorChangedEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocateMeStatusChangedEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocationChanged;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocationLost;
import com.syrivel.atouch.infrastructure.android.application.event.OnMapDraggedEvent;
import com.syrivel.domain.map.presenter.MapViewBrowsingModePresenter;
import com.syrivel.infrastructure.android.activity.permission.LocationPermissionActivity;
import com.syrivel.infrastructure.android.activity.permission.PermissionManager;
import com.syrivel.infrastructure.android.view.utils.FragmentUtils;
import com.squareup.otto.Subscribe;

public class LocateMeButton extends ImageButton {

    private static final int ENABLE_GEOLOC_DEV_MODE_DEFAULT_LONG_PRESS_DURATION_SECONDS = 5;
    private static final int LOCATION_PERMISSION_REQUEST_CODE = 200;

    /**
     * This field is static, so every LocateMeButton instance reads and writes the same state.
     * setTrackingIconActive reads it, so it must be set before startTracking runs.
     */
    public static LocateMeButtonState LOCATE_ME_STATE = LocateMeButtonState.TRACKING;

    private final Context context;
    private PermissionManager permissionManager = null;
    /**
     * Holds the ACTION_DOWN timestamp, not a duration. Starting at Long.MAX_VALUE means an
     * ACTION_UP with no earlier ACTION_DOWN gives a negative elapsed time and is handled as a tap.
     */
    private long longPressDuration = Long.MAX_VALUE;

    private boolean followMapMarker = true;
    private boolean followMapMarkerPaused = false;
    private boolean waitForGeolocatedCoordinates = true;
    private String floorplanNameToFollowMarker = "";
    private String floorplanName = "";
    private LocateMeButtonState locateMeButtonStateBeforeLocationLostORChangeFloorPlan = LOCATE_ME_STATE;

    public enum LocateMeButtonState {TRACKING, STOP_TRACKING, GEO_LOCATION_OFF, LOCATION_LOST}

    public LocateMeButton(final Context context, AttributeSet attrs) {
        super(context, attrs);
        floorplanName = "";
        this.context = context;
        // Starts with the inactive icon and the waiting state. The blinking and the "System is
        // locating you." toast appear only if location is enabled.
        setTrackingIconActive(false);
        waitForGeolocatedCoordinates(true);
        this.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                // Returning true claims the gesture, so the matching ACTION_UP is delivered here
                // as well.
                case MotionEvent.ACTION_DOWN: {
                    longPressDuration = System.currentTimeMillis();
                    return true;
                }
                case MotionEvent.ACTION_UP: {
                    // Converts the configured threshold from seconds to milliseconds, with 5
                    // passed as the default. With 5 the threshold is 5000 ms, so a press held 6000
                    // ms toggles developer mode and a 300 ms press counts as a tap.
                    long geolocationDevModeLongPressDurationMillis = getPermissionManager().getGeolocationDevModeLongPressDurationSeconds(ENABLE_GEOLOC_DEV_MODE_DEFAULT_LONG_PRESS_DURATION_SECONDS) * 1000;
                    if ((System.currentTimeMillis() - longPressDuration) > geolocationDevModeLongPressDurationMillis) {
                        getPermissionManager().enableGeolocationDevMode(!PermissionManager.isGeolocationDevMode(context));
                    } else {
                        // Routing the tap through performClick runs the permission check and
                        // tracking logic below, the same path an accessibility click takes.
                        performClick();
                    }
                    return true;
                }
                default:
                    return false;
            }
        });
    }

    @Override
    public boolean performClick() {
        PermissionManager permissionManager = getPermissionManager();
        // In this branch performClick returns false without calling super, so registered click
        // listeners are not notified until every service is enabled. The cast of getContext
        // requires the button to be hosted in a FragmentActivity.
        if (permissionManager.anyServiceDisabled()) {
            getPermissionManager().confirmDisplayedToday();
            LOCATE_ME_STATE = LocateMeButtonState.GEO_LOCATION_OFF;

            // If a service is disabled -> display the Permission Activity with a callback to retry
            FragmentUtils.startActivityForResult(
                    (FragmentActivity) getContext(),
                    new Intent(getContext(), LocationPermissionActivity.class),
                    LOCATION_PERMISSION_REQUEST_CODE,
                    new FragmentUtils.ActivityResultCallback() {
                        @Override
                        public void onInit() {
                        }

                        @Override
                        public void onResult(int requestCode, int resultCode, Intent data) {
                            // Results for other request codes are ignored. If a service is still
                            // off, nothing is retried and LOCATE_ME_STATE stays GEO_LOCATION_OFF.
                            if (LOCATION_PERMISSION_REQUEST_CODE == requestCode) {
                                // Once Resume, retry this method
                                if (!getPermissionManager().anyServiceDisabled()) {
                                    performClick();
                                }
                            }
                        }
                    });
            return false;
        }

        // The state is set first because startTracking shows the blue active icon only when
        // LOCATE_ME_STATE is TRACKING.
        LOCATE_ME_STATE = LocateMeButtonState.TRACKING;
        startTracking(floorplanName);
        return super.performClick();
    }

    /**
     * Creates the PermissionManager lazily. The constructor already reaches this through
     * setTrackingIconActive, so in practice it is created during construction.
     */
    private PermissionManager getPermissionManager() {
        if (null == permissionManager) {
            permissionManager = PermissionManager.newInstance(getContext());
        }
        return permissionManager;
    }

    /**
     * Turns following on, shows the active icon and announces followMapMarker (now true) on the
     * bus. stopTracking below does the reverse and posts false.
     */
    private void startTracking(String floorplanName) {
        floorplanNameToFollowMarker = floorplanName;
        followMapMarker = true;
        followMapMarkerPaused = false;
        setTrackingIconActive(true);
        BaseEventBus.post(new OnLocateMeStatusChangedEvent(followMapMarker));
    }

    private void stopTracking() {
        followMapMarker = false;
        followMapMarkerPaused = true;
        setTrackingIconActive(false);
        BaseEventBus.post(new OnLocateMeStatusChangedEvent(followMapMarker));
    }

    /**
     * Stores the waiting flag that onLocationChangedEvent checks. The blink and toast start only
     * when animate is true and location is enabled; otherwise any running animation is cleared.
     */
    private void waitForGeolocatedCoordinates(boolean animate) {
        waitForGeolocatedCoordinates = animate;

        if (animate && getPermissionManager().isLocationEnabled()) {
            Toast.makeText(context, "System is locating you.", Toast.LENGTH_SHORT).show();
            animateLocationRequest();
        } else {
            clearAnimation();
        }
    }

    private void animateLocationRequest() {
        // Fades from opaque to transparent over 500 ms and then reverses, so each blink takes one
        // second and repeats until clearAnimation is called.
        Animation anim = new AlphaAnimation(1.0f, 0.0f);
        anim.setDuration(500);
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(Animation.INFINITE);
        anim.setRepeatMode(Animation.REVERSE);
        startAnimation(anim);
    }

    /**
     * Otto calls these subscriber methods only while this instance is registered on the bus.
     * Moving to any floor other than GEO_LOCATED_FLOOR_PLAN stops following; moving to that plan
     * leaves the state unchanged.
     */
    @Subscribe
    public void onFloorChangedEvent(OnFloorChangedEvent onFloorChangedEvent) {
        floorplanName = onFloorChangedEvent.getFloorName();
        locateMeButtonStateBeforeLocationLostORChangeFloorPlan = LOCATE_ME_STATE;

        if (!onFloorChangedEvent.getFloorName().equals(MapViewBrowsingModePresenter.GEO_LOCATED_FLOOR_PLAN)) {
            LOCATE_ME_STATE = LocateMeButtonState.STOP_TRACKING;
            stopTracking();
        }
    }


    @Subscribe
    public void onLocationChangedEvent(OnLocationChanged onLocationChanged) {
        // Only the first fix after a wait ends the blinking; later fixes skip this step.
        if (waitForGeolocatedCoordinates) {
            waitForGeolocatedCoordinates(false);
        }
        // Re-applies the current state, so a fix that arrives while stopped keeps the button
        // stopped rather than resuming tracking.
        if (LOCATE_ME_STATE == LocateMeButtonState.TRACKING) {
            startTracking(floorplanName);
        } else {
            stopTracking();
        }
        locateMeButtonStateBeforeLocationLostORChangeFloorPlan = LOCATE_ME_STATE;
    }

    @Subscribe
    public void onLocationLostEvent(OnLocationLost onLocationLost) {
        locateMeButtonStateBeforeLocationLostORChangeFloorPlan = LOCATE_ME_STATE;
        // With location enabled, the loss is treated as temporary and the button blinks again
        // until the next fix. With location disabled, the state becomes GEO_LOCATION_OFF and no
        // blink starts. Following stops in both cases.
        if (getPermissionManager().isLocationEnabled()) {
            LOCATE_ME_STATE = LocateMeButtonState.LOCATION_LOST;
            waitForGeolocatedCoordinates(true);
        } else {
            LOCATE_ME_STATE = LocateMeButtonState.GEO_LOCATION_OFF;
        }
        stopTracking();
    }

    @Subscribe
    public void onMapDraggedEvent(OnMapDraggedEvent onMapDraggedEvent) {
        // A manual drag ends following until the next tap sets TRACKING again.
        LOCATE_ME_STATE = LocateMeButtonState.STOP_TRACKING;
        stopTracking();
    }


    /**
     * With active true but a state other than TRACKING, the icon is left as it was. When inactive,
     * the icon is the grey searching icon if location is enabled, otherwise the red disabled icon.
     */
    private void setTrackingIconActive(boolean active) {
        if (active) {
            if (LOCATE_ME_STATE == LocateMeButtonState.TRACKING) {
                setImageResource(R.drawable.ic_location_on);
                setColorFilter(ContextCompat.getColor(getContext(), R.color.blue));
            }
        } else {
            boolean isLocationEnabled = getPermissionManager().isLocationEnabled();
            setImageResource(isLocationEnabled ? R.drawable.ic_location_searching : R.drawable.ic_location_disabled);
            setColorFilter(ContextCompat.getColor(getContext(), isLocationEnabled ? R.color.grey_ton10 : android.R.color.holo_red_dark));
        }
    }

}
