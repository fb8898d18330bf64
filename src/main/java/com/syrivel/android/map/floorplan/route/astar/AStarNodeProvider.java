package com.syrivel.android.map.floorplan.route.astar;

import android.graphics.PointF;

import com.syrivel.android.map.floorplan.loader.DeserializeHelper;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Base for graphs searched by AStarResolver. Node ids are positions in nodes, and subclasses
 * supply edge costs, heuristic costs and neighbours by the same ids.
 */
public abstract class AStarNodeProvider {
    protected static final float INVALID_VALUE = -1.0f;

    protected List<PointF> nodes = new ArrayList<PointF>();


    public PointF getNode(int index) {
        return validIndex(index) ? nodes.get(index) : null;
    }

    protected abstract float getNodeCost(short startIndex, short endIndex);

    protected abstract float getHeuristicCost(short startIndex, short endIndex);

    protected abstract short[] getNeighborNodesOID(short from);

    /**
     * Valid ids run from 0 to nodes.size() - 1. getNode returns null for anything else.
     */
    protected boolean validIndex(int index) {
        return index >= 0 && index < nodes.size();
    }

    /**
     * Reads the x coordinates and then the y coordinates of the nodes
     * and adds the resulting points to {@link #nodes}.
     *
     * @param objectInputStream the object input stream
     * @throws IOException the io exception
     */
    protected void deserializeNodes(ObjectInputStream objectInputStream) throws IOException {
        // The x array comes before the y array in the stream, so the read order must stay this
        // way. The y array must be at least as long as the x array.
        float[] pointXArray = DeserializeHelper.deserialiseFloatArray(objectInputStream);
        float[] pointYArray = DeserializeHelper.deserialiseFloatArray(objectInputStream);

        for (int i = 0; i < pointXArray.length; i++) {
            nodes.add(new PointF(pointXArray[i], pointYArray[i]));
        }
    }

}
