/*
 * Straight-line distance between two map points, used for node costs, heuristics and nearest-node
 * searches.
 */
package com.syrivel.domain.map.route.astar;

/**
 * Distances on the map.
 */
public final class AStarUtil {

    private AStarUtil() {
    }

    public static float resolveDistanceBetweenPoints(float x1, float y1, float x2, float y2) {
        float x = x1 - x2;
        float y = y1 - y2;
        // Example: (3, 4) to (0, 0) gives sqrt(9 + 16) = 5.
        return (float) Math.sqrt(x * x + y * y);
    }
}
