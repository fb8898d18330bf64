/*
 * Groups shapes so they behave as one. Children are kept in insertion order, or placed at a given
 * index. draw runs each child in that order unless the stack itself is hidden. isVisible and
 * hitTest return true as soon as any child does, and false for an empty stack. init is forwarded
 * to every child; translate, scale and rotate are ignored and not passed on.
 */
package com.syrivel.infrastructure.android.view.opengl.shape;

import com.syrivel.infrastructure.android.view.opengl.RenderStateWrapper;

import java.util.LinkedList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class OpenGLShapeStack implements OpenGLShape {

    private List<OpenGLShape> openGLShapes = new LinkedList<OpenGLShape>();
    private boolean visible = true;

    /**
     * The index must be between 0 and the current size, or LinkedList.add throws
     * IndexOutOfBoundsException. A null Integer fails when it is unboxed.
     */
    public void addShape(Integer index, OpenGLShape openGLShape) {
        this.openGLShapes.add(index, openGLShape);
    }

    public void addShape(OpenGLShape openGLShape) {
        this.openGLShapes.add(this.openGLShapes.size(), openGLShape);
    }

    @Override
    public void draw(GL10 gl, RenderStateWrapper currentState) {
        // This flag hides every child without changing the children's own flags. isVisible does
        // not consult it.
        if (!this.visible) {
            return;
        }
        for (OpenGLShape openGLShape : openGLShapes) {
            openGLShape.draw(gl, currentState);
        }
    }

    @Override
    public boolean isVisible(RenderStateWrapper currentState) {
        for (OpenGLShape openGLShape : openGLShapes) {
            if (openGLShape.isVisible(currentState)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void init(GL10 gl) {
        for (OpenGLShape openGLShape : openGLShapes) {
            openGLShape.init(gl);
        }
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
        for (OpenGLShape openGLShape : openGLShapes) {
            if (openGLShape.hitTest(x, y)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
