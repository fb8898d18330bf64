/*
 * Identity transformation: each coordinate comes back unchanged whatever the other is, so a chain
 * of transformations can hold it with no effect.
 */
package com.syrivel.infrastructure.android.view.opengl.transformation;

/**
 * Leaves points where they are.
 */
public class NullStrategy implements IPointStrategy {

    @Override
    public float computeX(float x, float y) {
        return x;
    }

    @Override
    public float computeY(float x, float y) {
        return y;
    }
}
