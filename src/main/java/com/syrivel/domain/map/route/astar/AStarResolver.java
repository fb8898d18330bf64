/*
 * Runs weighted A* over an AStarNodeProvider between two node ids fixed at construction, and each
 * resolvePath call searches from scratch. Multiplying the heuristic by 3 pulls the search toward
 * the end, so the returned path can cost more than the cheapest one.
 */
package com.syrivel.domain.map.route.astar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;

/**
 * Weighted A* (f = g + 3h) from one node of a graph to another.
 */
public class AStarResolver {

    private static final float HEURISTIC_WEIGHT = 3f;

    private final AStarNodeProvider provider;
    private final short start;
    private final short end;

    public AStarResolver(AStarNodeProvider provider, short start, short end) {
        this.provider = provider;
        this.start = start;
        this.end = end;
    }

    /** The nodes from start to end, or null when there is no path (or start or end is -1). */
    public List<Short> resolvePath() {
        if (start < 0 || end < 0) {
            return null;
        }
        final Map<Short, Float> g = new HashMap<>();
        final Map<Short, Float> f = new HashMap<>();
        Map<Short, Short> parents = new HashMap<>();
        Set<Short> closed = new HashSet<>();
        // The queue orders nodes by the f map, so a node's f must be stored before the node is
        // added.
        PriorityQueue<Short> open = new PriorityQueue<>((a, b) -> Float.compare(f.get(a), f.get(b)));
        g.put(start, 0f);
        f.put(start, 0f);
        open.add(start);
        while (!open.isEmpty()) {
            short node = open.poll();
            if (node == end) {
                List<Short> path = new ArrayList<>();
                // Follows parent links back from end and stops at start, which has no parent; the
                // reverse then puts start first. When start equals end, the path is that single
                // node.
                for (Short n = end; n != null; n = parents.get(n)) {
                    path.add(n);
                }
                Collections.reverse(path);
                return path;
            }
            if (!closed.add(node)) {
                continue;
            }
            for (short next : provider.getNeighborNodesOID(node)) {
                float cost = g.get(node) + provider.getNodeCost(node, next);
                if (!closed.contains(next) && (!g.containsKey(next) || cost < g.get(next))) {
                    g.put(next, cost);
                    f.put(next, cost + HEURISTIC_WEIGHT * provider.getHeuristicCost(next, end));
                    parents.put(next, node);
                    // Removing and then re-adding re-sorts the node, because a PriorityQueue does
                    // not reorder an entry whose f has changed. Example: cost 4 plus 3 times a
                    // heuristic of 2 gives f 10.
                    open.remove(next);
                    open.add(next);
                }
            }
        }
        // The open set ran empty without reaching end, so there is no path.
        return null;
    }
}
