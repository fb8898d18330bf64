package com.syrivel.domain.map.shape;

import android.graphics.RectF;

/**
 * Represents a shape that could be selected by the user and moved, scaled, rotated..
 */
public interface DynamicShape extends Shape {
    /**
     * Null object pattern instance.
     * It may be moved, deleted etc.. but does nothing.
     */
    DynamicShape NULL = new DynamicShape() {
        // The null shape never reports a hit, so it can never be picked by a point test.
        @Override
        public boolean hitTest(float x, float y) {
            return false;
        }

        // Returns null rather than an empty rectangle, so code that may hold NULL must check the
        // bounds before using them.
        @Override
        public RectF getBounds() {
            return null;
        }

        @Override
        public boolean isVisible() {
            return false;
        }

        // Visibility changes are ignored; isVisible stays false.
        @Override
        public void setVisible(boolean visible) {

        }

        @Override
        public void draw() {

        }

        @Override
        public void translate(float x, float y) {

        }

        @Override
        public void scale(float scale) {

        }

        @Override
        public void rotate(float degree) {

        }

        @Override
        public void clear() {

        }

        @Override
        public void replaceWith(Shape newShape) {

        }
    };

    /**
     * Determines whether the given point is inside this shape.
     *
     * @return <code>TRUE</code> if the given point (<i>x</i>, <i>y</i>) is inside this shape;
     * <code>FALSE</code> otherwise.
     */
    public boolean hitTest(float x, float y);

    /**
     * Gets bounding rectangle of this shape.
     */
    public RectF getBounds();

    /**
     * Determines whether this shape is visible. If the shape is not visible, it won't be displayed anymore,
     * but it is still exists.
     */
    public boolean isVisible();

    /**
     * Sets the visibility of this shape. If the shape is not visible, it won't be displayed anymore,
     * but it is still exists.
     */
    void setVisible(boolean visible);

    /**
     * Moves this shape by a given offset.
     */
    void translate(float dx, float dy);

    /**
     * Scales this shape by a given factor around centered element.
     */
    void scale(float factor);

    /**
     * Rotates this shape by a given degree around centered element.
     */
    void rotate(float degree);
}
