package com.syrivel.infrastructure.android.floorplan.serializing;

/**
 * Receives the parts of a compiled lattice, in file order (see {@link LatticesPointsDeserializer}).
 */
public interface LatticePointSerializer {

    LatticePointSerializer writeX(float[] x);

    LatticePointSerializer writeY(float[] y);

    LatticePointSerializer writeBias(float[] bias);

    LatticePointSerializer writeBoothID(String[] boothID);

    LatticePointSerializer writeConnectedPoints(short[][] connectedPoints);
}
