/*
 * Reads compiled floorplan shape files written as a Java object stream, where every field must be
 * consumed in the exact order it was written. deserializeFloorplanSize reads only the leading
 * height and width shorts to size the map cheaply. deserialize reads the whole record, turns the
 * per-shape vertex and index lists into NIO buffers through BufferFactory, and then copies
 * everything into the given CompiledShapeProvider. Both methods hand the object stream to
 * IOUtils.closeQuietly when they finish or fail.
 */
package com.syrivel.infrastructure.android.floorplan.serializing;

import com.syrivel.common.io.IOUtils;
import com.syrivel.domain.map.utils.Rect;
import com.syrivel.infrastructure.android.view.map.shapeprovider.CompiledShapeProvider;
import com.syrivel.infrastructure.android.view.map.utils.BufferFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * A shapes provider serializer
 */
public class ShapesSerializer {

    /**
     * Height is stored before width, and the Rect is set with width before height; for stored
     * shorts 600 then 800, the result is set(0, 0, 800, 600).
     */
    public static Rect deserializeFloorplanSize(final InputStream stream) throws IOException {
        final Rect rect = new Rect();
        ObjectInputStream ois = null;
        try {
            // Constructing the ObjectInputStream reads the stream header, so a file not written by
            // ObjectOutputStream fails here with an IOException that propagates to the caller.
            ois = new ObjectInputStream(stream);
            // Read the map size
            final short mapHeight = ois.readShort();
            final short mapWidth = ois.readShort();
            rect.set(0, 0, mapWidth, mapHeight);
        } finally {
            IOUtils.closeQuietly(ois);
        }
        return rect;
    }

    /**
     * Deserializes the shape provider attributes.
     *
     * @param stream        the stream
     * @param provider the provider
     */
    public static CompiledShapeProvider deserialize(InputStream stream, CompiledShapeProvider provider) throws IOException {
        ObjectInputStream ois = null;
        try {
            ois = new ObjectInputStream(stream);

            // From here on, each field depends on the previous one being fully read; reading one
            // field out of order shifts every later value.
            final short mapHeight = ois.readShort();
            final short mapWidth = ois.readShort();
            final short dataSize = ois.readShort();
            final float[][] minScales = SerializerHelper.deserialiseArrayOfFloatArray(ois);

            final short[] indicesCount = SerializerHelper.deserialiseShortArray(ois);

            final String[][] titles = SerializerHelper.deserialiseArrayOfStringArray(ois);

            final float[] textsAnchorX = SerializerHelper.deserialiseFloatArray(ois);
            final float[] textsAnchorY = SerializerHelper.deserialiseFloatArray(ois);
            final short[][] titlesHeight = SerializerHelper.deserialiseArrayOfShortArray(ois);
            final short[][] titlesWidth = SerializerHelper.deserialiseArrayOfShortArray(ois);
            final float[][] textsXOffset = SerializerHelper.deserialiseArrayOfFloatArray(ois);
            final float[][] textsYOffset = SerializerHelper.deserialiseArrayOfFloatArray(ois);
            final boolean[][] textScalePos = SerializerHelper.deserialiseArrayOfBooleanArray(ois);
            final float[] boundsTop = SerializerHelper.deserialiseFloatArray(ois);
            final float[] boundsBottom = SerializerHelper.deserialiseFloatArray(ois);
            final float[] boundsLeft = SerializerHelper.deserialiseFloatArray(ois);
            final float[] boundsRight = SerializerHelper.deserialiseFloatArray(ois);
            final int[] shapesColor = SerializerHelper.deserialiseIntegerArray(ois);
            final String[] foreignIds = SerializerHelper.deserialiseStringArray(ois);


            final byte[] shapesColorTypes = SerializerHelper.deserialiseByteArray(ois);

            // Vertex data is a short count of shapes, then for each shape a short length followed
            // by that many floats. For example, counts 2, then 6 with six floats, then 3 with
            // three floats, give two buffers of 6 and 3 values. Counts are shorts widened to int,
            // so a negative stored count makes the array allocation throw
            // NegativeArraySizeException.
            final int bufferSize = ois.readShort();
            final FloatBuffer[] vertixBuffers = new FloatBuffer[bufferSize];
            for (int i = 0; i != bufferSize; i++) {
                final int objectlenght = ois.readShort();
                final float[] vertices = new float[objectlenght];
                for (int j = 0; j != objectlenght; j++) {
                    vertices[j] = ois.readFloat();
                }
                vertixBuffers[i] = BufferFactory.buildFloatBuffer(vertices);
            }

            // Index data uses the same layout with short values instead of floats, and each list
            // is wrapped by BufferFactory into a ShortBuffer.
            final int indicesBufferSize = ois.readShort();
            final ShortBuffer[] indicesBuffers = new ShortBuffer[indicesBufferSize];
            for (int i = 0; i != indicesBufferSize; i++) {
                final int objectLength = ois.readShort();
                final short[] indices = new short[objectLength];
                for (int j = 0; j != objectLength; j++) {
                    indices[j] = ois.readShort();
                }
                indicesBuffers[i] = BufferFactory.buildShortBuffer(indices);
            }

            // The image count is read as its own short and stored as is; it is not compared with
            // the lengths of the image arrays that follow.
            final short imagesSize = ois.readShort();
            final float[] imagesX = SerializerHelper.deserialiseFloatArray(ois);
            final float[] imagesY = SerializerHelper.deserialiseFloatArray(ois);
            final short[] imageType = SerializerHelper.deserialiseShortArray(ois);
            final short[] imagesSubtype = SerializerHelper.deserialiseShortArray(ois);

            // The setters run only after every read has succeeded, so an IOException partway
            // through leaves the provider unchanged and propagates once the finally block has
            // closed the stream.
            provider.setMapHeight(mapHeight);
            provider.setMapWidth(mapWidth);
            provider.setBoundsBottom(boundsBottom);
            provider.setBoundsLeft(boundsLeft);
            provider.setBoundsRight(boundsRight);
            provider.setBoundsTop(boundsTop);
            provider.setTextsXOffset(textsXOffset);
            provider.setTextsYOffset(textsYOffset);
            provider.setTextsAnchorX(textsAnchorX);
            provider.setTextsAnchorY(textsAnchorY);
            provider.setShapesColor(shapesColor);
            provider.setTextScalePos(textScalePos);
            provider.setDataSize(dataSize);
            provider.setIndicesBuffers(indicesBuffers);
            provider.setIndicesCount(indicesCount);
            provider.setMinScales(minScales);
            provider.setTitles(titles);
            provider.setTitlesHeight(titlesHeight);
            provider.setTitlesWidth(titlesWidth);
            provider.setVertixBuffers(vertixBuffers);
            provider.setForeignIDs(foreignIds);
            provider.setImagesX(imagesX);
            provider.setImagesY(imagesY);
            provider.setImageType(imageType);
            provider.setImagesSubtype(imagesSubtype);
            provider.setImagesSize(imagesSize);
            provider.setShapesColorTypes(shapesColorTypes);

        } catch (ClassNotFoundException e) {
            // A ClassNotFoundException from the array reads is printed rather than propagated, and
            // the provider is returned without any values from this stream.
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(ois);
        }

        // Returns the same provider that was passed in, so callers can chain the call or ignore
        // the result.
        return provider;
    }
}
