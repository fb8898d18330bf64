/*
 * Routes between two positions on one floor: both are snapped to the start floor's lattice, A*
 * joins the two lattice points, and the exact positions are added at the ends, giving at most one
 * FloorPath.
 */
package com.syrivel.android.map.floorplan.route.wayfinder;

import android.graphics.PointF;

import com.syrivel.android.map.floorplan.FloorPlanProvider;
import com.syrivel.android.map.floorplan.route.RouteMakerPosition;

import java.util.ArrayList;
import java.util.List;

public final class SingleFloorWayFinder extends FloorPathWayFinder {

    public SingleFloorWayFinder(final FloorPlanProvider floorPlanProvider,
                                final RouteMakerPosition start,
                                final RouteMakerPosition destination) {
        super(floorPlanProvider, start, destination);
    }

    public List<FloorPath> execute() {
        final List<FloorPath> fpps = new ArrayList<>();
        // The destination is looked up on the start floor's lattice, so it is taken to lie on that
        // floor.
        final short endLatticePointID = startLatticePointProvider.getClosestPointOID(destination);

        // Equal IDs are excluded because the resolver reports no route when start and end match;
        // then, as when a point is not found, the list stays empty.
        if (startLatticePointID != endLatticePointID &&
                startLatticePointID != -1 &&
                endLatticePointID != -1) {
            final List<PointF> path = createWayPoints(startLatticePointID, endLatticePointID, startLatticePointProvider);
            // When no route is found the waypoint list is empty, and FloorPath cannot take an
            // empty list.
            if (!path.isEmpty()) {
                prepend(path, start);
                append(path, destination);
                fpps.add(new FloorPath(startFloor, FloorPath.StartPointType.START, FloorPath.EndPointType.END, path));
            }
        }

        return fpps;
    }


}
