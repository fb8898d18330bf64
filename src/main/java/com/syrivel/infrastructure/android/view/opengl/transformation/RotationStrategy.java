/*
 * Rotates a point about the origin by the angle last set, stored in radians.
 */
package com.syrivel.infrastructure.android.view.opengl.transformation;

public class RotationStrategy implements IPointStrategy {
    private float angle = 0;

    protected RotationStrategy() {
    }

    /**
     * set the rotation angle in degree
     *
     * @param angle : rotation angle in degree
     */
    public void setAngle(float angle) {
        this.angle = (float) Math.toRadians(angle);
    }

    @Override
    public float computeX(float x, float y) {
        // Rows of the 2D rotation matrix, so a 90-degree turn maps (1, 0) to about (0, 1).
        return x * (float) Math.cos(angle) - y * (float) Math.sin(angle);
    }

    @Override
    public float computeY(float x, float y) {
        return x * (float) Math.sin(angle) + y * (float) Math.cos(angle);
    }
}
