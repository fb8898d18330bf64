package com.syrivel.domain.map.shape;

/**
 * Something drawn on the map.
 */
public interface Shape {

    void draw();

    void clear();

    /** Takes this shape off the map and puts the new one on. */
    void replaceWith(Shape newShape);
}
