package com.syrivel.infrastructure.android.view.opengl.shapeprovider;

/**
 * Builds the shape provider of a floor plan by its id.
 */
public interface ShapeProviderBuilder<T> {
    T buildShapeProviderForIdentifier(String identifier);
}
