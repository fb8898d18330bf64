/*
 * Builds a route out of child shapes. The constructor first drops the inner points of straight
 * horizontal or vertical runs. It then adds one line path through the remaining points, followed
 * by one triangle at the midpoint of each segment longer than MIN_DISTANCE_FOR_ARROW, turned to
 * follow that segment. Drawing, visibility, init and hit testing come from the stack, which visits
 * children in insertion order, so the line is drawn before its arrows. The transform methods do
 * nothing.
 */
package com.syrivel.infrastructure.android.view.opengl.shape;

import com.syrivel.domain.map.utils.PointF;
import com.syrivel.infrastructure.android.view.map.utils.GeometryUtils;

import java.util.ArrayList;
import java.util.List;

public class LinePathWithArrowOpenGLShape extends OpenGLShapeStack {

    private List<PointF> points;
    private int lineColor;
    private float lineWidth;
    public static final int MIN_DISTANCE_FOR_ARROW = 250;
    public static final int NORTH_DIRECTION = 0;
    public static final int EAST_DIRECTION = 90;
    public static final int SOUTH_DIRECTION = 180;
    public static final int WEST_DIRECTION = 270;
    public static final int TRIANGLE_SIZE = 30;
    private ShapeFactory factory;

    public LinePathWithArrowOpenGLShape(PointF[] points, int lineColor, float lineWidth, ShapeFactory factory) {
        // The factory has to be assigned before buildShapes runs, because every child shape is
        // created through it.
        this.factory = factory;
        this.points = simplifyPoints(points);
        this.lineColor = lineColor;
        this.lineWidth = lineWidth;
        buildShapes();
    }

    private void buildShapes() {

        addShape(this.factory.createLinePath(this.points.toArray(new PointF[0]), lineColor, lineWidth));

        // Starts at 0, so every segment can get an arrow.
        for (int idx = 0; idx < this.points.size() - 1; idx++) {
            PointF currentPoint = this.points.get(idx);
            PointF nextPoint = this.points.get(idx + 1);
            double distance = GeometryUtils.distance(currentPoint, nextPoint);

            // The comparison is strict, so a segment of exactly 250 units gets no arrow.
            if (distance > MIN_DISTANCE_FOR_ARROW) {
                PointF centerTriangle = GeometryUtils.midPoint(currentPoint, nextPoint);
                addShape(this.factory.createTriangle(centerTriangle, TRIANGLE_SIZE, getArrowDirection(currentPoint, nextPoint), lineColor, true));
            }
        }
    }

    /**
     * The axis cases give the same values the general formula would. For example, B directly below
     * A gives atan2 = 90°, plus 90 = 180 (SOUTH), and B to the right gives 0 + 90 = 90 (EAST). For
     * A(0,0) and B(10,10), the result is 45 + 90 = 135. The result falls in (-90, 270], so up-left
     * directions come out negative: (-10,-10) gives -45. The int cast truncates toward zero.
     */
    private int getArrowDirection(PointF pointA, PointF pointB) {
        // aligned on the x axis
        if (pointA.x == pointB.x) {
            if (pointA.y < pointB.y) {
                return SOUTH_DIRECTION;
            } else {
                return NORTH_DIRECTION;
            }
        }
        // aligned on the y axis
        if (pointA.y == pointB.y) {
            if (pointA.x > pointB.x) {
                return WEST_DIRECTION;
            } else {
                return EAST_DIRECTION;
            }
        }

        double y = pointB.y - pointA.y;
        double x = pointB.x - pointA.x;
        double angleRad = Math.atan2(y, x);
        // rotate of 90 deg so we have to adjust the angle for the triangle shape
        double angle = angleRad + Math.PI / 2;
        return (int) Math.toDegrees(angle);
    }

    /**
     * A point is skipped when the pair it starts runs along the same axis as the last kept pair.
     * Skips leave the flags unchanged, so a long run collapses to its ends. For example,
     * (0,0),(0,5),(0,9),(4,9) becomes (0,0),(0,9),(4,9). The last point is always appended, so an
     * empty array fails with an index-out-of-bounds error.
     */
    private List<PointF> simplifyPoints(PointF[] points) {
        List<PointF> p = new ArrayList<PointF>();
        boolean comparedX = false;
        boolean comparedY = false;

        for (int idx = 0; idx < points.length - 1; idx++) {
            PointF nextPoint = points[idx + 1];
            if ((comparedX && points[idx].x == nextPoint.x) || (comparedY && points[idx].y == nextPoint.y)) {
                continue;
            }
            comparedX = points[idx].x == nextPoint.x;
            comparedY = points[idx].y == nextPoint.y;
            p.add(points[idx]);
        }
        p.add(points[points.length - 1]);
        return p;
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
