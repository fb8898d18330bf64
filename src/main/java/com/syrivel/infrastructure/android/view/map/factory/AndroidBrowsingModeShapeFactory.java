/*
 * Builds the shapes the map draws in browsing mode: way-finding paths, the user's position marker
 * (normal or lost), shared-location markers and search-result markers. Each shape is built from
 * the OpenGL ShapeFactory and path colour given to the constructor and the map view attached later
 * through setMapView. Drawable resource ids choose the marker images.
 */
package com.syrivel.infrastructure.android.view.map.factory;

import com.syrivel.android.R;
import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.domain.entity.SharedLocation;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.factory.BrowsingModeShapeFactory;
import com.syrivel.domain.map.route.FloorplanPath;
import com.syrivel.domain.map.shape.DynamicShape;
import com.syrivel.domain.map.shape.Shape;
import com.syrivel.infrastructure.android.view.map.MapViewLayout;
import com.syrivel.infrastructure.android.view.map.shape.NullShape;
import com.syrivel.infrastructure.android.view.map.shape.SharedLocationShape;
import com.syrivel.infrastructure.android.view.map.shape.SimpleLocationShape;
import com.syrivel.infrastructure.android.view.map.shape.UserLocationShape;
import com.syrivel.infrastructure.android.view.map.shape.WayFindingShape;
import com.syrivel.infrastructure.android.view.opengl.shape.ShapeFactory;

/**
 * Creates shapes for browsing mode
 *
 */
public class AndroidBrowsingModeShapeFactory implements BrowsingModeShapeFactory {

    private ShapeFactory shapeFactory;
    /**
     * Passed unchanged to every WayFindingShape this factory creates.
     */
    private int pathColor;
    /**
     * Not a constructor argument; it stays null until setMapView is called.
     */
    private MapViewLayout mapView;

    public AndroidBrowsingModeShapeFactory(ShapeFactory shapeFactory, int pathColor) {
        this.shapeFactory = shapeFactory;
        this.pathColor = pathColor;
    }

    @Override
    public Shape newWayFindingShape(Iterable<FloorplanPath> paths, boolean showDestinationLabel) {
        // With no map view attached, a NullShape stands in, so callers still get a non-null Shape.
        if (mapView == null) {
            return newNullShape();
        }

        return new WayFindingShape(mapView, shapeFactory, paths, pathColor, showDestinationLabel);
    }

    @Override
    public DynamicShape newUserLocationShape(GeolocationPosition coordinates) {
        // Map position, raw coordinates and accuracy all come from the same geolocation reading;
        // two drawables are passed here, while the lost-position variant passes only one.
        return new UserLocationShape(
                mapView, shapeFactory,
                MapPosition.newPosition(coordinates),
                coordinates, coordinates.getAccuracy(),
                R.drawable.geo_i_am_here_arrow, R.drawable.geo_i_am_here_no_arrow
        );
    }

    @Override
    public DynamicShape newUserLocationLost(GeolocationPosition coordinates) {
        // Built the same way as newUserLocationShape, except for the single position-lost
        // drawable.
        return new UserLocationShape(
                mapView, shapeFactory,
                MapPosition.newPosition(coordinates),
                coordinates, coordinates.getAccuracy(),
                R.drawable.geo_i_am_here_position_lost
        );
    }

    @Override
    public DynamicShape newSharedLocationShape(SharedLocation sharedLocation) {
        return new SharedLocationShape(mapView, shapeFactory, sharedLocation);
    }

    @Override
    public Shape newSearchLocationShape(MapPosition mapPosition) {
        return new SimpleLocationShape(
                mapView, shapeFactory,
                mapPosition, R.drawable.nav_here_m
        );
    }

    /**
     * Must run before newWayFindingShape for that method to return a WayFindingShape rather than a
     * NullShape.
     */
    public void setMapView(MapViewLayout mapView) {
        this.mapView = mapView;
    }

    @Override
    public Shape newNullShape() {
        return new NullShape();
    }

    @Override
    public DynamicShape newNullDynamicShape() {
        // Unlike newNullShape, this returns the shared DynamicShape.NULL constant instead of a new
        // object.
        return DynamicShape.NULL;
    }
}
