package com.syrivel.infrastructure.android.view.opengl.command.scale;

/**
 * The scale to zoom the map to, worked out when the zoom happens.
 */
public interface ScaleCalculator {
    float computeScale();
}
