package com.syrivel.infrastructure.android.view.opengl.shape;

import com.syrivel.infrastructure.android.view.opengl.RenderStateWrapper;

import javax.microedition.khronos.opengles.GL10;

/**
 * Something the map's renderer draws, in map coordinates.
 */
public interface OpenGLShape {

    /** Called on the GL thread before the shape's first draw on a (new) surface. */
    void init(GL10 gl);

    void draw(GL10 gl, RenderStateWrapper renderState);

    /** Whether any of it lies in the part of the map on screen. */
    boolean isVisible(RenderStateWrapper renderState);

    void setVisible(boolean visible);

    void translate(float x, float y);

    void scale(float scale);

    void rotate(float degree);

    boolean hitTest(float x, float y);
}
