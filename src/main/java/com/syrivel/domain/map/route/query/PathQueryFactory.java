/*
 * Queries are lazy: the lambda does no work until execute, and then it reads the floor plans
 * through the provider. Both ends are first resolved to a floor, then routed either on a single
 * lattice or through the warp graph, and the per-floor lattice paths are gathered into one
 * PathCollection. Every failing branch returns an empty collection, so PathQueryResult.isResolved
 * reports false and no partial route is returned.
 */
package com.syrivel.domain.map.route.query;

import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.provider.FloorplanProvider;
import com.syrivel.domain.map.route.FloorplanPath;
import com.syrivel.domain.map.route.FloorplanPath.WayFindingPathPointType;
import com.syrivel.domain.map.route.PathCollection;
import com.syrivel.domain.map.route.PathQueryResult;
import com.syrivel.domain.map.route.WayFindingFloorplanPathCreator;
import com.syrivel.domain.map.route.astar.AStarResolver;
import com.syrivel.domain.map.route.astar.FloorplanLinkerNodeProvider;
import com.syrivel.domain.map.route.astar.LatticePointNodeProvider;
import com.syrivel.domain.map.utils.PointFCollection;
import com.syrivel.domain.map.utils.PositionResolver;

import java.util.List;

/**
 * Makes the way-finding queries of the older map. A route on one floor runs from the lattice node
 * nearest the start to the one nearest the destination. Across floors, the warps nearest each end
 * are joined through the links between floors first; then each floor gets its path, from the start
 * (or the warp arrived by) to the warp left by (or the destination).
 */
public class PathQueryFactory {

    private final FloorplanProvider floorplanProvider;
    private final PositionResolver positionResolver;

    public PathQueryFactory(FloorplanProvider floorplanProvider, PositionResolver positionResolver) {
        this.floorplanProvider = floorplanProvider;
        this.positionResolver = positionResolver;
    }

    public PathQuery createWayFindingQuery(MapPosition start, MapPosition destination) {
        return () -> {
            PathCollection paths = new PathCollection();
            MapPosition from = locate(start);
            MapPosition to = locate(destination);
            // Ends that isReachableFrom rejects return the empty collection at once.
            if (!from.isReachableFrom(to)) {
                return new PathQueryResult(paths);
            }
            // Same floor: a single path from START to END, with no warps involved.
            if (from.isInFloorplan(to.getFloorplanName())) {
                addPath(paths, from.getFloorplanName(), from.getX(), from.getY(), WayFindingPathPointType.START,
                        to.getX(), to.getY(), WayFindingPathPointType.END);
                return new PathQueryResult(paths);
            }
            FloorplanLinkerNodeProvider linker = floorplanProvider.getFloorplanLinker();
            // A start or end on a floor with an empty lattice or with no warp gives -1, which
            // makes the resolver return null.
            List<Short> warps = new AStarResolver(linker, closestWarp(linker, from), closestWarp(linker, to)).resolvePath();
            // Drops leading warps while the first two share a floor, so the route leaves the start
            // floor from the last warp the search passed there. Example: warps on floors A, A, B,
            // B become A, B, B here, and the next loop reduces that to A, B.
            while (warps != null && warps.size() >= 2 && linker.getFloorplanName(warps.get(0)).equals(linker.getFloorplanName(warps.get(1)))) {
                warps.remove(0);
            }
            while (warps != null && warps.size() >= 2 && linker.getFloorplanName(warps.get(warps.size() - 1)).equals(linker.getFloorplanName(warps.get(warps.size() - 2)))) {
                warps.remove(warps.size() - 1);
            }
            // Fewer than two warps left means no floor change was found, so the query fails.
            if (warps == null || warps.size() < 2) {
                return new PathQueryResult(paths);
            }
            boolean found = addPath(paths, from.getFloorplanName(), from.getX(), from.getY(), WayFindingPathPointType.START,
                    linker.getNodeX(warps.get(0)), linker.getNodeY(warps.get(0)), WayFindingPathPointType.WARP_NEXT);
            // Reads the middle warps in pairs, i as the warp a floor is entered by and i + 1 as
            // the warp it is left from. Example: with A, B, B, C the loop draws floor B from the
            // second warp to the third, then i becomes 3 and the loop stops.
            for (int i = 1; found && i < warps.size() - 1; i += 2) {
                found = addPath(paths, linker.getFloorplanName(warps.get(i)),
                        linker.getNodeX(warps.get(i)), linker.getNodeY(warps.get(i)), WayFindingPathPointType.WARP_PREVIEW,
                        linker.getNodeX(warps.get(i + 1)), linker.getNodeY(warps.get(i + 1)), WayFindingPathPointType.WARP_NEXT);
            }
            // The last warp is where the destination floor is entered, and the final path runs
            // from it to END.
            short last = warps.get(warps.size() - 1);
            found = found && addPath(paths, to.getFloorplanName(), linker.getNodeX(last), linker.getNodeY(last),
                    WayFindingPathPointType.WARP_PREVIEW, to.getX(), to.getY(), WayFindingPathPointType.END);
            // If any floor fails, all paths collected so far are discarded.
            return new PathQueryResult(found ? paths : new PathCollection());
        };
    }

    /** A position known only by its geozone (no floor) is looked up. */
    private MapPosition locate(MapPosition position) {
        // Only a position with an empty floor name and a non-empty geozone id is looked up; any
        // other position passes through unchanged.
        if (position.getFloorplanName().isEmpty() && !position.getForeignID().isEmpty()) {
            return positionResolver.newPositionFromGeozone(position.getForeignID(), position.getPositionName());
        }
        return position;
    }

    private short closestWarp(FloorplanLinkerNodeProvider linker, MapPosition position) {
        LatticePointNodeProvider lattice = floorplanProvider.getLatticePointProvider(position.getFloorplanName());
        short node = lattice.getClosestPointOID(position.getX(), position.getY());
        // Snaps the position to its nearest lattice node first, then picks the warp of that floor
        // nearest that node, not the one nearest the raw point.
        return node < 0 ? -1 : linker.getClosestPointOID(position.getFloorplanName(), lattice.getNodeX(node), lattice.getNodeY(node));
    }

    /** Adds the path of one floor between the lattice nodes nearest both points; false when there is none. */
    private boolean addPath(PathCollection paths, String floorplanName, float fromX, float fromY, WayFindingPathPointType fromType,
                            float toX, float toY, WayFindingPathPointType toType) {
        LatticePointNodeProvider lattice = floorplanProvider.getLatticePointProvider(floorplanName);
        short startNode = lattice.getClosestPointOID(fromX, fromY);
        short endNode = lattice.getClosestPointOID(toX, toY);
        // When both points snap to the same node, the path is that one point and no search runs. A
        // -1 node on both sides takes the A* branch instead.
        PointFCollection points = startNode == endNode && startNode >= 0 ? new PointFCollection()
                .append(lattice.getNodeX(startNode), lattice.getNodeY(startNode))
                : new WayFindingFloorplanPathCreator().createFromAStartAlgorithm(startNode, endNode, lattice);
        if (points.isEmpty()) {
            return false;
        }
        // Adds the exact end points around the lattice points, so the drawn path starts and stops
        // at the given coordinates and not at the nearest nodes.
        points.prepend(fromX, fromY).append(toX, toY);
        paths.insert(FloorplanPath.newPath(fromType, toType, points.toArray(), floorplanName));
        return true;
    }
}
