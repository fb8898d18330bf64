/*
 * Draws a filled rounded rectangle as one triangle mesh. initShape builds a vertex buffer and an
 * index buffer from the current bounds, radius, anchor and anchor offset, and draw hands both to
 * OpenGL ES with alpha blending. The constructor fixes the unscaled bounds and radius. setAnchor,
 * setAnchorOffset and updateVertexPosition change the shared fields and then rebuild the buffers.
 * When scaling is off, draw shrinks the bounds and radius by the render scale, and isVisible and
 * hitTest test the same anchored bounds used to build the geometry.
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

/**
 * The Rounded rectangle shape.
 * 
 */
public class RoundedRectangleOpenGLShape implements OpenGLShape {

    /**
     * Four arc centres plus 100 ring slots give VERTEX_COUNT 104, and with 25 slots per corner,
     * ring index i belongs to corner i / 25.
     */
    private static final int OUTER_VERTEX_COUNT = 100;
    private static final int CORNERS_COUNT = 4;
    private static final int VERTEX_PER_CORNER = OUTER_VERTEX_COUNT / CORNERS_COUNT;
    private static final int VERTEX_COUNT = OUTER_VERTEX_COUNT + CORNERS_COUNT;
    /**
     * Unscaled radius and bounds from construction; updateVertexPosition derives the drawn radius
     * and bounds from them, so repeated scale changes do not compound.
     */
    private float originalRadius;
    private RectF originalRectangleBounds;
    private float radius;
    private boolean visible = true;
    private ShortBuffer indicesBuffer;
    private int indicesCount;
    private FloatBuffer vertixBuffer;
    private RectF rectangleBounds;
    private final int fillColor;
    private PointF center;
    private boolean isScalable = true;
    /**
     * Render scale the mesh was last built for; it also divides anchorOffset, so the offset
     * shrinks in map units as the scale grows.
     */
    private float currentVertexScale = 1.0F;
    private OpenGLUtil.Anchor anchor = OpenGLUtil.Anchor.CENTER;
    private float anchorOffset = 0;


    /**
     * Bounds are centred on center, e.g. center (50, 50), width 40 and height 20 give left 30, top
     * 40, right 70, bottom 60. Two RectF objects are made because updateVertexPosition rewrites
     * rectangleBounds while originalRectangleBounds stays fixed. initRadius must run before
     * initShape because the geometry reads radius.
     */
    public RoundedRectangleOpenGLShape(PointF center, int height,
            int width, float radius, int fillColor) {
        this.center = center;
        this.fillColor = fillColor;
        float hWith = width / 2f;
        float hHeight = height / 2f;
        this.rectangleBounds = new RectF(center.x - hWith,
                center.y - hHeight, center.x + hWith, center.y + hHeight);
        this.originalRectangleBounds = new RectF(center.x - hWith,
                center.y - hHeight, center.x + hWith, center.y + hHeight);
        initRadius(radius);
        initShape();
    }

    /**
     * Clamps the radius against half the height only, e.g. height 20 with radius 15 stores 10; the
     * clamped value also becomes originalRadius.
     */
    private void initRadius(float radius) {
        float hHeight = rectangleBounds.height() / 2f;
        if (radius > hHeight) {
            radius = hHeight;
        }
        this.radius = radius;
        originalRadius = this.radius;
    }

    /**
     * Builds 100 vertices, the four arc centres followed by 96 arc points, and joins them with
     * triangles: two for the inner rectangle, one fan triangle per arc point, a bridge triangle at
     * each change of corner and one closing triangle. That writes 6 + 288 + 9 + 3 = 306 indices
     * into a 312-entry array; the remaining entries stay 0, and indicesCount spans the whole
     * array.
     */
    private void initShape() {

        float vertices[] = new float[VERTEX_COUNT * 2];
        short indices[] = new short[312];

        int vertexIndex = 0;
        int indexIndex = 0;

        float hWith = rectangleBounds.width() / 2f;
        float hHeight = rectangleBounds.height() / 2f;

        // Every vertex is placed from the anchored centre rather than from center, so a change of
        // anchor or offset moves the whole mesh.
        PointF anchoredCenter = OpenGLUtil.getAnchoredCenter(center, anchor, hHeight, 
                anchorOffset / currentVertexScale);
        
        // Corners 1 to 4 are inset by the radius from the (+x,+y), (-x,+y), (-x,-y) and (+x,-y)
        // corners of the rectangle, matching arcs swept roughly through 0-90, 90-180, 180-270 and
        // 270-360 degrees.
        float corner1X = anchoredCenter.x + hWith - radius;
        float corner1Y = anchoredCenter.y + hHeight - radius;
        vertices[vertexIndex++] = corner1X;
        vertices[vertexIndex++] = corner1Y;

        float corner2X = anchoredCenter.x - hWith + radius;
        float corner2Y = anchoredCenter.y + hHeight - radius;
        vertices[vertexIndex++] = corner2X;
        vertices[vertexIndex++] = corner2Y;

        float corner3X = anchoredCenter.x - hWith + radius;
        float corner3Y = anchoredCenter.y - hHeight + radius;
        vertices[vertexIndex++] = corner3X;
        vertices[vertexIndex++] = corner3Y;
        
        float corner4X = anchoredCenter.x + hWith - radius;
        float corner4Y = anchoredCenter.y - hHeight + radius;
        vertices[vertexIndex++] = corner4X;
        vertices[vertexIndex++] = corner4Y;

        // Triangles 0-1-2 and 0-2-3 fill the inner rectangle spanned by the four arc centres.
        indices[indexIndex++] = 0;
        indices[indexIndex++] = 1;
        indices[indexIndex++] = 2;
        indices[indexIndex++] = 0;
        indices[indexIndex++] = 2;
        indices[indexIndex++] = 3;

        int currentCorner = 0;

        // Ring index vertexCount is also the vertex slot, since the four centres already fill
        // slots 0 to 3.
        for (int vertexCount = CORNERS_COUNT; vertexCount < OUTER_VERTEX_COUNT; vertexCount++) {
            // The angle is vertexCount / 99 of a full turn: index 25 gives about 90.9 degrees and
            // index 50 about 181.8, so each arc lands in its corner's quadrant. The first point,
            // index 4, sits at about 14.5 degrees.
            float factor = vertexCount / (float) (VERTEX_COUNT - CORNERS_COUNT - 1);
            float r = factor * 2f * (float) Math.PI;
            float centerX = anchoredCenter.x;
            float centerY = anchoredCenter.y;
            // Indices 4-24 map to corner 0, 25-49 to 1, 50-74 to 2 and 75-99 to 3, so the default
            // branch is not reached in this range.
            int corner = vertexCount / VERTEX_PER_CORNER;

            switch (corner) {
            case 0:
                centerX = corner1X;
                centerY = corner1Y;
                break;
            case 1:
                centerX = corner2X;
                centerY = corner2Y;
                break;
            case 2:
                centerX = corner3X;
                centerY = corner3Y;
                break;
            case 3:
                centerX = corner4X;
                centerY = corner4Y;
                break;
            default:
                break;
            }

            float x = centerX + radius * (float) Math.cos(r);
            float y = centerY + radius * (float) Math.sin(r);
            vertices[vertexIndex++] = x;
            vertices[vertexIndex++] = y;

            // Fan triangle from the arc centre to this point and the next; for the last index, 99,
            // the next is 100, which is rewritten after the loop.
            indices[indexIndex++] = (short) corner;
            indices[indexIndex++] = (short) vertexCount;
            indices[indexIndex++] = (short) (vertexCount + 1);

            // At indices 25, 50 and 75 the arc centre changes. The triangle new centre, first
            // point of the new arc, old centre then fills the gap between the two arcs together
            // with the previous fan triangle.
            if (corner != currentCorner) {
                indices[indexIndex++] = (short) corner;
                indices[indexIndex++] = (short) vertexCount;
                indices[indexIndex++] = (short) currentCorner;
                currentCorner = corner;
            }
            
        }
        // Turns the last fan triangle's third index from 100 into 4 so the final arc joins the
        // first arc point, then adds triangle 3-0-4 to fill the edge between corner 4 and corner
        // 1.
        indices[indexIndex - 1] = 4;
        indices[indexIndex++] = 3;
        indices[indexIndex++] = 0;
        indices[indexIndex++] = 4; // close the center part
        indicesCount = indices.length;

        // Each rebuild replaces both buffers with new ones.
        vertixBuffer = BufferFactory.buildFloatBuffer(vertices);
        indicesBuffer = BufferFactory.buildShortBuffer(indices);
    }

    /**
     * Set the anchor used to draw this shape.
     * 
     * @param anchor {@link OpenGLUtil.Anchor}
     */
    public void setAnchor(OpenGLUtil.Anchor anchor) {
        // Vertices are rebuilt here so the drawn geometry follows the new anchor.
        this.anchor = anchor;
        initShape();
    }

    /**
     * Set the anchor offset.
     * Can be used to draw a bottom anchored shape that need to be offset.
     * 
     * @param anchorOffset The offset.
     */
    public void setAnchorOffset(float anchorOffset) {
        this.anchorOffset = anchorOffset;
        initShape();
    }
    
    /**
     * The mesh is rebuilt here only when scaling is off and the render scale differs from the last
     * one built. Blending and line smoothing are switched on just for this draw and off again
     * afterwards.
     */
    public void draw(GL10 gl, RenderStateWrapper renderState) {
        if (visible) {
            if (!isScalable && renderState.getScale() != currentVertexScale) {
                updateVertexPosition(renderState.getScale());
            }
            gl.glEnable(GL10.GL_BLEND);
            gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
            gl.glEnable(GL10.GL_LINE_SMOOTH);
            gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
            gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertixBuffer);
            OpenGLUtil.setColor(gl, fillColor);
            gl.glDrawElements(GL10.GL_TRIANGLES, indicesCount, GL10.GL_UNSIGNED_SHORT, indicesBuffer);
            gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
            gl.glDisable(GL10.GL_LINE_SMOOTH);
            gl.glDisable(GL10.GL_BLEND);
        }
    }

    /**
     * Shrinks the unscaled bounds about their centre, e.g. width 100 and height 40 at scale 2
     * become 50 by 20, and scales the radius by the same width ratio, so 10 becomes 5.
     * currentVertexScale is set before initShape because initShape divides the anchor offset by
     * it.
     */
    private void updateVertexPosition(float scale) {
        float currentWidth = originalRectangleBounds.width() / scale;
        float currentHeight = originalRectangleBounds.height() / scale;
        float leftNewLeft = originalRectangleBounds.centerX() - currentWidth / 2;
        float newTop = originalRectangleBounds.centerY() - currentHeight / 2;

        rectangleBounds.set(leftNewLeft, newTop, leftNewLeft + currentWidth, newTop + currentHeight);
        currentVertexScale = scale;
        // update radius
        radius = originalRadius * rectangleBounds.width() / originalRectangleBounds.width();
        initShape();
    }

    /**
     * Uses the same anchored centre and offset as initShape, so culling matches what is drawn;
     * overlapping the rendered area or lying inside it counts as visible.
     */
    public boolean isVisible(RenderStateWrapper renderState) {
        PointF anchoredCenter = OpenGLUtil.getAnchoredCenter(center, anchor, rectangleBounds.height() / 2, 
                anchorOffset / currentVertexScale);
        RectF anchoredBounds = OpenGLUtil.getAnchoredBounds(anchoredCenter, rectangleBounds);
        return RectF.intersects(renderState.getRenderedBounds(), anchoredBounds) ||
                renderState.getRenderedBounds().contains(anchoredBounds);
    }

    public void setVisible(boolean isVisible) {
        this.visible = isVisible;
    }

    public void init(GL10 gl) {
        // nothing to do
    }

    public void rotate(float degree) {
        // not supported
    }

    public void scale(float scale) {
        // not supported
    }

    public void translate(float translateX, float translateY) {
        // not supported
    }

    /**
     * Tests the anchored, possibly scale-shrunk bounds, so the rounded corners count as inside.
     */
    public boolean hitTest(float x, float y) {
        if (rectangleBounds == null) {
            return false;
        }
        PointF anchoredCenter = OpenGLUtil.getAnchoredCenter(center, anchor, rectangleBounds.height() / 2, 
                anchorOffset / currentVertexScale);
        RectF anchoredbounds = OpenGLUtil.getAnchoredBounds(anchoredCenter, rectangleBounds);
        return anchoredbounds.contains(x, y);
    }

    /**
     * Returns the unscaled construction bounds, not the scale-adjusted rectangleBounds used for
     * drawing and hit testing.
     */
    public RectF getBounds() {
        return originalRectangleBounds;
    }

    /**
     * Change the radius on scale change.
     * 
     * @param value
     *            The new value
     */
    public void setScalable(boolean value) {
        // Turning scaling back on restores the geometry for scale 1. Turning it off changes
        // nothing until the next draw sees a different render scale.
        this.isScalable = value;
        if (isScalable) {
            updateVertexPosition(1f);
        }
    }
}
