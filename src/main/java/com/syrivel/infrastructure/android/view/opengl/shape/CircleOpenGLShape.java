/*
 * Draws a filled circle with a border, as a fan of triangles from a center vertex to 49 rim
 * points. initShape builds the vertex and index buffers and the bounding rectangle. translate and
 * scale only change the center or the radius and set a flag, so the buffers and bounds are rebuilt
 * at the next visible draw.
 */
package com.syrivel.infrastructure.android.view.opengl.shape;

import android.graphics.RectF;

import com.syrivel.domain.map.utils.PointF;
import com.syrivel.infrastructure.android.view.map.utils.BufferFactory;
import com.syrivel.infrastructure.android.view.opengl.RenderStateWrapper;
import com.syrivel.infrastructure.android.view.opengl.util.OpenGLUtil;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

public class CircleOpenGLShape implements OpenGLShape {

    private final int borderColor;
    private final int fillColor;
    private PointF center;
    private float radius;
    private int vertexCount = 50;
    private int indicesCount;
    private float initialRadius;
    private int outerVertexCount = vertexCount - 1;
    private RectF bounds;
    private FloatBuffer vertixBuffer;
    private ShortBuffer indicesBuffer;
    private boolean resetShapeOnDraw = false;
    private boolean visible = true;
    private float scale = 1;

    public CircleOpenGLShape(PointF center, float radius, int borderColor, int fillColor) {
        this.center = center;
        this.radius = radius;
        this.initialRadius = radius;
        this.borderColor = borderColor;
        this.fillColor = fillColor;

        initShape();
    }

    private void initShape() {
        // Sized for 50 vertices and 150 indices. The loop fills 49 rim vertices and 147 indices,
        // so the last three indices stay zero; because indicesCount covers all 150, they form a
        // zero-area triangle at the center.
        float vertices[] = new float[vertexCount * 2];
        short[] indices = new short[vertexCount * 3];
        vertices[0] = center.x;
        vertices[1] = center.y;

        int i = 2;
        int j = 0;
        for (int idx = 0; idx < outerVertexCount; idx++) {
            // The last outer vertex lands on the first one, closing the circle
            double angle = (float) idx / (outerVertexCount - 1) * 2 * 3.1415927f;
            float x = center.x + radius * (float) Math.cos(angle);
            float y = center.y + radius * (float) Math.sin(angle);
            vertices[i++] = x;
            vertices[i++] = y;

            // Triangle (0, idx, idx+1) joins the previous rim vertex to the one written in this
            // pass; for idx 0 it is (0, 0, 1), which has zero area.
            indices[j++] = 0;
            indices[j++] = (short) idx;
            indices[j++] = (short) (idx + 1);
        }
        // The final triangle would point at vertex 49, which sits at the same position as vertex
        // 1, so it is redirected to vertex 1.
        indices[j - 1] = (short) 1;
        indicesCount = vertexCount * 3;

        vertixBuffer = BufferFactory.buildFloatBuffer(vertices);
        indicesBuffer = BufferFactory.buildShortBuffer(indices);


        bounds = new RectF(
                center.x - radius,
                center.y - radius,
                center.x + radius,
                center.y + radius
        );
    }

    @Override
    public void init(final GL10 gl) {

    }

    @Override
    public void draw(final GL10 gl, RenderStateWrapper rendererWrapper) {
        if (visible) {
            if (resetShapeOnDraw) {
                initShape();
                resetShapeOnDraw = false;
            }

            gl.glEnable(GL10.GL_BLEND);
            gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
            gl.glEnable(GL10.GL_LINE_SMOOTH);

            //Set the vertexBuffer as the GL vertex points
            gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
            gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertixBuffer);

            //Render the filled circle
            OpenGLUtil.setColor(gl, fillColor);
            gl.glDrawElements(GL10.GL_TRIANGLES, indicesCount, GL10.GL_UNSIGNED_SHORT, indicesBuffer);

            //Render the outer border of the circle
            gl.glLineWidth(2.0f);
            OpenGLUtil.setColor(gl, this.borderColor);
            // Starting at vertex 2 with 48 vertices draws rim vertices 2 to 49; vertex 49
            // coincides with vertex 1, so the loop still closes the full rim.
            gl.glDrawArrays(GL10.GL_LINE_LOOP, 2, outerVertexCount - 1);

            gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
            gl.glDisable(GL10.GL_LINE_SMOOTH);
            // Blending and line smoothing are switched off again so they do not stay enabled for
            // shapes drawn afterwards.
            gl.glDisable(GL10.GL_BLEND);
        }

    }

    @Override
    public boolean isVisible(RenderStateWrapper rendererWrapper) {
        // Uses the bounds from the last rebuild, which only happens inside a visible draw, so a
        // pending translate or scale is not reflected yet.
        return RectF.intersects(rendererWrapper.getRenderedBounds(), bounds)
                || rendererWrapper.getRenderedBounds().contains(bounds);
    }

    @Override
    public void translate(float x, float y) {
        // Mutates the PointF passed to the constructor in place, so any caller holding that object
        // sees the new center.
        this.center.x = x;
        this.center.y = y;

        this.resetShapeOnDraw = true;
    }

    @Override
    public void rotate(float degree) {

    }

    @Override
    public void scale(float scale) {
        this.scale = scale;
        // Scales from the original radius, not the current one: scale 2 followed by scale 3 gives
        // three times the initial radius.
        this.radius = this.initialRadius * scale;

        resetShapeOnDraw = true;
    }

    public float getScale() {
        return scale;
    }

    @Override
    public boolean hitTest(final float x, final float y) {
        return false;
    }

    @Override
    public void setVisible(final boolean visible) {
        this.visible = visible;
    }
}
