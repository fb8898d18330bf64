package com.syrivel.infrastructure.android.view.map.sort;

import com.syrivel.infrastructure.android.view.map.shape.MarkerShape;

/**
 * One horizontal edge of a marker (its start or its end), for finding overlapping markers.
 */
public class MarkerSortElement {
    private final MarkerShape markerShape;
    private final boolean startCoord;

    public MarkerSortElement(MarkerShape markerShape, boolean startCoord) {
        this.markerShape = markerShape;
        this.startCoord = startCoord;
    }

    public MarkerShape getMarkerShape() {
        return markerShape;
    }

    public boolean isStartCoord() {
        return startCoord;
    }
}
