package com.syrivel.domain.map.route.astar;

/**
 * A graph searched by {@link AStarResolver}: nodes by id (0 to getNodeCount() - 1), their
 * positions, neighbours and costs.
 */
public abstract class AStarNodeProvider {

    public abstract int getNodeCount();

    public abstract float getNodeX(short node);

    public abstract float getNodeY(short node);

    protected abstract short[] getNeighborNodesOID(short node);

    /** The cost of walking from a node to its neighbour. */
    protected abstract float getNodeCost(short from, short to);

    /** The estimated cost from a node to the end. */
    protected abstract float getHeuristicCost(short from, short to);

    /** The node nearest the point among those accepted, or -1 when there is none. */
    protected short closestNode(float x, float y, NodeFilter filter) {
        short closest = -1;
        float distance = Float.MAX_VALUE;
        for (short i = 0; i < getNodeCount(); i++) {
            float d = AStarUtil.resolveDistanceBetweenPoints(getNodeX(i), getNodeY(i), x, y);
            if (filter.accept(i) && d < distance) {
                closest = i;
                distance = d;
            }
        }
        return closest;
    }

    protected interface NodeFilter {
        boolean accept(short node);
    }
}
