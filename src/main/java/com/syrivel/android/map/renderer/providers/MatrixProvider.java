package com.syrivel.android.map.renderer.providers;

/**
 * Working matrices shared by the matrix builders of the map.
 */
public abstract class MatrixProvider {
    protected final float[] positionMatrix = new float[16];
    protected final float[] scaleAndRotationMatrix = new float[16];
    protected final float[] tempMatrix = new float[16];
    protected final float[] tiltMatrix = new float[16];
    protected final float[] scaleMatrix = new float[16];
}
