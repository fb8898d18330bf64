package com.syrivel.infrastructure.android.view.opengl;

/**
 * A point of the GL surface, reused (pooled) between touches: screen or map coordinates.
 */
public class GLPointF {
    private float x;
    private float y;

    public GLPointF(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public void reset() {
        x = 0;
        y = 0;
    }
}
