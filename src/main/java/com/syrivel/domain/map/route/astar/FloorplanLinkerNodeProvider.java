/*
 * Holds the warp graph as parallel arrays filled by setters. For each warp it keeps x, y and a
 * floor index into floorplanNames; the links are the pairs warpSource[i] to warpDestination[i].
 * Neighbours are rebuilt on every call by scanning all link pairs and then all warps, so each
 * lookup takes time linear in links plus warps. One function serves as both the step cost and the
 * heuristic.
 */
package com.syrivel.domain.map.route.astar;

import org.apache.commons.lang.ArrayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The graph of the links between floors: warp points (stairs, lifts) on each floor, joined to the
 * warps they lead to and to every other warp of their floor. Changing floors costs 1000, walking
 * on a floor its distance.
 */
public class FloorplanLinkerNodeProvider extends AStarNodeProvider {

    private static final float FLOORPLAN_CHANGE_COST = 1000;

    /**
     * Every array starts empty, so a provider with nothing set has zero nodes. The per-warp arrays
     * must share one length, and each floor index and link end must lie within range.
     */
    private String[] floorplanNames = new String[0];
    private float[] warpX = new float[0];
    private float[] warpY = new float[0];
    private byte[] warpFloorplanMap = new byte[0];
    private short[] warpSource = new short[0];
    private short[] warpDestination = new short[0];

    public void setFloorplanNames(String[] floorplanNames) {
        this.floorplanNames = floorplanNames;
    }

    public void setWarpX(float[] warpX) {
        this.warpX = warpX;
    }

    public void setWarpY(float[] warpY) {
        this.warpY = warpY;
    }

    public void setWarpFloorplanMap(byte[] warpFloorplanMap) {
        this.warpFloorplanMap = warpFloorplanMap;
    }

    public void setWarpSource(short[] warpSource) {
        this.warpSource = warpSource;
    }

    public void setWarpDestination(short[] warpDestination) {
        this.warpDestination = warpDestination;
    }

    public String[] getFloorplanNames() {
        return floorplanNames;
    }

    /** The floor a warp is on. */
    public String getFloorplanName(short warp) {
        return floorplanNames[warpFloorplanMap[warp]];
    }

    /** The warp of that floor nearest the point, or -1. */
    public short getClosestPointOID(String floorplanName, float x, float y) {
        // An unknown floor name gives -1, which no valid floor index equals, so the result is -1.
        final int floor = ArrayUtils.indexOf(floorplanNames, floorplanName);
        return closestNode(x, y, warp -> warpFloorplanMap[warp] == floor);
    }

    @Override
    public int getNodeCount() {
        return warpX.length;
    }

    @Override
    public float getNodeX(short node) {
        return warpX[node];
    }

    @Override
    public float getNodeY(short node) {
        return warpY[node];
    }

    @Override
    protected short[] getNeighborNodesOID(short node) {
        List<Short> neighbours = new ArrayList<>();
        for (int i = 0; i < warpSource.length; i++) {
            if (warpSource[i] == node) {
                neighbours.add(warpDestination[i]);
            }
        }
        for (short i = 0; i < warpX.length; i++) {
            // Skips warps already added through links, so a same-floor warp that is also a link
            // target appears only once, and a warp never lists itself.
            if (i != node && warpFloorplanMap[i] == warpFloorplanMap[node] && !neighbours.contains(i)) {
                neighbours.add(i);
            }
        }
        return ArrayUtils.toPrimitive(neighbours.toArray(new Short[0]));
    }

    @Override
    protected float getNodeCost(short from, short to) {
        return getHeuristicCost(from, to);
    }

    @Override
    protected float getHeuristicCost(short from, short to) {
        // Example: two warps on one floor at (0,0) and (30,40) cost 50, while any two warps on
        // different floors cost 1000 whatever their positions.
        return warpFloorplanMap[from] != warpFloorplanMap[to] ? FLOORPLAN_CHANGE_COST
                : AStarUtil.resolveDistanceBetweenPoints(warpX[from], warpY[from], warpX[to], warpY[to]);
    }
}
