package com.syrivel.infrastructure.android.floorplan.serializing;

import com.syrivel.domain.map.route.astar.FloorplanLinkerNodeProvider;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;

/**
 * A floorplanLinker deserializer reading floorplanLinker data from a stream.
 * The data is read in the following order :
 *
 * <pre>
 * - String[] : floorplanNames
 * - float[] : warpX [X position of warp points]
 * - float[] : warpY [Y position of warp points]
 * - byte[] : warpFloorplanMap [Id of floorplan where the warp point is linked with another warp point]
 * - short[] : warpSource [Id of the origin warp point]
 * - short[] : warpDestination [Id of the destination warp point]
 * </pre>
 */
public class FloorplanLinkerSerializer {

    /**
     * Deserializes the floorplan provider attributes.
     *
     * @param stream                the stream
     * @param floorplanLinkerNodeProvider the floorplan provider
     */
    public static void deserialize(final InputStream stream, final FloorplanLinkerNodeProvider floorplanLinkerNodeProvider) throws IOException {
        // Closing the ObjectInputStream also closes the caller's stream. Its constructor reads the
        // Java serialization header first, so the file must have been written by an
        // ObjectOutputStream.
        try (final ObjectInputStream dis = new ObjectInputStream(stream)) {

            // Floorplan names
            final String[] floorplanName = SerializerHelper.deserialiseStringArray(dis);

            // The position of the warp on the map
            final float[] warpX = SerializerHelper.deserialiseFloatArray(dis);
            final float[] warpY = SerializerHelper.deserialiseFloatArray(dis);

            // Warp position and what floorplan links it.
            final byte[] warpFloorplanMap = SerializerHelper.deserialiseByteArray(dis);

            // Warps' links description
            final short[] warpSource = SerializerHelper.deserialiseShortArray(dis);
            // The reads must follow the writer's field order exactly. All six arrays are read
            // before any setter runs, so a failure part way through leaves the provider untouched.
            final short[] warpDestination = SerializerHelper.deserialiseShortArray(dis);

            // Attributing Deserialized infos
            floorplanLinkerNodeProvider.setFloorplanNames(floorplanName);
            floorplanLinkerNodeProvider.setWarpX(warpX);
            floorplanLinkerNodeProvider.setWarpY(warpY);
            floorplanLinkerNodeProvider.setWarpFloorplanMap(warpFloorplanMap);
            floorplanLinkerNodeProvider.setWarpSource(warpSource);
            floorplanLinkerNodeProvider.setWarpDestination(warpDestination);

        } catch (ClassNotFoundException e) {
            // The exception is only printed. The method returns normally, and the provider keeps
            // whatever values it had before.
            e.printStackTrace();
        }
    }
}
