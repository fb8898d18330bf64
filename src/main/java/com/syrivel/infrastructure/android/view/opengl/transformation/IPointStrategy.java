package com.syrivel.infrastructure.android.view.opengl.transformation;

/**
 * A transformation of points: the new x and y of a point (x, y).
 */
public interface IPointStrategy {

    float computeX(float x, float y);

    float computeY(float x, float y);
}
