/*
 * Bridges location events from the event bus to a MapRenderer. Each position is fed to a
 * MapAppearanceResolver, persisted, and then used to load the floorplan, move the map and report
 * whether geolocation is usable. At construction it registers itself for the application's
 * activity lifecycle callbacks and on the bus. It pauses and resumes the renderer along with its
 * own activity, and unregisters from both when that activity is destroyed. Bus events are ignored
 * while the activity is paused.
 */
package com.syrivel.infrastructure.android.view.map.maptile;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.syrivel.atouch.domain.geolocalization.GeolocationConstants;
import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocationChanged;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocationLost;
import com.syrivel.data.local.sharedpreferences.MapPositionPersistentStorage;
import com.squareup.otto.Subscribe;

class MapEventListener implements Application.ActivityLifecycleCallbacks {

    private final MapRenderer surface;
    private final Activity myActivity;
    private final MapAppearanceResolver appearanceResolver;

    /**
     * Starts true; only the two bus handlers check it, so receiveIAmHereLocation still acts while
     * paused.
     */
    private boolean isActivityResumed;

    MapEventListener(MapRenderer surface) {
        this.surface = surface;
        // The renderer's context must be an Activity, otherwise this cast throws.
        myActivity = (Activity) surface.getContext();
        appearanceResolver = new MapAppearanceResolver(myActivity);

        ATouchApplication.getInstance(myActivity).registerActivityLifecycleCallbacks(this);
        BaseEventBus.register(MapEventListener.this);
        isActivityResumed = true;
    }

    /**
     * Returns getIdealZoomDiameterInPixels from the resolver unchanged.
     */
    float getIdealZoomRadiusInPixels() {
        return appearanceResolver.getIdealZoomDiameterInPixels();
    }

    /**
     * Unlike onLocationChanged, this neither checks surface.isInit nor persists the position, and
     * it reports availability as true regardless of accuracy.
     */
    public void receiveIAmHereLocation(GeolocationPosition pos) {
        appearanceResolver.resolve(pos);

        if (appearanceResolver.hasConsistentFloor()) {
            surface.loadFloorplan(pos.getFloorplan());
            surface.updateMapPosition(pos);
            surface.notifyGeolocationAvailabilityChanged(true, true);
        }
    }

    @Subscribe
    public void onLocationChanged(OnLocationChanged event) {
        if (isActivityResumed) {
            GeolocationPosition geolocatedPosition = event.getPosition();

            // Saved before resolving, so storage holds the latest fix even if the surface is not
            // yet initialized.
            MapPositionPersistentStorage.INSTANCE.saveGeolocated(geolocatedPosition);

            appearanceResolver.resolve(geolocatedPosition);

            if (appearanceResolver.hasConsistentFloor() && surface.isInit()) {
                surface.loadFloorplan(geolocatedPosition.getFloorplan());
                surface.updateMapPosition(geolocatedPosition);
            }

            // Sent on every resumed update with false as the second flag; accuracy stays false
            // until three positions have been resolved.
            boolean isAccuracyGood = appearanceResolver.hasGoodAccuracy();
            surface.notifyGeolocationAvailabilityChanged(isAccuracyGood, false);
        }
    }


    @Subscribe
    public void onLocationLostEvent(OnLocationLost event) {
        if (isActivityResumed) {
            GeolocationPosition lastKnown = event.getPosition();
            onLocationLost(lastKnown);
        }
    }

    /**
     * The position enters the resolver window even when the stored type is I_AM_HERE, in which
     * case nothing else happens.
     */
    protected void onLocationLost(GeolocationPosition lastKnownPosition) {
        appearanceResolver.resolve(lastKnownPosition);

        if (MapPositionPersistentStorage.INSTANCE.getType() != GeolocationConstants.PositionType.I_AM_HERE) {
            MapPositionPersistentStorage.INSTANCE.saveLastKnown(lastKnownPosition);

            if (appearanceResolver.hasConsistentFloor()) {
                surface.loadFloorplan(lastKnownPosition.getFloorplan());
                surface.updateMapPositionLost(lastKnownPosition);
                surface.notifyGeolocationAvailabilityChanged(true, true);
            }
        }

    }


    @Override
    public void onActivityResumed(Activity activity) {
        // Callbacks fire for every activity in the application, so only the one owning the
        // renderer is handled.
        if (activity == myActivity) {
            surface.onResume();
            isActivityResumed = true;
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (activity == myActivity) {
            surface.onPause();
            isActivityResumed = false;
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activity == myActivity) {
            // Without this, the application and the bus would keep referencing this listener and
            // the destroyed activity.
            ATouchApplication.getInstance(myActivity).unregisterActivityLifecycleCallbacks(this);
            BaseEventBus.unregister(MapEventListener.this);
        }
    }

}
