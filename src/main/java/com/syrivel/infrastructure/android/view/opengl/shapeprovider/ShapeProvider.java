/*
 * Exposes a set of shapes by index, together with how many there are.
 */
package com.syrivel.infrastructure.android.view.opengl.shapeprovider;

import com.syrivel.infrastructure.android.view.opengl.shape.OpenGLShape;

/**
 * Shapes by index.
 */
public interface ShapeProvider {

    OpenGLShape getShape(Integer shapeIndex);

    int getShapeCount();
}
