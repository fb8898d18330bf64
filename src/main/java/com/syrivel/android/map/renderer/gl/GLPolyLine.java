/*
 * Turns a list of 2D points into a filled strip of constant width and draws it with OpenGL ES 2.0.
 * setPolyLine first merges runs of points that are nearly straight or very short into single
 * segments. It then offsets each segment by half the strip width to either side and moves the ends
 * of neighbouring offset edges to the point where their lines cross, which gives the strip mitred
 * joins. Each segment becomes one quad of four vertices and six indices, held in native-order
 * direct buffers that draw passes to the shared simple shader. draw does nothing until setPolyLine
 * has run.
 */
package com.syrivel.android.map.renderer.gl;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.util.Pair;

import com.syrivel.infrastructure.android.view.map.utils.GeometryUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.List;

public class GLPolyLine extends GLObject {

    /**
     * Offset of each edge from the centre line, so the strip is 0.01 units wide in the same
     * coordinates as the input points.
     */
    private static final float HALF_THICKNESS = 0.005f;
    /**
     * Segments, or next steps, shorter than this are merged into their neighbour by
     * createSegmentsFromPolyline.
     */
    private static final float MIN_SEGMENT_LENGTH = 0.007f;
    /**
     * Compared with results of Math.acos, so in those checks this is in radians, about 5.7
     * degrees.
     */
    private static final double MIN_ANGLE_BETWEEN_SEGMENTS = 0.1d;
    /**
     * Two triangles that cover one quad, relying on the vertex order set by
     * segmentsToFourSideConvexPolygon3DVertexArray.
     */
    private static final short[] rectIndices = new short[]{0, 1, 2, 0, 2, 3};
    private static final int VERTEX_PER_RECT = 4;

    private FloatBuffer vertexBuffer;
    /**
     * first holds the number of indices to draw and second the index data; both are replaced
     * together on every setPolyLine.
     */
    private Pair<Integer, ShortBuffer> indexBuffer;


    /**
     * The input points are only read, because all work is done on copies. With fewer than two
     * points there are no segments, so both buffers get capacity 0 and the index count is 0.
     */
    public void setPolyLine(List<PointF> polyLine) {
        List<Pair<PointF, PointF>> segments = createSegmentsFromPolyline(polyLine);

        List<Pair<PointF, PointF>> segmentsTop = new ArrayList<>();
        List<Pair<PointF, PointF>> segmentsBottom = new ArrayList<>();

        for (Pair<PointF, PointF> segment : segments) {
            // If a segment's two ends coincide, its length is 0 here, so its direction and every
            // offset point become NaN.
            PointF direction = normalize(subtract(segment.second, segment.first));
            // delta is the direction turned 90 degrees counter-clockwise and scaled. For a segment
            // along +x it is (0, 0.005), which puts the top edge above the centre line and the
            // bottom edge below it.
            PointF delta = new PointF(-direction.y * HALF_THICKNESS, direction.x * HALF_THICKNESS);

            // Separate PointF objects, so extrusion and the later join step move these copies and
            // never the centre-line segment.
            Pair<PointF, PointF> segmentTop = new Pair<>(
                    new PointF(segment.first.x, segment.first.y),
                    new PointF(segment.second.x, segment.second.y)
            );

            Pair<PointF, PointF> segmentBottom = new Pair<>(
                    new PointF(segment.first.x, segment.first.y),
                    new PointF(segment.second.x, segment.second.y)
            );

            extrudeParallelSegments(segment, delta, segmentTop, segmentBottom);

            segmentsTop.add(segmentTop);
            segmentsBottom.add(segmentBottom);
        }

        // Trace: the top edges of (0,0)-(1,0) and (1,0)-(1,1) lie on y = 0.005 and x = 0.995 and
        // meet at (0.995, 0.005), while the bottom edges meet at (1.005, -0.005). The new point
        // lies on both lines, so moving segment i+1's start does not change the line used for the
        // next pair.
        for (int i = 0; i < segmentsTop.size() - 1; ++i) {
            createSegmentsIntersectionPoint(segmentsTop.get(i), segmentsTop.get(i + 1));
            createSegmentsIntersectionPoint(segmentsBottom.get(i), segmentsBottom.get(i + 1));
        }

        // 3 coordinates per vertex, 4 bytes per float
        vertexBuffer = ByteBuffer
                .allocateDirect(segmentsTop.size() * 3 * VERTEX_PER_RECT * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer();

        // 2 bytes per short
        ShortBuffer sbIndexBuffer = ByteBuffer
                .allocateDirect(segmentsTop.size() * rectIndices.length * 2)
                .order(ByteOrder.nativeOrder())
                .asShortBuffer();
        // Reused for every segment. After the loop it still holds 6 entries, which is why its
        // length gives the indices per segment below.
        short[] rectIndices2 = new short[rectIndices.length];
        int indexOffset = 0;
        for (int i = 0; i < segmentsTop.size(); ++i) {
            float[] vertexCoords = segmentsToFourSideConvexPolygon3DVertexArray(
                    segmentsTop.get(i),
                    segmentsBottom.get(i)
            );

            vertexBuffer.put(vertexCoords);

            // Shifts the quad's indices onto its own four vertices, so segment 2 gets
            // 8,9,10,8,10,11. The indices are read as GL_UNSIGNED_SHORT, so only 65536 vertices,
            // that is 16384 segments, can be addressed.
            for (int j = 0; j < rectIndices2.length; ++j) {
                rectIndices2[j] = (short) (rectIndices[j] + indexOffset);
            }
            sbIndexBuffer.put(rectIndices2);

            indexOffset += VERTEX_PER_RECT;
        }

        // put advanced both positions to the end, and GL reads from the current position, so both
        // buffers are rewound before drawing.
        vertexBuffer.position(0);
        sbIndexBuffer.position(0);

        /// init index buffer
        indexBuffer = new Pair<>(rectIndices2.length * segmentsTop.size(), sbIndexBuffer);
    }

    /**
     * Consecutive segments share an endpoint. After merging, i indexes the last point absorbed,
     * and the loop's increment makes that point the next segStart. Example: for
     * (0,0),(1,0),(2,0.01),(2,1), the first two steps differ by about 0.01 rad, so (1,0) is
     * absorbed. The turn at (2,0.01) is near 90 degrees and both pieces are longer than 0.007, so
     * the result is (0,0)-(2,0.01) and (2,0.01)-(2,1).
     */
    private static List<Pair<PointF, PointF>> createSegmentsFromPolyline(final List<PointF> polyLine) {
        List<Pair<PointF, PointF>> segments = new ArrayList<>();

        for (int i = 1; i < polyLine.size(); i++) {
            PointF segStart = new PointF(polyLine.get(i - 1).x, polyLine.get(i - 1).y);
            PointF segEnd = new PointF(polyLine.get(i).x, polyLine.get(i).y);

            // merge following points that are collinear or too close into the current segment
            while (i < polyLine.size() - 1) {
                PointF next = new PointF(polyLine.get(i + 1).x, polyLine.get(i + 1).y);
                // Compares the merged segment so far with the next step. Exactly parallel
                // directions, including an exact reversal along the same line, give
                // NEGATIVE_INFINITY, and that also counts as straight.
                if (segmentsCanFormStraightLine(segStart.x, segStart.y, segEnd.x, segEnd.y, segEnd.x, segEnd.y, next.x, next.y)) {
                    segEnd.set(next);
                    ++i;
                } else if (distanceBetweenPoints(segStart.x, segStart.y, segEnd.x, segEnd.y) < MIN_SEGMENT_LENGTH || distanceBetweenPoints(segEnd.x, segEnd.y, next.x, next.y) < MIN_SEGMENT_LENGTH) {
                    segEnd.set(next);
                    ++i;
                } else {
                    break;
                }
            }

            segments.add(new Pair<>(segStart, segEnd));
        }

        return segments;
    }

    private static void removeSharpAngles(List<Pair<PointF, PointF>> segments) {

        for (int i = 0; i < segments.size() - 1; i++) {
            Pair<PointF, PointF> current = segments.get(i);
            Pair<PointF, PointF> next = segments.get(i + 1);

            double angleDg = Math.toDegrees(getAngleBetweenSegments(
                    current.first.x, current.first.y, current.second.x, current.second.y,
                    next.first.x, next.first.y, next.second.x, next.second.y
            ));

            if (angleDg < MIN_ANGLE_BETWEEN_SEGMENTS || angleDg > 359.9) {
                float length1 = (float) distanceBetweenPoints(current.first.x, current.first.y, current.second.x, current.second.y);
                float length2 = (float) distanceBetweenPoints(next.first.x, next.first.y, next.second.x, next.second.y);

                float threshold = 0.014f;
                if (length1 > threshold) {
                    float pct = threshold / length1;

                    current.second.x = GeometryUtils.lerp(current.first.x, current.second.x, pct);
                    current.second.y = GeometryUtils.lerp(current.first.y, current.second.y, pct);
                }
                if (length2 > threshold) {
                    float pct = threshold / length2;

                    next.first.x = GeometryUtils.lerp(next.first.x, next.second.x, pct);
                    next.first.y = GeometryUtils.lerp(next.first.y, next.second.y, pct);
                }
            }
        }
    }

    private static double distanceBetweenPoints(float x1, float y1, float x2, float y2) {
        return Math.sqrt(
                Math.pow(x1 - x2, 2) +
                        Math.pow(y1 - y2, 2)
        );
    }

    /**
     * Top gets the segment plus delta and bottom the segment minus delta. The results are written
     * into the points of the two given pairs, which must be objects distinct from segment's.
     */
    private static void extrudeParallelSegments(
            final Pair<PointF, PointF> segment,
            final PointF delta,
            final Pair<PointF, PointF> segmentTop,
            final Pair<PointF, PointF> segmentBottom
    ) {
        segmentTop.first.x = segment.first.x + delta.x;
        segmentTop.first.y = segment.first.y + delta.y;

        segmentTop.second.x = segment.second.x + delta.x;
        segmentTop.second.y = segment.second.y + delta.y;

        segmentBottom.first.x = segment.first.x - delta.x;
        segmentBottom.first.y = segment.first.y - delta.y;

        segmentBottom.second.x = segment.second.x - delta.x;
        segmentBottom.second.y = segment.second.y - delta.y;
    }

    /**
     * Both ends receive the same value, so adjacent quads share that corner. When the helper
     * returns null, both extruded ends stay where they are.
     */
    private static void createSegmentsIntersectionPoint(final Pair<PointF, PointF> segCurrent, final Pair<PointF, PointF> segNext) {
        PointF intersectionPoint = getIntersectionPoint(segCurrent, segNext);
        if (intersectionPoint != null) {
            segCurrent.second.set(intersectionPoint);
            segNext.first.set(intersectionPoint);
        }
    }

    private static PointF getIntersectionPoint(final Pair<PointF, PointF> segCurrent, final Pair<PointF, PointF> segNext) {
        return getIntersectionPoint(
                segCurrent.first.x, segCurrent.first.y, segCurrent.second.x, segCurrent.second.y,
                segNext.first.x, segNext.first.y, segNext.second.x, segNext.second.y
        );
    }

    /**
     * Intersection of the infinite lines through (x1,y1)-(x2,y2) and (x3,y3)-(x4,y4), in
     * determinant form. It returns null when the lines are parallel, when an edge has zero length,
     * or when the angle between them is within 0.1 rad of 0 or pi, where the crossing point would
     * lie far from the segments.
     */
    private static PointF getIntersectionPoint(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4) {
        float dx12 = x1 - x2;
        float dy12 = y1 - y2;
        float dx34 = x3 - x4;
        float dy34 = y3 - y4;

        float det12 = x1 * y2 - y1 * x2;
        float det34 = x3 * y4 - y3 * x4;

        float denominator = dx12 * dy34 - dy12 * dx34;
        if (denominator == 0) {
            return null;//parallel lines
        }

        double norm_of_vecs = Math.sqrt((dx12 * dx12 + dy12 * dy12) * (dx34 * dx34 + dy34 * dy34));
        if (norm_of_vecs == 0) {
            return null;//make sure point doesn't coincide
        } else {
            double cosanswer = (dx12 * dx34 + dy12 * dy34) / norm_of_vecs;
            double angle = Math.abs(Math.acos(cosanswer));
            // acos yields NaN when rounding pushes cosanswer slightly outside [-1, 1].
            if (Double.isNaN(angle) || angle < MIN_ANGLE_BETWEEN_SEGMENTS || angle > Math.PI - MIN_ANGLE_BETWEEN_SEGMENTS) {
                return null;//segments are nearly parallel
            }
        }

        float x = (det12 * dx34 - dx12 * det34) / denominator;
        float y = (det12 * dy34 - dy12 * det34) / denominator;

        return new PointF(x, y);
    }

    private static boolean segmentsCanFormStraightLine(final Pair<PointF, PointF> segCurrent, final Pair<PointF, PointF> segNext) {
        return segmentsCanFormStraightLine(
                segCurrent.first.x, segCurrent.first.y, segCurrent.second.x, segCurrent.second.y,
                segNext.first.x, segNext.first.y, segNext.second.x, segNext.second.y
        );
    }

    /**
     * True when the direction changes by less than 0.1 rad, or when getAngleBetweenSegments
     * reports NEGATIVE_INFINITY for parallel, reversed or zero-length input.
     */
    private static boolean segmentsCanFormStraightLine(
            float x1, float y1, float x2, float y2,
            float x3, float y3, float x4, float y4
    ) {
        double angle = getAngleBetweenSegments(x1, y1, x2, y2, x3, y3, x4, y4);
        return Double.isInfinite(angle) || angle < MIN_ANGLE_BETWEEN_SEGMENTS;
    }

    /**
     * Unsigned angle in radians, from 0 to pi, between the two direction vectors. Both vectors are
     * taken end-to-start, so a straight continuation gives 0. Parallel or antiparallel lines,
     * zero-length edges and NaN all return NEGATIVE_INFINITY, which callers must check for before
     * comparing.
     */
    private static double getAngleBetweenSegments(
            float x1, float y1, float x2, float y2,
            float x3, float y3, float x4, float y4
    ) {
        float dx12 = x1 - x2;
        float dy12 = y1 - y2;
        float dx34 = x3 - x4;
        float dy34 = y3 - y4;

        float denominator = dx12 * dy34 - dy12 * dx34;
        if (denominator == 0) {
            return Double.NEGATIVE_INFINITY;
        }

        double norm_of_vecs = Math.sqrt((dx12 * dx12 + dy12 * dy12) * (dx34 * dx34 + dy34 * dy34));
        if (norm_of_vecs == 0) {
            return Double.NEGATIVE_INFINITY;//make sure point doesn't coincide
        } else {
            double cosanswer = (dx12 * dx34 + dy12 * dy34) / norm_of_vecs;
            double result = Math.abs(Math.acos(cosanswer));
            return Double.isNaN(result) ? Double.NEGATIVE_INFINITY : result;
        }
    }

    /**
     * The order top.first, bottom.first, bottom.second, top.second goes round the quad. Indices
     * 0,1,2 and 0,2,3 therefore split it along the diagonal from top.first to bottom.second
     * without overlap.
     */
    private static float[] segmentsToFourSideConvexPolygon3DVertexArray(final Pair<PointF, PointF> segmentTop, final Pair<PointF, PointF> segmentBottom) {
        // 4 vertices with 3 coordinates each, z left at 0
        float[] fourSideConvexPolygonVertexArray = new float[12];
        fourSideConvexPolygonVertexArray[0] = segmentTop.first.x;
        fourSideConvexPolygonVertexArray[1] = segmentTop.first.y;

        fourSideConvexPolygonVertexArray[3] = segmentBottom.first.x;
        fourSideConvexPolygonVertexArray[4] = segmentBottom.first.y;

        fourSideConvexPolygonVertexArray[6] = segmentBottom.second.x;
        fourSideConvexPolygonVertexArray[7] = segmentBottom.second.y;

        fourSideConvexPolygonVertexArray[9] = segmentTop.second.x;
        fourSideConvexPolygonVertexArray[10] = segmentTop.second.y;

        return fourSideConvexPolygonVertexArray;
    }

    private static PointF subtract(PointF v1, PointF v2) {
        return new PointF(v1.x - v2.x, v1.y - v2.y);
    }

    private static float length(PointF vector) {
        return (float) Math.sqrt(vector.x * vector.x + vector.y * vector.y);
    }

    private static PointF normalize(PointF vector) {
        final float len = length(vector);
        return new PointF(vector.x / len, vector.y / len);
    }

    @Override
    public void draw(float[] mvpMatrix) {
        // vertexBuffer and indexBuffer are set together in setPolyLine, so checking one is enough.
        if (vertexBuffer == null) {
            return;
        }

        GLProgram simpleShader = GLProgramProvider.getSimpleShader();

        // The glUniform calls apply to the program in use, so begin must come before them and end
        // after the draw.
        simpleShader.begin();

        GLES20.glUniformMatrix4fv(simpleShader.getUniformId("uMVPMatrix"), 1, false, mvpMatrix, 0);
        GLES20.glUniform4fv(simpleShader.getUniformId("vColor"), 1, getColor(), 0);

        int vertexPositionHandle = simpleShader.getAttributeId("vPosition");
        GLES20.glEnableVertexAttribArray(vertexPositionHandle);
        // Stride 12 bytes is 3 floats of 4 bytes each, matching the packing in setPolyLine.
        GLES20.glVertexAttribPointer(vertexPositionHandle, 3, GLES20.GL_FLOAT, false, 12, vertexBuffer);

        // Draws 6 indices per segment as independent triangles.
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, indexBuffer.first, GLES20.GL_UNSIGNED_SHORT, indexBuffer.second);

        GLES20.glDisableVertexAttribArray(vertexPositionHandle);

        simpleShader.end();
    }
}
