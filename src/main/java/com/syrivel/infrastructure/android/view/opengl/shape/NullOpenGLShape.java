/*
 * Does nothing: it draws nothing, always reports itself invisible and never hit, and ignores
 * visibility, init and transform calls. It can be used anywhere an OpenGLShape is required without
 * doing any GL work.
 */
package com.syrivel.infrastructure.android.view.opengl.shape;

import com.syrivel.infrastructure.android.view.opengl.RenderStateWrapper;

import javax.microedition.khronos.opengles.GL10;

public class NullOpenGLShape implements OpenGLShape {

    @Override
    public void draw(GL10 gl, RenderStateWrapper currentState) {
    }

    @Override
    public boolean isVisible(RenderStateWrapper currentState) {
        return false;
    }

    @Override
    public void setVisible(boolean visible) {
    }

    @Override
    public void init(GL10 gl) {

    }

    @Override
    public void translate(float deltaDrawingLeft, float deltaDrawingTop) {
    }

    @Override
    public void scale(float scaleFactor2d) {
    }

    @Override
    public void rotate(float degrees) {

    }

    @Override
    public boolean hitTest(float x, float y) {
        return false;
    }

}
