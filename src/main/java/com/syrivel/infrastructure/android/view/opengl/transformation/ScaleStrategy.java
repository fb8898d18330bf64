/*
 * Multiplies both coordinates by one shared factor, which starts at 1 (no change).
 */
package com.syrivel.infrastructure.android.view.opengl.transformation;

/**
 * Scales points from the origin.
 */
public class ScaleStrategy implements IPointStrategy {

    private float scale = 1;

    /**
     * Affects every later computeX and computeY call; a factor of 0 puts every point on the
     * origin.
     */
    public void setScale(float scale) {
        this.scale = scale;
    }

    @Override
    public float computeX(float x, float y) {
        return x * scale;
    }

    @Override
    public float computeY(float x, float y) {
        return y * scale;
    }
}
