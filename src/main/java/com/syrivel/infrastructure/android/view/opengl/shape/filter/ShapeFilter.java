package com.syrivel.infrastructure.android.view.opengl.shape.filter;

import com.syrivel.infrastructure.android.view.opengl.shape.OpenGLShape;

/**
 * Decides whether a shape is drawn.
 */
public interface ShapeFilter {
    boolean canBeRendered(OpenGLShape openGLShape);
}
