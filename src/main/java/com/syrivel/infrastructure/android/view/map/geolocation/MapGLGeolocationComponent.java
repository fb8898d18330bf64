package com.syrivel.infrastructure.android.view.map.geolocation;

import android.content.Context;
import android.text.TextUtils;

import com.syrivel.atouch.domain.geolocalization.CurrentUserPositionProvider;
import com.syrivel.atouch.domain.geolocalization.GeolocationConstants;
import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocationChanged;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocationLost;
import com.syrivel.common.event.EventBus;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.data.local.sharedpreferences.MapPositionPersistentStorage;
import com.syrivel.domain.map.event.EventFactory;
import com.syrivel.domain.map.factory.OnLocationRequestedEvent;
import com.syrivel.domain.map.listener.LocationRequestedListener;
import com.syrivel.infrastructure.android.utils.NullEventBus;
import com.syrivel.infrastructure.android.view.Toaster;
import com.syrivel.infrastructure.android.view.map.event.OnPauseEvent;
import com.syrivel.infrastructure.android.view.map.event.OnResumeEvent;
import com.syrivel.infrastructure.android.view.map.listener.OnPauseResumeListener;
import com.squareup.otto.Subscribe;

public class MapGLGeolocationComponent
        implements OnPauseResumeListener, LocationRequestedListener {

    private final Context context;
    private final EventFactory eventFactory;
    /**
     * Starts as a NullEventBus, so pushes made before listenTo never dereference null.
     */
    private EventBus eventBus;

    public MapGLGeolocationComponent(Context context, EventFactory eventFactory) {
        this.context = context;
        this.eventFactory = eventFactory;
        this.eventBus = new NullEventBus();
    }

    private void receiveLocation(GeolocationPosition position) {
        // TextUtils.isEmpty treats null and "" alike, so a position without a floorplan, in either
        // form, is neither stored nor published.
        if (!TextUtils.isEmpty(position.getFloorplan())) {
            MapPositionPersistentStorage.INSTANCE.saveIAmHere(position);
            eventBus.push(eventFactory.newUserPositionSelectedEvent(
                    position, true, false
            ));
        } else {
            Toaster.newFailedMessage(context,
                    ResourceUtils.INSTANCE.getLocalizedString("no_geozone_points_in_database")
            ).show();
        }
    }

    @Override
    public void listenTo(EventBus eventBus) {
        // Replaces the NullEventBus. The three registrations route pause, resume and
        // location-request events on this bus to onPause, onResume and onRequestLocation.
        this.eventBus = eventBus;

        eventBus.register(OnPauseEvent.class, this);
        eventBus.register(OnResumeEvent.class, this);
        eventBus.register(OnLocationRequestedEvent.class, this);
    }

    /**
     * Delivered by BaseEventBus only while this object is registered there, between onResume and
     * onPause.
     */
    @Subscribe
    public void onLocationChangedEvent(OnLocationChanged event) {
        GeolocationPosition location = event.getPosition();

        // The update is stored as a geolocated position before it is published, so anything
        // reacting to the event can read it back from storage.
        MapPositionPersistentStorage.INSTANCE.saveGeolocated(location);

        eventBus.push(eventFactory.newUserPositionChangedEvent(location));
    }

    @Subscribe
    public void onLocationLostEvent(OnLocationLost event) {
        GeolocationPosition location = event.getPosition();

        if (MapPositionPersistentStorage.INSTANCE.getType() != GeolocationConstants.PositionType.I_AM_HERE) {
            MapPositionPersistentStorage.INSTANCE.saveLastKnown(location);

            eventBus.push(eventFactory.newUserPositionLostEvent(
                    location, true, false
            ));
        }
    }

    @Override
    public void onPause() {
        // Detaches from the app-wide bus so no location callbacks arrive while paused; onResume
        // attaches again.
        BaseEventBus.unregister(this);
    }

    @Override
    public void onResume(Context context) {
        BaseEventBus.register(this);
    }

    @Override
    public void onRequestLocation() {
        // Resolution is asynchronous, and the outcome comes back through exactly one of the two
        // callbacks below.
        CurrentUserPositionProvider.resolve(context, new CurrentUserPositionProvider.MapPositionListener() {
            @Override
            public void onResult(GeolocationPosition geoLocation) {
                receiveLocation(geoLocation);
            }

            @Override
            public void onCancel() {
                // A cancelled request only publishes the cancel event; storage is left untouched.
                eventBus.push(eventFactory.newUserPositionCanceledEvent());
            }
        });
    }
}
