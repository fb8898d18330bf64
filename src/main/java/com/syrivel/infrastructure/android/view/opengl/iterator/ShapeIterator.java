package com.syrivel.infrastructure.android.view.opengl.iterator;

import com.syrivel.infrastructure.android.view.opengl.shape.OpenGLShape;

/**
 * Walks through the shapes to draw: moveToFirst, then moveNext until it returns false.
 */
public interface ShapeIterator {

    void moveToFirst();

    boolean moveNext();

    OpenGLShape getCurrentOpenGLShape();
}
