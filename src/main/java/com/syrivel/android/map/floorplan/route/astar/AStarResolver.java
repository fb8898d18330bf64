package com.syrivel.android.map.floorplan.route.astar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Weighted A* search over the nodes of an {@link AStarNodeProvider}.
 * The heuristic cost is weighted, so the route found is not
 * guaranteed to be the optimal one.
 */
public class AStarResolver {

    private static final float EPSILON_MAX_TIME_WAY_LONGER_THAN_OPTIMAL_SOLUTION = 2f;

    private Map<Short, Float> gValues;
    private Map<Short, Float> hValues;
    /**
     * The Parent map. keyed by the child and contains the parent.
     */
    private Map<Short, Short> parentMap;
    private final AStarNodeProvider provider;
    private final short startNodeOID;
    private final short endNodeOID;

    public AStarResolver(final AStarNodeProvider provider, final short startOIDNode, final short endOIDNode) {
        this.provider = provider;
        this.startNodeOID = startOIDNode;
        this.endNodeOID = endOIDNode;
    }

    /**
     * resolve the path. This will return null if no solution was found.
     */
    public List<Short> resolvePath() {
        if (!computePath()) {
            return null;
        }

        List<Short> returnList = new ArrayList<Short>();
        // Walks parent links back from the end until the start is reached. The start is added
        // after the loop, and the list is then reversed. Example: parents C->B and B->A give [C,
        // B], then [C, B, A], then [A, B, C].
        Short prev = endNodeOID;
        do {
            returnList.add(prev);    //Add the Specified Node to the End of the List
            prev = parentMap.get(prev);    //Set the PathNode to be the next ParentNode
        } while (!prev.equals(startNodeOID));

        returnList.add(prev);
        Collections.reverse(returnList);

        return returnList;
    }


    /**
     *
     * @return false if a solution was not found.
     */
    private boolean computePath() {
        // The short ids are widened to float, so an id of -1 matches INVALID_VALUE. Equal start
        // and end count as no solution, so resolvePath returns null for them.
        if (startNodeOID == AStarNodeProvider.INVALID_VALUE || endNodeOID == AStarNodeProvider.INVALID_VALUE || startNodeOID == endNodeOID) {
            return false;
        }

        List<Short> openList = new ArrayList<Short>(); //list of nodeOID explored for path
        List<Short> closedList = new ArrayList<Short>();
        this.parentMap = new HashMap<Short, Short>();
        this.gValues = new HashMap<Short, Float>();
        this.hValues = new HashMap<Short, Float>();
        openList.add(startNodeOID);

        boolean solutionFound = false;
        while (!solutionFound && openList.size() > 0) {
            // The open list is kept sorted by ascending f, so index 0 is always the cheapest
            // candidate.
            Short curNode = openList.get(0);
            //If this is the destination node, then we are done
            if (curNode.equals(endNodeOID)) {
                solutionFound = true;
            } else {
                //Otherwise, we go through and generate the successor nodeOID of this node
                closedList.add(curNode);    //First close the current node
                // curNode is a Short, so this calls remove(Object) and removes by value, not by
                // index.
                openList.remove(curNode);    //and remove it from the open list

                //We go through all the nodeOID that can be reached from this node
                float gValue = getGValue(curNode);
                short[] neighborNodesOID = provider.getNeighborNodesOID(curNode);
                for (Short node : neighborNodesOID) {
                    //If the node is already in the closed list, skip it
                    if (closedList.contains(node)) continue;

                    //Otherwise, get the tempG, this is the g value from the current node to this node
                    float nodeCost = provider.getNodeCost(curNode, node);
                    // g is the summed edge cost from the start. The start has no stored g and
                    // counts as 0.
                    float tempG = gValue + nodeCost;

                    //Check if this node is not in the open list OR it is in the open list, but has a lower G
                    if (!openList.contains(node) || tempG < getGValue(node)) {
                        //If either way is true, add/update the node
                        //Set this current node as the parent of the node
                        //Set the node g value to the tempG

                        setGValue(node, tempG);
                        setParent(node, curNode);


                        // The node is removed before it is reinserted, so it appears only once, at
                        // the place its new f gives it.
                        if (openList.contains(node)) {
                            openList.remove(node);
                        }
                        insertIntoSortedList(node, openList);
                    }
                }
            }
        }

        return solutionFound;

    }

    /**
     * inserts a new node into an already sorted list, placing it in order
     */
    private void insertIntoSortedList(Short newNode, List<Short> sortedOIDList) {
        if (sortedOIDList.size() == 0)
            sortedOIDList.add(newNode);
        else {
            boolean inserted = false;
            int count = 0;
            // Linear scan: the new node goes before the first entry whose f is not lower. On equal
            // f it goes ahead of the existing entries.
            while (!inserted && sortedOIDList.size() > count) {

                boolean valueIsGreaterThanNextNode = getF(newNode) > getF(sortedOIDList.get(count));

                if (valueIsGreaterThanNextNode)
                    count++;
                else
                    inserted = true;
            }
            sortedOIDList.add(count, newNode);
        }
    }

    /**
     * Gets the g value of the node passed in.
     */
    private float getGValue(Short node) {
        if (!this.gValues.containsKey(node))
            return 0;
        return this.gValues.get(node);
    }

    private void setGValue(Short node, float value) {
        this.gValues.put(node, value);
    }

    /**
     * put replaces any earlier parent of currentNode.
     */
    private void setParent(Short currentNode, Short newParent) {
        if (this.parentMap.containsKey(newParent)) {
            this.parentMap.remove(currentNode);
        }
        this.parentMap.put(currentNode, newParent);
    }

    /**
     * Gets the f value (f = g + weighted h) of a node.
     */
    private float getF(Short node) {
        // The end node scores 0, so once reached it sorts ahead of every node with positive f, and
        // the search stops on the next pass.
        if (node.equals(endNodeOID)) return 0;

        float h = 0;
        //We check if we already did the calculation before and stored it in the cache. If so, we use that value
        if (this.hValues.containsKey(node)) {
            h = this.hValues.get(node);
        } else {
            // We first estimate the distance remaining using the heuristic cost
            h = this.provider.getHeuristicCost(node, endNodeOID);
            hValues.put(node, h);
        }

        // Heuristic weighted by 3: g=10 and h=4 give f=22. This trades optimality for speed.
        return getGValue(node) + (h * 3.0f);
    }
}
