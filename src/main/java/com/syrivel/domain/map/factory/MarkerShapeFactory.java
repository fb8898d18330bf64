package com.syrivel.domain.map.factory;

import com.syrivel.domain.entity.Marker;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.shape.DynamicShape;
import com.syrivel.infrastructure.android.dataprovider.MarkerDataProvider;
import com.syrivel.infrastructure.android.view.map.MapViewLayout;

/**
 * Makes the markers of a floor (from the show database) and their shapes on the map.
 */
public interface MarkerShapeFactory {

    void setMapView(MapViewLayout mapView);

    MarkerDataProvider newMarkerProvider();

    DynamicShape newMarker(MapPosition position, Marker marker);
}
