/*
 * Centralizes construction of the map's bus events so callers depend on this one class rather than
 * on each event type. Every method returns a new event, and that event later calls the matching
 * method of its listener in sendTo. Apart from newOnGeozoneClickedEvent, which looks the geozone
 * up first, and newUserPositionChangedEvent, which fixes both flags to false, methods hand their
 * arguments straight to the event's constructor.
 */
package com.syrivel.domain.map.event;

import android.content.Context;

import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.common.event.Event;
import com.syrivel.domain.entity.SharedLocation;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.factory.OnLocationRequestedEvent;
import com.syrivel.domain.map.route.PathCollection;
import com.syrivel.infrastructure.android.dataprovider.GeozoneDataProvider;
import com.syrivel.infrastructure.android.view.map.event.OnViewScaleChangedEvent;

/**
 * Makes the events the map's parts push on its event bus.
 */
public class EventFactory {

    public Event createOnChangedToBrowsingModeEvent() {
        return new OnChangedToBrowsingModeEvent();
    }

    public Event createOnRequestPreviousEvent() {
        return new OnRequestPreviousEvent();
    }

    public Event createOnRequestNextEvent() {
        return new OnRequestNextEvent();
    }

    public Event createOnRequestedActivityToBeCloseEvent() {
        return new OnRequestedActivityToBeCloseEvent();
    }

    public Event createLocationRequestedEvent() {
        return new OnLocationRequestedEvent();
    }

    /** The booth or room of that foreign id, as the show database describes it. */
    public Event newOnGeozoneClickedEvent(String foreignId, Context context) {
        // The lookup runs here, on the calling thread, before the event exists; the event then
        // carries whatever getGeozoneByForeignID returns for this context and id.
        return new OnGeozoneClickedEvent(GeozoneDataProvider.getGeozoneByForeignID(context, foreignId));
    }

    public Event newOnBoothSelectionClearedEvent() {
        return new OnBoothSelectionClearedEvent();
    }

    public Event newSearchLocationSelectedEvent(MapPosition location, SharedLocation sharedLocation, boolean restoringState) {
        return new OnSearchLocationSelectedEvent(location, sharedLocation, restoringState);
    }

    public Event newOnWayFindingSelected(MapPosition start, MapPosition destination, SharedLocation sharedLocation, boolean restoringState) {
        return new OnWayFindingSelectedEvent(start, destination, sharedLocation, restoringState);
    }

    /**
     * restoringState is passed through as given; OnWayFindingRestoredEvent, which hard-sets it to
     * true, is not built by this class.
     */
    public Event newOnWayFindingCreated(PathCollection route, SharedLocation sharedLocation, boolean restoringState) {
        return new OnWayFindingCreatedEvent(route, sharedLocation, restoringState);
    }

    /**
     * The event returned calls onWayFindingCleared on its listener, so a failed route search
     * clears the shown route the same way a plain clear does.
     */
    public Event newOnWayFindingNotFound() {
        return new OnWayFindingNotFoundEvent();
    }

    public Event newWayFindingClearedEvent() {
        return new OnWayFindingClearedEvent();
    }

    /**
     * Picked positions and plain fixes both become OnUserLocationSelectedEvent; the two flags are
     * the only difference between them.
     */
    public Event newUserPositionSelectedEvent(GeolocationPosition position, boolean switchToMapBrowsingModeEnabled, boolean restoringState) {
        return new OnUserLocationSelectedEvent(position, switchToMapBrowsingModeEnabled, restoringState);
    }

    /** A new fix of the user's location: recorded by the map's parts, not shown (the map shows live fixes itself). */
    public Event newUserPositionChangedEvent(GeolocationPosition position) {
        // Example: any fix yields OnUserLocationSelectedEvent(position, false, false), so
        // switchToMapBrowsingModeEnabled and restoringState both reach the listener as false.
        return new OnUserLocationSelectedEvent(position, false, false);
    }

    public Event newUserPositionLostEvent(GeolocationPosition lastKnownPosition, boolean switchToMapBrowsingModeEnabled, boolean restoringState) {
        return new OnUserPositionLostEvent(lastKnownPosition, switchToMapBrowsingModeEnabled, restoringState);
    }

    public Event newUserPositionCanceledEvent() {
        return new OnUserPositionSelectionCanceledEvent();
    }

    /**
     * The scale goes through as the float given, with no range check here.
     */
    public Event newViewScaleChangedEvent(float scale) {
        return new OnViewScaleChangedEvent(scale);
    }
}
