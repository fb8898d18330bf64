/*
 * Declares how browsing mode gets its shapes: a plain Shape for the route, a search pick and the
 * null case, and a DynamicShape for the user, lost-user and shared-location markers.
 */
package com.syrivel.domain.map.factory;

import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.domain.entity.SharedLocation;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.route.FloorplanPath;
import com.syrivel.domain.map.shape.DynamicShape;
import com.syrivel.domain.map.shape.Shape;

/**
 * Makes the shapes the map shows while browsing: route, user position, shared location, picked place.
 */
public interface BrowsingModeShapeFactory {

    Shape newWayFindingShape(Iterable<FloorplanPath> paths, boolean showDestinationLabel);

    DynamicShape newUserLocationShape(GeolocationPosition position);

    DynamicShape newUserLocationLost(GeolocationPosition position);

    DynamicShape newSharedLocationShape(SharedLocation sharedLocation);

    Shape newSearchLocationShape(MapPosition position);

    /**
     * One null shape per return type, so a caller holding either a Shape or a DynamicShape slot
     * has a matching empty value.
     */
    Shape newNullShape();

    DynamicShape newNullDynamicShape();
}
