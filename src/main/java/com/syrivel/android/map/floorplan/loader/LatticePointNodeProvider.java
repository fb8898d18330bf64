/*
 * Supplies A* routing data for one floor's lattice of points. The inherited node list is read
 * first, then a bias, a booth ID and an adjacency list for each node, in that order. The cost of a
 * step is the straight-line distance to the next node times that node's bias. A booth node always
 * uses BOOTH_BIAS in place of its stored bias. The heuristic is the plain distance. Lookup helpers
 * turn booth IDs and positions into node indices, returning -1 cast to short when nothing matches.
 */
package com.syrivel.android.map.floorplan.loader;

import android.content.Context;
import android.graphics.PointF;

import com.syrivel.android.map.floorplan.route.astar.AStarNodeProvider;
import com.syrivel.android.map.floorplan.route.astar.AStarUtil;

import java.io.ObjectInputStream;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.ArrayUtils;

import timber.log.Timber;

public final class LatticePointNodeProvider extends AStarNodeProvider {
    private static final String BOOTH_ID_NO_BOOTH = "";
    /**
     * Entering a booth node multiplies the step length by this value, so a 3-unit step onto a
     * booth node costs 30000.
     */
    private static final float BOOTH_BIAS = 10000;

    private short[][] connectedPoints;
    private float[] bias;
    private String[] boothID;

    public LatticePointNodeProvider(Context context, String assetName) {
        loadFromAsset(context, assetName);
    }

    private void loadFromAsset(Context context, String assetName) {
        ObjectInputStream inputStream = null;
        try {
            inputStream = DeserializeHelper.openFloorPlanStream(context, assetName);

            deserializeNodes(inputStream);
            bias = DeserializeHelper.deserialiseFloatArray(inputStream);
            boothID = DeserializeHelper.deserialiseStringArray(inputStream);
            // Indexed by node; each inner array lists the indices of the nodes reachable in one
            // step.
            connectedPoints = DeserializeHelper.deserialiseArrayOfShortArray(inputStream);
        } catch (Exception e) {
            // A lattice that cannot be read whole is left without nodes, as a missing one is.
            nodes.clear();
            Timber.e(e);
        } finally {
            IOUtils.closeQuietly(inputStream);
        }
    }

    @Override
    public float getNodeCost(short startOID, short endOID) {
        // -1 signals an invalid index to the caller in place of a cost.
        if (!validIndex(startOID) || !validIndex(endOID)) {
            return -1;
        }
        return AStarUtil.resolveDistanceBetweenPoints(getNode(startOID), getNode(endOID)) * getBias(endOID);
    }

    @Override
    public short[] getNeighborNodesOID(short nodeOID) {
        if (!validIndex(nodeOID)) {
            return new short[]{};
        }
        return connectedPoints[nodeOID];
    }

    @Override
    public float getHeuristicCost(short startOID, short endOID) {
        if (!validIndex(startOID) || !validIndex(endOID)) {
            return -1;
        }
        return AStarUtil.resolveDistanceBetweenPoints(getNode(startOID), getNode(endOID));
    }

    private float getBias(short nodeOID) {
        // For a node that is not a booth, with stored bias 1.5, a step of length 2 onto it costs
        // 3.
        return isBooth(nodeOID) ? BOOTH_BIAS : bias[nodeOID];
    }

    private boolean isBooth(short nodeOID) {
        // Any node whose ID differs from BOOTH_ID_NO_BOOTH counts as a booth.
        return !boothID[nodeOID].equals(BOOTH_ID_NO_BOOTH);
    }

    public short getGeoZonePointOID(String boothID) {
        // ArrayUtils.indexOf gives the first matching index, or -1 when the ID is absent.
        return (short) ArrayUtils.indexOf(this.boothID, boothID);
    }

    public short getClosestPointOID(PointF start) {
        // Linear scan over all nodes; the strict < keeps the earlier node on a tie, and an empty
        // node list leaves -1.
        float distance = Float.MAX_VALUE;
        int closest = -1;
        for (short i = 0; i != nodes.size(); i++) {
            float calculatedDistance = AStarUtil.resolveDistanceBetweenPoints(getNode(i), start);
            if (calculatedDistance < distance) {
                closest = i;
                distance = calculatedDistance;
            }
        }
        return (short) closest;
    }

    public short getPointOID(PointF point) {
        int i = 0;
        int o = -1;
        // Stops at the first node equal to the point; returns -1 when no node matches.
        while (i != nodes.size() && o == -1) {
            if (nodes.get(i).equals(point)) {
                o = i;
            } else {
                o = -1;
            }
            i++;
        }
        return (short) o;
    }

    public String getBoothID(short point) {
        return boothID[point];
    }

    public float getClosestPointOIDDistance(PointF start) {
        // Same scan as getClosestPointOID but returns the distance; with no nodes it stays
        // Float.MAX_VALUE.
        float distance = Float.MAX_VALUE;
        for (short i = 0; i != nodes.size(); i++) {
            float calculatedDistance = AStarUtil.resolveDistanceBetweenPoints(getNode(i), start);
            if (calculatedDistance < distance) {
                distance = calculatedDistance;
            }
        }
        return distance;
    }
}
