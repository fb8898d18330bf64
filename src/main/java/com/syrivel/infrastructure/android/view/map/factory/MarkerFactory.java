/*
 * Builds marker shapes and the marker data provider for a map view. setMapView must be called
 * first, because both factory methods read the stored view: the provider uses its context and each
 * marker uses it as its host.
 */
package com.syrivel.infrastructure.android.view.map.factory;

import com.syrivel.domain.entity.Marker;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.factory.MarkerShapeFactory;
import com.syrivel.domain.map.shape.DynamicShape;
import com.syrivel.infrastructure.android.dataprovider.MarkerDataProvider;
import com.syrivel.infrastructure.android.view.map.MapViewLayout;
import com.syrivel.infrastructure.android.view.map.shape.MarkerShape;
import com.syrivel.infrastructure.android.view.opengl.shape.ShapeFactory;

/**
 * The markers of the older map, drawn on its view.
 */
public class MarkerFactory implements MarkerShapeFactory {

    private final ShapeFactory shapeFactory;
    /**
     * Not final, and replaced by each setMapView call; markers made after a change use the new
     * view.
     */
    private MapViewLayout mapView;

    public MarkerFactory(ShapeFactory shapeFactory) {
        this.shapeFactory = shapeFactory;
    }

    @Override
    public void setMapView(MapViewLayout mapView) {
        this.mapView = mapView;
    }

    @Override
    public MarkerDataProvider newMarkerProvider() {
        return new MarkerDataProvider(mapView.getContext());
    }

    @Override
    public DynamicShape newMarker(MapPosition position, Marker marker) {
        // Every marker receives the same shared ShapeFactory.
        return new MarkerShape(mapView, shapeFactory, position, marker);
    }
}
