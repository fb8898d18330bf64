/*
 * Draws a filled triangle around a centre point, rotated by a fixed angle. buildTriangle derives
 * the vertex buffer, index buffer and bounds from the size, anchor, offset and lastScale. The
 * constructor calls it once, and draw calls it again whenever the render scale changes and the
 * triangle is either reverse scaled or not scalable. setAnchor, setAnchorOffset and setScalable
 * only store values, which take effect at the next rebuild.
 */
package com.syrivel.infrastructure.android.view.opengl.shape;

import android.graphics.RectF;

import com.syrivel.domain.map.utils.PointF;
import com.syrivel.infrastructure.android.view.map.utils.BufferFactory;
import com.syrivel.infrastructure.android.view.map.utils.GeometryUtils;
import com.syrivel.infrastructure.android.view.map.utils.OpenGLUtils;
import com.syrivel.infrastructure.android.view.opengl.RenderStateWrapper;
import com.syrivel.infrastructure.android.view.opengl.util.OpenGLUtil;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * An dynamic {@link OpenGLShape} implementation. Dynamic shape means that the
 * Triangle is rebuilt on scale change when it is reverse scaled or not scalable.
 * 
 */
public class TriangleOpenGLShape implements OpenGLShape {

    /**
     * Lower limit applied to the reverse-scaled half size.
     */
    public static final int HALF_TRIANGLE_MINIMAL_SIZE = 2;
    private ShortBuffer indexBuffer;
    private short[] pIndex = {
            0, 1, 2
    };
    private FloatBuffer vertixBuffer;
    /**
     * Render scale of the last rebuild; it starts at 1, so the constructor builds the unscaled
     * triangle.
     */
    private float lastScale = 1.0F;
    private boolean visible = true;
    private RectF bounds;
    private final PointF center;
    private boolean isScalable = true;
    private OpenGLUtil.Anchor anchor = OpenGLUtil.Anchor.CENTER;
    private float anchorOffset = 0;
    private final int triangleSize;
    private final int degreeOrientation;
    private int triangleColor;
    private boolean hasReverseScale;

    public TriangleOpenGLShape(
            PointF center,
            int triangleSize,
            int degreeOrientation,
            int triangleColor,
            boolean hasReverseScale) {
        this.center = center;
        this.triangleSize = triangleSize;
        this.degreeOrientation = degreeOrientation;
        this.triangleColor = triangleColor;
        this.hasReverseScale = hasReverseScale;
        buildTriangle();
    }

    private void buildTriangle() {

        List<PointF> points = new ArrayList<PointF>();
        // Integer division: a size of 7 gives a half size of 3.
        float halfTriangleSize = triangleSize / 2;
        // Reverse scaling divides by the scale and clamps to 2; not being scalable divides again.
        // With both flags, size 20 at scale 2 gives 10, then 5, then 2.5; at scale 10 it gives 1,
        // clamped to 2, then 0.2.
        if (hasReverseScale) {
            halfTriangleSize *= 1 / lastScale;
            if (halfTriangleSize < HALF_TRIANGLE_MINIMAL_SIZE) {
                halfTriangleSize = HALF_TRIANGLE_MINIMAL_SIZE;
            }
        }
        if (!isScalable) {
            halfTriangleSize /= lastScale;
        }
        // The half size goes to anchoring, and the offset is divided by lastScale, so both follow
        // the current scale.
        PointF currentCenter = OpenGLUtil.getAnchoredCenter(center, anchor, halfTriangleSize, 
                anchorOffset / lastScale);
        // Base corners sit at +half on y and the apex at -half, before rotation about the anchored
        // centre by degreeOrientation.
        points.add(new PointF(currentCenter.x - halfTriangleSize, currentCenter.y + halfTriangleSize));
        points.add(new PointF(currentCenter.x + halfTriangleSize, currentCenter.y + halfTriangleSize));
        points.add(new PointF(currentCenter.x, currentCenter.y - halfTriangleSize));

        for (PointF point : points) {
            GeometryUtils.rotatePoint(point, currentCenter, degreeOrientation);
        }
        PointF[] trianglePoints = points.toArray(new PointF[0]);
        vertixBuffer = BufferFactory.buildFloatBuffer(OpenGLUtils.build2DVertices(trianglePoints));
        indexBuffer = BufferFactory.buildShortBuffer(pIndex);
        // Bounds come from the rotated points, so culling follows the orientation.
        bounds = GeometryUtils.computeBounds(trianglePoints);

    }

    /**
     * Set the anchor used to draw this shape.
     * 
     * @param anchor {@link OpenGLUtil.Anchor}
     */
    public void setAnchor(OpenGLUtil.Anchor anchor) {
        this.anchor = anchor;
    }

    /**
     * Set the anchor offset.
     * Can be used to draw a bottom anchored shape that need to be offset.
     * 
     * @param anchorOffset The offset.
     */
    public void setAnchorOffset(float anchorOffset) {
        this.anchorOffset = anchorOffset;
    }
    
    public void draw(GL10 gl, RenderStateWrapper renderState) {
        if (visible) {
            // lastScale is updated before buildTriangle because the build reads it; a scalable
            // triangle without reverse scaling keeps its constructor geometry.
            if (renderState.getScale() != lastScale
                    && (hasReverseScale || !isScalable)) {
                lastScale = renderState.getScale();
                buildTriangle();
            }
            // Only line smoothing is turned off; this draw does not touch the blending state.
            OpenGLUtil.setColor(gl, triangleColor);
            gl.glDisable(GL10.GL_LINE_SMOOTH);
            gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
            gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertixBuffer);
            gl.glDrawElements(GL10.GL_TRIANGLES, pIndex.length, GL10.GL_UNSIGNED_SHORT, indexBuffer);
            gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
        }
    }

    public void init(GL10 gl) {
        // nothing to do
    }

    public boolean isVisible(RenderStateWrapper renderState) {
        // bounds change only in buildTriangle, so this tests the geometry of the last rebuild.
        return (RectF.intersects(renderState.getRenderedBounds(), bounds) || renderState
                .getRenderedBounds().contains(bounds));
    }

    public void setVisible(boolean isVisible) {
        this.visible = isVisible;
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
     * Never reports a hit.
     */
    public boolean hitTest(float x, float y) {
        return false;
    }

    /**
     * Only stored; the geometry adapts at the next draw whose scale differs from lastScale.
     */
    public void setScalable(boolean b) {
        this.isScalable = b;
    }
}
