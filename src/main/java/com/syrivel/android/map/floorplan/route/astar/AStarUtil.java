/*
 * Computes the straight-line Euclidean distance between two points, for example 5 for (0,0) and
 * (3,4).
 */
package com.syrivel.android.map.floorplan.route.astar;

import android.graphics.PointF;

public class AStarUtil {

    public static float resolveDistanceBetweenPoints(final PointF source, final PointF target){
        float x, y;
        x = source.x - target.x;
        y = source.y - target.y;
        return (float) Math.sqrt(x*x + y*y);
    }
}
