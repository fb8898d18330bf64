/*
 * Builds the A* graph that links floors, from the fixed linker file. It reads the floor IDs, the
 * inherited nodes, each node's floor index, and parallel source and destination arrays of warp
 * links. A node's neighbours are its warp destinations plus every other node on the same floor, so
 * each floor forms a complete graph. A step between floors costs the flat FLOORPLAN_CHANGE_VALUE,
 * and a step within a floor costs the straight-line distance; the heuristic applies the same rule.
 * Load failures are only logged, so any field not yet read stays null.
 */
package com.syrivel.android.map.floorplan.loader;

import android.content.Context;
import android.graphics.PointF;

import com.syrivel.android.map.floorplan.route.astar.AStarNodeProvider;
import com.syrivel.android.map.floorplan.route.astar.AStarUtil;

import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.ArrayUtils;

import timber.log.Timber;

public final class LinksBetweenFloorsProvider extends AStarNodeProvider {

    private final static String FLOORPLAN_LINKER_COMPILE_NAME = "floorplan.linker.compile";
    private static final float FLOORPLAN_CHANGE_VALUE = 1000;

    /**
     * One entry per node, holding an index into floorIds; as a byte it can address floor indices
     * up to 127.
     */
    private byte[] warpFloorPlanMap;
    private short[] warpSource;
    private short[] warpDestination;
    private String[] floorIds;

    public LinksBetweenFloorsProvider(Context context) {
        loadFromAsset(context);
    }

    private void loadFromAsset(Context context) {
        ObjectInputStream inputStream = null;
        try {
            inputStream = DeserializeHelper.openFloorPlanStream(context, FLOORPLAN_LINKER_COMPILE_NAME);

            this.floorIds = DeserializeHelper.deserialiseStringArray(inputStream);

            deserializeNodes(inputStream);

            this.warpFloorPlanMap = DeserializeHelper.deserialiseByteArray(inputStream);
            this.warpSource = DeserializeHelper.deserialiseShortArray(inputStream);
            this.warpDestination = DeserializeHelper.deserialiseShortArray(inputStream);
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            IOUtils.closeQuietly(inputStream);
        }
    }

    @Override
    public float getNodeCost(short startOID, short endOID) {
        if (!validIndex(startOID) || !validIndex(endOID)) {
            return -1;
        } else if (this.warpFloorPlanMap[startOID] != this.warpFloorPlanMap[endOID]) {
            // Node 4 on floor 0 and node 9 on floor 1 cost 1000 whatever their coordinates.
            return FLOORPLAN_CHANGE_VALUE;
        }
        // The floors match here, so the heuristic repeats its floor check and returns the plain
        // distance.
        return getHeuristicCost(startOID, endOID);
    }

    @Override
    protected float getHeuristicCost(short startOID, short endOID) {
        if (!validIndex(startOID) || !validIndex(endOID)) {
            return -1;
        }
        float cost;
        if (this.warpFloorPlanMap[startOID] != this.warpFloorPlanMap[endOID]) {
            cost = FLOORPLAN_CHANGE_VALUE;
        } else {
            cost = AStarUtil.resolveDistanceBetweenPoints(getNode(startOID), getNode(endOID));
        }
        return cost;
    }

    @Override
    public short[] getNeighborNodesOID(short nodeOID) {
        if (!validIndex(nodeOID)) {
            return new short[]{};
        }
        byte fpMapIndex = this.warpFloorPlanMap[nodeOID];
        List<Short> neighbourPoints = new ArrayList<Short>();
        // Scans the warp source array and adds the destination of each entry that starts at this
        // node; duplicate warp entries are kept.
        for (short i = 0; i != this.warpSource.length; i++) {
            if (this.warpSource[i] == nodeOID) {
                neighbourPoints.add(this.warpDestination[i]);
            }
        }
        for (short i = 0; i != this.warpFloorPlanMap.length; i++) {
            // contains autoboxes i to a Short and compares it by value, so a same-floor node
            // already added as a warp destination is not added twice.
            if (!neighbourPoints.contains(i) && this.warpFloorPlanMap[i] == fpMapIndex && i != nodeOID) {
                neighbourPoints.add(i);
            }
        }
        // Warp destinations come first, then the same-floor nodes in index order.
        return toShortArray(neighbourPoints);
    }

    private short[] toShortArray(List<Short> arrayToTransform) {
        short[] transformedArray = new short[arrayToTransform.size()];
        for (int i = 0; i != arrayToTransform.size(); i++) {
            transformedArray[i] = arrayToTransform.get(i);
        }
        return transformedArray;
    }

    public Short getPointOID(String floorPlanName, PointF point) {
        // An unknown floor name gives -1, and the method then returns -1 without scanning.
        int fpMapIndex = ArrayUtils.indexOf(this.floorIds, floorPlanName);
        int o = -1;
        if (fpMapIndex >= 0) {
            short i = 0;
            while (i != this.warpFloorPlanMap.length && o == -1) {
                if (getNode(i).equals(point) && this.warpFloorPlanMap[i] == fpMapIndex) {
                    o = i;
                } else {
                    o = -1;
                }
                i++;
            }
        }
        // Not found yields a boxed Short holding -1, never null.
        return (short) o;
    }

    public short getClosestPointOID(String floorPlanName, PointF otherFloorPlankPoint) {
        int fpMapIndex = ArrayUtils.indexOf(this.floorIds, floorPlanName);
        float distance = java.lang.Float.MAX_VALUE;
        int closest = -1;
        if (fpMapIndex >= 0) {
            // Only nodes on the named floor are compared, using raw coordinates, so a point taken
            // from another floor is measured as if it lay on this one.
            for (short i = 0; i != this.warpFloorPlanMap.length; i++) {
                if (this.warpFloorPlanMap[i] == fpMapIndex) {
                    float calculatedDistance = AStarUtil.resolveDistanceBetweenPoints(getNode(i), otherFloorPlankPoint);
                    if (calculatedDistance < distance) {
                        closest = i;
                        distance = calculatedDistance;
                    }
                }
            }
        }
        return (short) closest;
    }

    public String getFloorNameByWarpID(Short point) {
        // The Short is unboxed, and the node's floor byte is used directly as an index into
        // floorIds.
        return this.floorIds[this.warpFloorPlanMap[point]];
    }

    public String[] getFloorIds() {
        return this.floorIds;
    }
}
