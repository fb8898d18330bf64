package com.syrivel.infrastructure.android.view.opengl.shape.filter;

/**
 * Makes the shape filters of the map.
 */
public final class FilterFactory {

    private FilterFactory() {
    }

    /** Shows no layer of map icons until asked. */
    public static MetaPointFilter createMetaPointFilter() {
        return new MetaPointFilter();
    }
}
