package com.syrivel.android.map.floorplan.route.wayfinder;

import android.graphics.PointF;

import com.syrivel.android.map.floorplan.FloorPlan;
import com.syrivel.android.map.floorplan.FloorPlanProvider;
import com.syrivel.android.map.floorplan.loader.LatticePointNodeProvider;
import com.syrivel.android.map.floorplan.route.RouteMakerPosition;
import com.syrivel.android.map.floorplan.route.astar.AStarNodeProvider;
import com.syrivel.android.map.floorplan.route.astar.AStarResolver;

import java.util.ArrayList;
import java.util.List;

/**
 * Base class of the way finders.
 * <p/>
 * This provides the common methods to compute the paths on the floors
 */
public class FloorPathWayFinder {

    /**
     * Floor plan provider
     */
    protected final FloorPlanProvider floorPlanProvider;

    /**
     * Start position from witch the search begin
     */
    protected final RouteMakerPosition start;

    /**
     * End position of the search
     */
    protected final RouteMakerPosition destination;

    /**
     * The floor from witch the search begin
     */
    protected final FloorPlan startFloor;

    /**
     * Lattice provider of the start floor
     */
    protected final LatticePointNodeProvider startLatticePointProvider;

    /**
     * closest point around the {@link #start}
     * in the lattice.
     * it can be equals to
     * {@link com.syrivel.android.map.floorplan.route.astar.AStarNodeProvider#INVALID_VALUE}
     * if this method no found a valid Lattice point
     */
    protected final short startLatticePointID;


    /**
     * startLatticePointID is the lattice node nearest the start. It may be negative when none is
     * found, and subclasses check for that before searching.
     */
    public FloorPathWayFinder(final FloorPlanProvider floorPlanProvider, final RouteMakerPosition start, final RouteMakerPosition destination) {
        this.floorPlanProvider = floorPlanProvider;
        this.start = start;
        this.destination = destination;
        this.startFloor = floorPlanProvider.getFloor(start.getFloorId());
        this.startLatticePointProvider = this.startFloor.getLatticePointProvider();
        this.startLatticePointID = startLatticePointProvider.getClosestPointOID(start);
    }


    /**
     * Returns an empty list when the resolver finds no route, including when startOID equals
     * endOID. Each point is copied, so editing the path leaves the provider's nodes unchanged.
     */
    protected List<PointF> createWayPoints(final short startOID, final short endOID, final AStarNodeProvider provider) {
        final List<Short> waypoints = new AStarResolver(provider, startOID, endOID).resolvePath();
        final List<PointF> path = new ArrayList<>();

        if (waypoints != null) {
            for (final short node : waypoints) {
                path.add(new PointF(provider.getNode(node).x, provider.getNode(node).y));
            }
        }
        return path;
    }

    /**
     * Adds a copy of pt at the front unless it equals the current first point, which avoids two
     * identical points in a row.
     */
    protected void prepend(final List<PointF> path, final PointF pt) {
        if (path.size() == 0 || !path.get(0).equals(pt)) {
            path.add(0, new PointF(pt.x, pt.y));
        }
    }

    /**
     * Adds a copy of pt at the end unless it equals the current last point.
     */
    protected void append(final List<PointF> path, final PointF pt) {
        if (path.size() == 0 || !path.get(path.size() - 1).equals(pt)) {
            path.add(new PointF(pt.x, pt.y));
        }
    }

}
