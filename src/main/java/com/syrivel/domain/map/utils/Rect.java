/*
 * Holds the four edges of a map rectangle as public floats, always assigned together through set;
 * the no-argument constructor leaves every edge at zero.
 */
package com.syrivel.domain.map.utils;

/**
 * An axis-aligned rectangle of the map by its edges.
 */
public class Rect {

    public float left;
    public float top;
    public float right;
    public float bottom;

    public Rect() {
    }

    public Rect(float left, float top, float right, float bottom) {
        set(left, top, right, bottom);
    }

    public void set(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
}
