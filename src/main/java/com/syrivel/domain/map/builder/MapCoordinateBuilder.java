package com.syrivel.domain.map.builder;

import com.syrivel.domain.map.provider.FloorplanProvider;

/**
 * Builds map coordinates on the floors of a floor-plan provider.
 */
public class MapCoordinateBuilder {

    private final FloorplanProvider floorplanProvider;

    public MapCoordinateBuilder(FloorplanProvider floorplanProvider) {
        this.floorplanProvider = floorplanProvider;
    }
}
