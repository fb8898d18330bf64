/*
 * Draws a polyline as a GL line strip. The constructor turns the points into a 2D float vertex
 * buffer, builds an index buffer that numbers them in order, and records their bounds. Each draw
 * then binds those buffers with the stored color and width. The buffers never change after
 * construction: translate, scale and rotate do nothing, and hitTest always returns false, so the
 * path stays where it was built and is never reported as hit.
 */
package com.syrivel.infrastructure.android.view.opengl.shape;

import android.graphics.RectF;

import com.syrivel.domain.map.utils.PointF;
import com.syrivel.infrastructure.android.view.map.utils.BufferFactory;
import com.syrivel.infrastructure.android.view.map.utils.GeometryUtils;
import com.syrivel.infrastructure.android.view.map.utils.OpenGLUtils;
import com.syrivel.infrastructure.android.view.opengl.RenderStateWrapper;
import com.syrivel.infrastructure.android.view.opengl.util.OpenGLUtil;

import java.nio.Buffer;

import javax.microedition.khronos.opengles.GL10;

public class LinePathOpenGLShape implements OpenGLShape {

    private RectF bounds;
    private float lineWidth;
    private int color;
    private Buffer vertixBuffer;
    private Buffer indiceBuffer;
    private int indiceCount;
    public static final float NORMAL_LINE_WIDTH = 3.5f;
    public static final float LARGE_LINE_WIDTH = 5.5f;
    private boolean visible = true;

    public LinePathOpenGLShape(PointF[] points, int lineColor, float lineWidth) {
        this.lineWidth = lineWidth;
        init(points, lineColor);
    }

    /**
     * indiceCount equals the number of points, so the draw call covers every point exactly once.
     * The bounds come from the same points, so isVisible tests the area the strip actually covers.
     */
    private void init(PointF[] points, int lineColor) {
        float[] vertixData = OpenGLUtils.build2DVertices(points);
        indiceCount = points.length;
        vertixBuffer = BufferFactory.buildFloatBuffer(vertixData);

        short[] indices = new short[points.length];
        int idx = 0;
        // The post-increment stores the current idx and then advances it, so three points give the
        // indices {0, 1, 2}.
        while (idx != points.length) {
            indices[idx] = (short) idx++;
        }
        indiceBuffer = BufferFactory.buildShortBuffer(indices);
        this.color = lineColor;
        this.bounds = GeometryUtils.computeBounds(points);
    }

    @Override
    public void draw(GL10 gl, RenderStateWrapper currentState) {
        if (!this.visible) {
            return;
        }
        OpenGLUtil.setColor(gl, this.color);
        gl.glLineWidth(this.lineWidth);

        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        // Line smoothing is turned off here on every draw, so a state left enabled by an earlier
        // shape does not affect this path.
        gl.glDisable(GL10.GL_LINE_SMOOTH);
        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertixBuffer);
        // GL_LINE_STRIP joins consecutive indices, so n points produce n - 1 connected segments.
        gl.glDrawElements(GL10.GL_LINE_STRIP, indiceCount, GL10.GL_UNSIGNED_SHORT, indiceBuffer);

        // Disable the client state before leaving
        gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);

    }

    @Override
    public boolean isVisible(RenderStateWrapper currentState) {
        // A path is treated as visible when its bounds overlap the rendered area. The contains
        // test also accepts bounds lying wholly inside that area.
        return RectF.intersects(currentState.getRenderedBounds(), this.bounds)
                || currentState.getRenderedBounds().contains(this.bounds);
    }

    @Override
    public void init(GL10 gl) {

    }

    @Override
    public boolean hitTest(float x, float y) {
        return false;
    }

    @Override
    public void setVisible(boolean visible) {
        this.visible = visible;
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
}
