/*
 * Builds a route that changes floors as a list of per-floor paths. Start and destination are first
 * snapped to lattice points on their own floors, then to the nearest warps, and an A* search over
 * the warp graph gives the sequence of warps to pass. Runs of warps on the first and last floor
 * are trimmed to one each, and the remaining warps, taken in pairs, frame each middle floor. The
 * result is in travel order: start floor, middle floors, then end floor.
 */
package com.syrivel.android.map.floorplan.route.wayfinder;

import android.graphics.PointF;

import com.syrivel.android.map.floorplan.FloorPlan;
import com.syrivel.android.map.floorplan.FloorPlanProvider;
import com.syrivel.android.map.floorplan.loader.LatticePointNodeProvider;
import com.syrivel.android.map.floorplan.loader.LinksBetweenFloorsProvider;
import com.syrivel.android.map.floorplan.route.RouteMakerPosition;
import com.syrivel.android.map.floorplan.route.astar.AStarResolver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * the multiple floor wayfinder
 */
public final class MultipleFloorsWayFinder extends FloorPathWayFinder {

    /**
     * The Provider in witch all the LinksBetweenFloors from start to
     * end
     */
    private final LinksBetweenFloorsProvider floorLinksProvider;

    /**
     * the Floor of the {@link #destination}
     */
    private final FloorPlan endFloor;

    /**
     * the Lattice provider fo {@link #endFloor}
     */
    private final LatticePointNodeProvider endLatticePointProvider;

    /**
     * the closest point OID around the {@link #destination}
     */
    private final short endLatticePointID;

    /**
     * Resolves the destination floor and its nearest lattice point up front, as the superclass
     * does for the start, so execute needs no further lookups.
     */
    public MultipleFloorsWayFinder(final FloorPlanProvider floorPlanProvider, final RouteMakerPosition start, final RouteMakerPosition destination) {
        super(floorPlanProvider, start, destination);
        floorLinksProvider = floorPlanProvider.getLinker();
        endFloor = floorPlanProvider.getFloor(destination.getFloorId());
        endLatticePointProvider = endFloor.getLatticePointProvider();
        endLatticePointID = endLatticePointProvider.getClosestPointOID(destination);
    }

    public List<FloorPath> execute() {
        final List<FloorPath> fpps = new ArrayList<>();

        // A negative ID means no lattice point was found near the start or the destination, so no
        // route is attempted and the list stays empty.
        if (startLatticePointID < 0 || endLatticePointID < 0) return fpps;
        final List<Short> warpPathList = findConnectionsBetweenFloors();
        // Fewer than two warps means no floor change: null when the warp search failed or both
        // ends map to the same warp, and one entry when the whole warp route stays on one floor
        // and the merge left only its last warp.
        if (warpPathList == null || warpPathList.size() < 2) return fpps;

        // The first warp is where the route leaves the start floor and the last is where it
        // reaches the destination floor; the middle floors are added in between so the list stays
        // in travel order.
        final short startPathOID = warpPathList.get(0);
        fpps.add(createStartFloorPlanPath(startPathOID));
        buildFloorPathsBetweenFirstAndLastFloors(fpps, warpPathList);
        final short endPathOID = warpPathList.get(warpPathList.size()-1);
        fpps.add(createEndFloorPlanPath(endPathOID));

        return fpps;
    }

    private List<Short> findConnectionsBetweenFloors() {
        // Each end is snapped first to its lattice node, then to the warp nearest that node on the
        // same floor, because the warp search runs only over warp points.
        final short startWarpPointOID = floorLinksProvider.getClosestPointOID(start.getFloorId(), startLatticePointProvider.getNode(startLatticePointID));
        final short endWarpPointOID = floorLinksProvider.getClosestPointOID(destination.getFloorId(), endLatticePointProvider.getNode(endLatticePointID));

        final List<Short> warpPathList = new AStarResolver(this.floorLinksProvider, startWarpPointOID, endWarpPointOID).resolvePath();
        if (warpPathList != null) {
            // Drops leading warps that share a floor with the next one, so index 0 becomes the
            // departure warp. Example: floors A, A, B, B become A, B, B.
            mergeAllFirstWarpInSameFloorPlan(warpPathList);
            // Likewise the trailing warps on the destination floor, so the last one is the arrival warp.
            Collections.reverse(warpPathList);
            mergeAllFirstWarpInSameFloorPlan(warpPathList);
            Collections.reverse(warpPathList);
        }
        return warpPathList;
    }

    /**
     * Removes entries from the front while the first two warps have equal floor names, stopping at
     * the first floor change or when one entry is left.
     */
    private void mergeAllFirstWarpInSameFloorPlan(final List<Short> warpPathList) {
        while (warpPathList.size() >= 2){
            final String name1 = floorLinksProvider.getFloorNameByWarpID(warpPathList.get(0));
            final String name2 = floorLinksProvider.getFloorNameByWarpID(warpPathList.get(1));

            if (name1.equals(name2)){
                warpPathList.remove(0);
            } else {
                break;
            }
        }
    }

    private FloorPath createStartFloorPlanPath(final short warpOID) {
        // The lattice point nearest the departure warp is the goal on this floor. If no lattice
        // route is found, or that point equals the start lattice point, the waypoint list is empty
        // and the path holds only the start position after prepend.
        final short endStart = this.startLatticePointProvider.getClosestPointOID(this.floorLinksProvider.getNode(warpOID));
        final List<PointF> startPath = createWayPoints(startLatticePointID, endStart, startLatticePointProvider);
        prepend(startPath, start);
        return new FloorPath(startFloor, FloorPath.StartPointType.START, FloorPath.EndPointType.NEXT_HALL, startPath);
    }

    private FloorPath createEndFloorPlanPath(final short warpOID) {
        // Mirrors the start floor: the walk begins at the lattice point nearest the arrival warp
        // and ends at the destination, which append adds unless it equals the last point.
        final short startEnd = this.endLatticePointProvider.getClosestPointOID(this.floorLinksProvider.getNode(warpOID));
        final List<PointF> endPath = createWayPoints(startEnd, endLatticePointID, endLatticePointProvider);
        append(endPath, destination);
        return new FloorPath(endFloor, FloorPath.StartPointType.PREVIOUS_HALL, FloorPath.EndPointType.END, endPath);
    }

    private void buildFloorPathsBetweenFirstAndLastFloors(final List<FloorPath> pathBetweenFloors, final List<Short> warpPathList) {
        // From index 1, warps come in pairs (i, i+1): the arrival on a middle floor and the
        // departure from it, with the floor taken from the arrival warp. Example: floors A, B, B,
        // C (size 4) run once, for i = 1 on floor B; size 2 runs zero times.
        for (int i = 1; i < warpPathList.size() - 2; i += 2) {
            final String floorName = this.floorLinksProvider.getFloorNameByWarpID(warpPathList.get(i));
            final FloorPlan fp = this.floorPlanProvider.getFloor(floorName);
            final LatticePointNodeProvider provider = fp.getLatticePointProvider();
            final PointF endPathPoint = this.floorLinksProvider.getNode(warpPathList.get(i).shortValue());
            final PointF startPathPoint = this.floorLinksProvider.getNode(warpPathList.get(i+1).shortValue());
            final List<PointF> intermediatePath = createWayPoints(provider.getPointOID(endPathPoint), provider.getPointOID(startPathPoint), provider);
            // An empty result is skipped because the FloorPath constructor reads the first
            // element, so that floor gets no segment in the list.
            if (intermediatePath.isEmpty()) continue;
            pathBetweenFloors.add(new FloorPath(fp, FloorPath.StartPointType.PREVIOUS_HALL, FloorPath.EndPointType.NEXT_HALL, intermediatePath));
        }
    }
}
