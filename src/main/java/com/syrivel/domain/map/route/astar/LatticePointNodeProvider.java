package com.syrivel.domain.map.route.astar;

import com.syrivel.infrastructure.android.floorplan.serializing.LatticePointSerializer;

import org.apache.commons.lang.ArrayUtils;

/**
 * The walkable graph of one floor (its lattice): nodes, their bias and booth, and who is joined to
 * whom. Walking into a booth's node costs 10000 times the distance, so routes cross booths only when
 * there is no other way; otherwise the distance is multiplied by the node's bias.
 */
public class LatticePointNodeProvider extends AStarNodeProvider implements LatticePointSerializer {

    private static final float BOOTH_BIAS = 10000;

    private float[] x = new float[0];
    private float[] y = new float[0];
    private float[] bias = new float[0];
    private String[] boothID = new String[0];
    private short[][] connectedPoints = new short[0][];

    @Override
    public LatticePointSerializer writeX(float[] x) {
        this.x = x;
        return this;
    }

    @Override
    public LatticePointSerializer writeY(float[] y) {
        this.y = y;
        return this;
    }

    @Override
    public LatticePointSerializer writeBias(float[] bias) {
        this.bias = bias;
        return this;
    }

    @Override
    public LatticePointSerializer writeBoothID(String[] boothID) {
        this.boothID = boothID;
        return this;
    }

    @Override
    public LatticePointSerializer writeConnectedPoints(short[][] connectedPoints) {
        this.connectedPoints = connectedPoints;
        return this;
    }

    @Override
    public int getNodeCount() {
        return x.length;
    }

    @Override
    public float getNodeX(short node) {
        return x[node];
    }

    @Override
    public float getNodeY(short node) {
        return y[node];
    }

    @Override
    protected short[] getNeighborNodesOID(short node) {
        return connectedPoints[node];
    }

    @Override
    protected float getNodeCost(short from, short to) {
        return getHeuristicCost(from, to) * (boothID[to].isEmpty() ? bias[to] : BOOTH_BIAS);
    }

    @Override
    protected float getHeuristicCost(short from, short to) {
        return AStarUtil.resolveDistanceBetweenPoints(x[from], y[from], x[to], y[to]);
    }

    /** The node of the booth or geozone, or -1. */
    public short getGeozonePointOID(String foreignID) {
        return (short) ArrayUtils.indexOf(boothID, foreignID);
    }

    /** The booth of a node ("" when the node is no booth's). */
    public String getBoothID(short node) {
        return boothID[node];
    }

    /** The node nearest the point, or -1 when the lattice is empty. */
    public short getClosestPointOID(float x, float y) {
        return closestNode(x, y, node -> true);
    }

    /** The distance to the nearest node, Float.MAX_VALUE when the lattice is empty. */
    public float getClosestPointOIDDistance(float x, float y) {
        short node = getClosestPointOID(x, y);
        return node < 0 ? Float.MAX_VALUE : AStarUtil.resolveDistanceBetweenPoints(this.x[node], this.y[node], x, y);
    }
}
