/*
 * Holds a mutable map point whose float coordinates are public fields, compares points by exact
 * coordinate values and copies them into fresh instances.
 */
package com.syrivel.domain.map.utils;

/**
 * A 2-D point of the map, free of the Android platform.
 */
public class PointF implements Cloneable {

    public static final PointF NULL_POINT = new PointF(0, 0);

    public float x;
    public float y;

    public PointF() {
    }

    public PointF(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void set(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void set(PointF p) {
        set(p.x, p.y);
    }

    /**
     * Plain float comparison: both coordinates must match exactly, so (1, 2) equals only (1, 2).
     */
    public boolean equals(float x, float y) {
        return this.x == x && this.y == y;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PointF && equals(((PointF) o).x, ((PointF) o).y);
    }

    @Override
    public int hashCode() {
        return 31 * Float.floatToIntBits(x) + Float.floatToIntBits(y);
    }

    @Override
    public PointF clone() {
        // Copies through the constructor rather than super.clone, so no CloneNotSupportedException
        // has to be handled.
        return new PointF(x, y);
    }

    @Override
    public String toString() {
        return "PointF(" + x + ", " + y + ")";
    }
}
