/*
 * Static 2D helpers for map drawing: point-in-triangle tests, rotation, distances, areas and
 * centers, bounding boxes, fit-to-box scales and parsing of coordinate pairs from polygon text.
 */
package com.syrivel.infrastructure.android.view.map.utils;

import android.graphics.RectF;

import com.syrivel.domain.map.utils.PointF;
import com.syrivel.infrastructure.android.view.opengl.GLPointF;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GeometryUtils {

	public static boolean containPointInTriangle(float px, float py, float ax,
			float ay, float bx, float by, float cx, float cy) {

		// Each value tells which side of an edge the point lies on. Equal signs on all three edges
		// mean inside for either winding, and a point exactly on one edge of a non-degenerate
		// triangle gets 0 there and tests false.
		float one = getOrientationResult(ax, ay, bx, by, px, py);
		float two = getOrientationResult(bx, by, cx, cy, px, py);
		float three = getOrientationResult(cx, cy, ax, ay, px, py);
		return ((one == two) & (two == three));
	}

	private static int getOrientationResult(float pX1, float pY1, float pX2,
			float pY2, float pX3, float pY3) {
		// Sign of the cross product of p1 to p2 and p1 to p3; it is positive when p3 lies
		// counterclockwise of that direction in y-up coordinates.
		double determinant = ((pX2 - pX1) * (pY3 - pY1))
				- ((pX3 - pX1) * (pY2 - pY1));
		if (determinant > 0) {
			return 1;
		} else if (determinant < 0) {
			return -1;
		} else {
			return 0;
		}
	}

	public static float lerp(float pStart, float pEnd, float pPercent) {
		// Not clamped: lerp(10, 20, 0.25) gives 12.5 and a percent of 2 gives 30.
		return (pStart + (pPercent * (pEnd - pStart)));
	}

	public static PointF rotatePoint(PointF point, PointF pivot_point,
			float angle) {
		// The angle is in degrees, and the given point is changed in place as well as returned;
		// rotating (1, 0) about (0, 0) by 90 gives about (0, 1).
		float rad_angle = (float) (angle / 180.0F * Math.PI);

		float sin = (float) Math.sin(rad_angle);
		float cos = (float) Math.cos(rad_angle);

		float x = point.x - pivot_point.x;
		float y = point.y - pivot_point.y;

		point.x = pivot_point.x + ((x * cos) - (y * sin));

		point.y = pivot_point.y + ((x * sin) + (y * cos));

		return point;
	}

	public static double resolveArea(GLPointF pa, GLPointF pb, GLPointF pc) {

		// first determine the length of each side
		double a = distance(pa, pb);
		double b = distance(pc, pb);
		double c = distance(pa, pc);

		// find the perimeter and half perimeter values
		double perimeter = a + b + c;
		// Sides 3, 4 and 5 give half perimeter 6 and area sqrt(6·3·2·1) = 6.
		double half_perim = perimeter / 2;

		// use Herons formula to determine the area
		double area = Math.sqrt(half_perim * (half_perim - a)
				* (half_perim - b) * (half_perim - c));

		return area;
	}

	public static double distance(GLPointF pa, GLPointF pb) {
		double x = pa.getX() - pb.getX();
		double y = pa.getY() - pb.getY();
		return Math.sqrt((x * x) + (y * y));
	}

	public static double distance(PointF pa, PointF pb) {
		double x = pa.x - pb.x;
		double y = pa.y - pb.y;
		return Math.sqrt((x * x) + (y * y));
	}

	public static PointF midPoint(PointF pa, PointF pb) {
		float a = pa.x + pb.x;
		float b = pa.y + pb.y;
		return new PointF((float) (a / 2), (float) (b / 2));
	}

	public static GLPointF resolvePolygonGravityCenter(GLPointF... points) {
		int length = points.length;

		// Sums are kept as float and the mean uses float division: x values 1.5 and 2.5 give
		// 4, mean 2. An empty array gives NaN.
		float _x = 0;
		float _y = 0;

		for (GLPointF point : points) {
			_x += point.getX();
			_y += point.getY();
		}

		// This is the mean of the vertices, so a repeated vertex pulls the result toward itself.
		return new GLPointF(_x / length, _y / length);
	}

	public static float resolveDistanceBetweenPoints(float x1, float y1,
			float x2, float y2) {
		float x_diff = x1 - x2;
		float y_diff = y1 - y2;
		return (float) Math.sqrt((x_diff * x_diff) + (y_diff * y_diff));
	}

	public static RectF computeBounds(PointF[] points) {
		RectF bounds = new RectF();

		// Top and left are seeded from the first point so the minimum search starts from real
		// data; an empty array returns an all-zero rect.
		if (points.length > 0) {
			bounds.top = points[0].y;
			bounds.left = points[0].x;
		}

		for (PointF point : points) {
			if (bounds.top > point.y)
				bounds.top = point.y;
			if (bounds.bottom < point.y)
				bounds.bottom = point.y;
			if (bounds.left > point.x)
				bounds.left = point.x;
			if (bounds.right < point.x)
				bounds.right = point.x;
		}

		return bounds;
	}

	public static float computeOptimalScale(float parentBoxWidth,
			float parentBoxHeight, float childBoxWidth, float childBoxHeight,
			float parentBoxMarginWidth, float parentBoxMarginHeight) {
		// Margins are removed from both sides, so width 220 with margin 10 leaves 200.
		return computeOptimalScale(parentBoxWidth - 2 * parentBoxMarginWidth,
				parentBoxHeight - 2 * parentBoxMarginHeight, childBoxWidth,
				childBoxHeight);
	}

	public static float computeOptimalScale(float parentBoxWidth,
			float parentBoxHeight, float childBoxWidth, float childBoxHeight) {

		float scaleHeight = parentBoxHeight / childBoxHeight;
		float scaleWidth = parentBoxWidth / childBoxWidth;

		// The smaller ratio keeps the child inside both dimensions: parent 200x100 and child 50x50
		// give 4 and 2, so 2 is returned.
		return scaleHeight < scaleWidth ? scaleHeight : scaleWidth;
	}
	
	public static PointF[] getGeometryPoints(String poligonWkt) {
		ArrayList<PointF> geometryPoints = new ArrayList<PointF>();
		
		// Matches pairs of unsigned decimals such as 3, 3., 3.5 or .5, separated by one whitespace
		// character, in text order; "POLYGON((1 2, 3.5 4))" yields (1, 2) and (3.5, 4).
		Pattern pattern = Pattern
				.compile("(\\.\\d+|\\d+(?:\\.\\d*)?)\\s(\\.\\d+|\\d+(?:\\.\\d*)?)");
		Matcher matcher = pattern.matcher(poligonWkt);

		while (matcher.find()) {
			String f = poligonWkt.substring(matcher.start(), matcher.end());
			geometryPoints.add(new PointF(Float.parseFloat(matcher.group(1)),
					Float.parseFloat(matcher.group(2))));
		}
		PointF pointsfArray[] = new PointF[geometryPoints.size()];
		pointsfArray = geometryPoints.toArray(pointsfArray);
		return pointsfArray;
	}

	public static float computeOptimalScale(float parentBox, float childBox,
			float parentBoxMargin) {
		// Single-axis form: parent 220, margin 10 and child 50 give 4.
		return (parentBox - 2 * parentBoxMargin) / childBox;
	}
}
