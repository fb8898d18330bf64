/*
 * Turns an A* search between two node ids into map points: the resolver gives the sequence of node
 * ids, and each id is looked up in the same node provider for its x and y coordinates, keeping
 * path order.
 */
package com.syrivel.domain.map.route;

import com.syrivel.domain.map.route.astar.AStarNodeProvider;
import com.syrivel.domain.map.route.astar.AStarResolver;
import com.syrivel.domain.map.utils.PointF;
import com.syrivel.domain.map.utils.PointFCollection;

import java.util.List;

public class WayFindingFloorplanPathCreator {

    public PointFCollection createFromAStartAlgorithm(short start, short end, AStarNodeProvider access) {
        AStarResolver resolver = new AStarResolver(access, start, end);
        List<Short> path = resolver.resolvePath();

        // A null path becomes an empty collection, so callers never receive null.
        if(path == null) {
            return new PointFCollection();
        }

        int count = path.size();

        PointF[] points = new PointF[count];
        for (int i = 0; i != count; ++i) {
            points[i] = new PointF(access.getNodeX(path.get(i)), access.getNodeY(path.get(i)));
        }

        return new PointFCollection(points);
    }

}
