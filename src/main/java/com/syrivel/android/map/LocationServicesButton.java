/*
 * A floating button that shows the location state reported by a LocationServicesMonitor and passes
 * positions and auto-follow changes to a MapSurfaceView. start creates the monitor and the flash
 * animation only when location is an included feature, and hides the button otherwise. Until start
 * has created the monitor, the auto-follow and event-bus methods do nothing. Monitor callbacks
 * choose the icon, the tint and whether the button flashes. A tap either opens the permission flow
 * or turns auto-follow on.
 */
package com.syrivel.android.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;

import androidx.core.content.ContextCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.syrivel.android.R;
import com.syrivel.android.map.renderer.MapSurfaceView;
import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.data.local.EditionPackageResources;
import com.syrivel.infrastructure.android.activity.permission.PermissionManager;

public class LocationServicesButton extends FloatingActionButton {
    /**
     * After entering the lost state, the flashing is cleared 5000 ms later.
     */
    private static final int ICON_FLASHING_INTERVAL_MS = 5000;
    /**
     * Each fade from full to half opacity takes 500 ms; REVERSE fades back, so one full pulse
     * takes 1000 ms.
     */
    private static final int ONE_FLASH_DURATION_MS = 500;

    private LocationServicesMonitor locationServicesMonitor;
    private Animation animation;

    public LocationServicesButton(Context context) {
        super(context);
    }

    public LocationServicesButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LocationServicesButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // start() return if the button is displayed or not
    public boolean start(final MapSurfaceView mapSurfaceView) {
        // Hide the geoloc button if location services are not included in the package
        if (PermissionManager.checkFeatureIncluded(getContext(), PermissionManager.IncludedFeatures.LOCATION)) {
            // The animation exists only in this branch, which is the only place the monitor that
            // triggers animateLocationRequest is created.
            animation = new AlphaAnimation(1, 0.5f);
            animation.setDuration(ONE_FLASH_DURATION_MS);
            animation.setInterpolator(new LinearInterpolator());
            animation.setRepeatCount(Animation.INFINITE);
            animation.setRepeatMode(Animation.REVERSE);

            // The lambda reads the field when the button is tapped, after the assignment below has
            // run.
            setOnClickListener(v -> locationServicesMonitor.enableLocationServicesOrAutoFollow());

            final EditionPackageResources resources = EditionPackageResources.Companion.getInstance();

            // The monitor's constructor can call this listener before the field is assigned. It
            // can only report LOCATION_LOST or LOCATION_DISABLED at that point, and neither branch
            // reads the field.
            locationServicesMonitor = new LocationServicesMonitor(getContext(), new LocationServicesMonitor.OnLocationServicesMonitorListener() {
                @Override
                public void onLocationStateChanged(LocationServicesMonitor.LocationState state) {
                    switch (state) {
                        case LOCATION_ON:
                            setImageResource(R.drawable.ic_location_on);
                            // While auto-follow is on, the button takes the edition's auto-follow
                            // tint and stops flashing. Otherwise it is grey and the map is told to
                            // stop following.
                            if (locationServicesMonitor.isAutoFollow()) {
                                setColorFilter(resources.getMapNavigationAutofollow());
                                clearAnimation();
                            } else {
                                setColorFilter(ContextCompat.getColor(getContext(), R.color.grey_ton10));
                                mapSurfaceView.stopAutoFollow();
                            }
                            break;
                        case LOCATION_LOST:
                            // The searching icon flashes for a limited time while no position is
                            // known.
                            mapSurfaceView.setLocationLost();
                            setImageResource(R.drawable.ic_location_searching);
                            setColorFilter(ContextCompat.getColor(getContext(), R.color.grey_ton10));
                            animateLocationRequest();
                            break;
                        case LOCATION_DISABLED:
                            mapSurfaceView.setLocationLost();
                            clearAnimation();
                            setImageResource(R.drawable.ic_location_disabled);
                            setColorFilter(resources.getMapNavigationDisabled());
                            break;
                    }
                }

                @Override
                public void onLocationChanged(GeolocationPosition position) {
                    // Passes the auto-follow flag so the map can decide whether to follow the new
                    // position.
                    mapSurfaceView.setLocation(position, locationServicesMonitor.isAutoFollow());
                }
            });
        } else {
            hide();
        }
        // Reports whether the button is visible after setup, so it also returns false if the
        // button was already GONE.
        return getVisibility() != View.GONE;
    }

    /**
     * Does nothing before start, or when location is not an included feature.
     */
    public void disableAutoFollow() {
        if (locationServicesMonitor != null) {
            locationServicesMonitor.setAutoFollow(false);
        }
    }

    public void enableAutoFollow() {
        if (locationServicesMonitor != null) {
            locationServicesMonitor.setAutoFollow(true);
        }
    }

    /**
     * True registers the monitor on the event bus so it receives location and permission events;
     * false unregisters it. Does nothing while no monitor exists.
     */
    public void registerOnEventBus(boolean bool) {
        if (locationServicesMonitor != null) {
            locationServicesMonitor.registerOnEventBus(bool);
        }
    }

    private void animateLocationRequest() {
        startAnimation(animation);
        // Each call posts another clear, so repeated lost states each stop the flashing 5000 ms
        // after their own start.
        postDelayed(this::clearAnimation, ICON_FLASHING_INTERVAL_MS);
    }
}
