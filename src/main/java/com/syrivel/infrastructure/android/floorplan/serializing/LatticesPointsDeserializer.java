package com.syrivel.infrastructure.android.floorplan.serializing;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;

/**
 * A lattice point deserializer reading the lattice point data representation from a stream.
 * The data is read in the following order :
 *
 *
 * <pre>
 * - float[] : The x position of each lattice point.
 * - float[] : The y position of each lattice point.
 * - float[] : The bias of each lattice point.
 * - String[] : The reference attached to the lattice point (BOOTH).
 * - short[][] : The list of connected lattice point blocks. Each block contain a description of the lattice point that are connected to the point represented by its index in the block array.
 * </pre>
 */
public class LatticesPointsDeserializer {
    public static void deserialize(InputStream inputStream, LatticePointSerializer latticePointSerializer) throws IOException {
        // The five arrays are read in the documented order, and the stream is closed when the
        // block ends.
        try (final ObjectInputStream dis = new ObjectInputStream(inputStream)){

            // ========================
            // Nodes of the graph description
            // ========================

            // coordinates
            final float[] x = SerializerHelper.deserialiseFloatArray(dis);
            final float[] y = SerializerHelper.deserialiseFloatArray(dis);


            final float[] bias = SerializerHelper.deserialiseFloatArray(dis);

            final String[] boothId = SerializerHelper.deserialiseStringArray(dis);

            final short[][] connectedPoints = SerializerHelper.deserialiseArrayOfShortArray(dis);
            // Nothing is written to the target until every array has been read, so an exception
            // part way through leaves it unchanged. A ClassNotFoundException is printed and not
            // rethrown.
            latticePointSerializer.writeX(x)
                    .writeY(y)
                    .writeBias(bias)
                    .writeBoothID(boothId)
                    .writeConnectedPoints(connectedPoints);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }


    }
}
