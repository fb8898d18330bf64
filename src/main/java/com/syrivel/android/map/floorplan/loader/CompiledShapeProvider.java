/*
 * Reads one compiled floor plan file into parallel arrays indexed by shape number, plus a separate
 * set indexed by image number, and serves them through per-shape getters. The constructor reads
 * the whole stream at once, in a fixed field order that the file must share. Any read failure is
 * logged and rethrown as IllegalStateException, so no partly loaded provider is handed out. The
 * getters index the arrays directly without range checks. getShapeBounds computes the bounds of
 * all vertices on first use and caches them.
 */
package com.syrivel.android.map.floorplan.loader;

import android.content.Context;
import android.graphics.RectF;

import java.io.ObjectInputStream;

import org.apache.commons.io.IOUtils;

import timber.log.Timber;

public class CompiledShapeProvider {

    private float[] boundsLeft;
    private float[] boundsTop;
    private float[] boundsRight;
    private float[] boundsBottom;
    private float[] imagesX;
    private float[] imagesY;
    private short[] imagesType;
    private short[] imagesSubtype;

    private float[][] vertexBuffers;
    private short[] indicesCount;
    private short[][] indicesBuffers;

    private int[] shapesColor;
    /**
     * Read from the header, not taken from any array length; size() and getShapeBounds loop up to
     * this value, so vertexBuffers needs at least this many entries.
     */
    private short shapeCount;
    private short imageCount;
    private short mapWidth;
    private short mapHeight;
    private String[] foreignIDs;
    private String[][] texts;
    private byte[] shapesColorType;
    private float[][] minTextsScales;
    private short[][] textsWidth;
    private short[][] textsHeight;
    private float[] textsAnchorX;
    private float[] textsAnchorY;
    private float[][] textsXOffset;
    private float[][] textsYOffset;
    private boolean[][] textScalePos;

    private RectF currentBounds;

    /**
     * Filled on the first getShapeBounds call and then returned as the same instance on each later
     * call.
     */
    private CompiledShapeBounds bounds = null;

    public CompiledShapeProvider(Context context, String floorPlanAssetName) {
        loadFromAsset(context, floorPlanAssetName);
    }

    private void loadFromAsset(Context context, String assetName) {
        ObjectInputStream inputStream = null;
        try {
            inputStream = DeserializeHelper.openFloorPlanStream(context, assetName);

            // The header stores height before width, so swapping these two reads would transpose
            // the map size.
            this.mapHeight = inputStream.readShort();
            this.mapWidth = inputStream.readShort();
            this.shapeCount = inputStream.readShort();

            // Each deserialise call consumes its own short length prefix before its elements, so
            // this call order is the file layout itself; dropping or reordering one call shifts
            // every later read onto the wrong bytes.
            this.minTextsScales = DeserializeHelper.deserialiseArrayOfFloatArray(inputStream);
            this.indicesCount = DeserializeHelper.deserialiseShortArray(inputStream);
            this.texts = DeserializeHelper.deserialiseArrayOfStringArray(inputStream);
            this.textsAnchorX = DeserializeHelper.deserialiseFloatArray(inputStream);
            this.textsAnchorY = DeserializeHelper.deserialiseFloatArray(inputStream);
            this.textsHeight = DeserializeHelper.deserialiseArrayOfShortArray(inputStream);
            this.textsWidth = DeserializeHelper.deserialiseArrayOfShortArray(inputStream);
            this.textsXOffset = DeserializeHelper.deserialiseArrayOfFloatArray(inputStream);
            this.textsYOffset = DeserializeHelper.deserialiseArrayOfFloatArray(inputStream);
            this.textScalePos = DeserializeHelper.deserialiseArrayOfBooleanArray(inputStream);

            this.boundsTop = DeserializeHelper.deserialiseFloatArray(inputStream);
            this.boundsBottom = DeserializeHelper.deserialiseFloatArray(inputStream);
            this.boundsLeft = DeserializeHelper.deserialiseFloatArray(inputStream);
            this.boundsRight = DeserializeHelper.deserialiseFloatArray(inputStream);
            this.shapesColor = DeserializeHelper.deserialiseIntegerArray(inputStream);
            this.foreignIDs = DeserializeHelper.deserialiseStringArray(inputStream);
            this.shapesColorType = DeserializeHelper.deserialiseByteArray(inputStream);
            this.vertexBuffers = DeserializeHelper.deserialiseArrayOfFloatArray(inputStream);
            this.indicesBuffers = DeserializeHelper.deserialiseArrayOfShortArray(inputStream);

            // The image count is a bare short between the shape arrays and the image arrays, with
            // no array wrapped around it.
            this.imageCount = inputStream.readShort();

            this.imagesX = DeserializeHelper.deserialiseFloatArray(inputStream);
            this.imagesY = DeserializeHelper.deserialiseFloatArray(inputStream);
            this.imagesType = DeserializeHelper.deserialiseShortArray(inputStream);
            this.imagesSubtype = DeserializeHelper.deserialiseShortArray(inputStream);
        } catch (Exception e) {
            Timber.e(e);
            throw new IllegalStateException("Failed to load floor plan " + assetName, e);
        } finally {
            // Runs on success and failure alike; closeQuietly accepts the null left when opening
            // the stream failed.
            IOUtils.closeQuietly(inputStream);
        }
    }

    public CompiledShapeBounds getShapeBounds() {
        if (bounds == null) {
            bounds = new CompiledShapeBounds();
            for (int i = 0; i < size(); i++) {
                float[] vBuffer = getVertexBuffer(i);
                // Vertices are interleaved x, y pairs, hence the step of 2; the buffer {1, 2, 5,
                // 0} adds (1, 2) and (5, 0), giving bounds 1, 0 -- 5, 2.
                for (int j = 0; j < vBuffer.length; j += 2) {
                    float x = vBuffer[j];
                    float y = vBuffer[j + 1];
                    bounds.include(x, y);
                }
            }
        }
        return bounds;
    }

    public float[] getVertexBuffer(int shapeNum) {
        return vertexBuffers[shapeNum];
    }

    public short size() {
        return this.shapeCount;
    }

    public short getMapWidth() {
        return this.mapWidth;
    }

    public short getMapHeight() {
        return this.mapHeight;
    }

    /**
     * The stored byte is sign-extended when widened to int, so a stored value above 127 comes back
     * negative.
     */
    public int getShapeColorType(int id) {
        return this.shapesColorType[id];
    }

    public String getShapeForeignID(int id) {
        return this.foreignIDs[id];
    }

    public int getShapeColor(int id) {
        return this.shapesColor[id];
    }

    public String[] getTexts(int id) {
        return this.texts[id];
    }

    public int getIndicesCount(int id) {
        return this.indicesCount[id];
    }

    public short[] getIndicesBuffer(int id) {
        return this.indicesBuffers[id];
    }
}
