/*
 * Holds a compiled map as parallel arrays indexed by shape number: bounds, texts, colors, foreign
 * IDs, vertex and index buffers, plus separate arrays for images. The setters must fill the arrays
 * before any lookup, and the getters index them without range checks. getShape hands out just two
 * shared objects. The polygon object is pointed at indices below polygonSize, and the image object
 * at the index minus polygonSize. A returned object therefore changes meaning on the next getShape
 * call. Colors are resolved through a per-shape type: the booth types map to the three configured
 * booth colors, and anything else maps to the stored per-shape color.
 */
package com.syrivel.infrastructure.android.view.map.shapeprovider;

import android.graphics.RectF;

import com.syrivel.infrastructure.android.view.map.utils.ColorType;
import com.syrivel.infrastructure.android.view.opengl.shape.CompiledMetaPointOpenGLShape;
import com.syrivel.infrastructure.android.view.opengl.shape.CompiledTextPolygon;
import com.syrivel.infrastructure.android.view.opengl.shape.OpenGLShape;
import com.syrivel.infrastructure.android.view.opengl.shape.ShapeFactory;
import com.syrivel.infrastructure.android.view.opengl.shapeprovider.ShapeProvider;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import org.apache.commons.lang.ArrayUtils;

public class CompiledShapeProvider implements ShapeProvider {

    /**
     * Single rectangle reused by getCachedPolygonBounds instead of allocating one per call.
     */
    private RectF currentBounds;
    private CompiledTextPolygon polygon;
    private CompiledMetaPointOpenGLShape image;
    private FloatBuffer[] vertixBuffers;
    private ShortBuffer[] indicesBuffers;

    private short[] indicesCount;
    private float[][] minTextsScales;
    private String[][] texts;
    private short[][] textsHeight;
    private float[] textsAnchorX;
    private float[] textsAnchorY;
    private short[][] textsWidth;
    private float[][] textsXOffset;
    private float[][] textsYOffset;
    private float[] boundsTop;
    private float[] boundsBottom;
    private float[] boundsLeft;
    private float[] boundsRight;

    /**
     * Number of polygon shapes, set through setDataSize; the bounds and foreign-ID loops run up to
     * it, so those arrays need at least this many entries.
     */
    private short polygonSize;
    /**
     * Number of image shapes after the polygons, set through setImagesSize.
     */
    private short imageSize;
    private short mapWidth;
    private short mapHeight;
    private int[] shapesColor;
    /**
     * One ColorType byte per shape; getShapeColor compares it with the booth types before falling
     * back to shapesColor.
     */
    private byte[] shapesColorType;
    private String[] foreignIDs;
    private boolean[][] textScalePos;

    private short[] imagesType;
    private float[] imagesY;
    private float[] imagesX;
    private short[] imagesSubtype;

    private int featuredBoothColor;
    private int emptyBoothColor;
    private int normalBoothColor;

    private final String name;

    public CompiledShapeProvider(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Links the polygon back to this provider so it can read the arrays; a null polygon throws
     * NullPointerException here.
     */
    public void setCompiledTextPolygon(CompiledTextPolygon polygon) {
        this.polygon = polygon;
        polygon.setShapeProvider(this);
    }

    /**
     * Same back-link for the image object; it must be set before getShape serves indices in the
     * image range.
     */
    public void setCompiledImageShape(CompiledMetaPointOpenGLShape image) {
        this.image = image;
        image.setShapeProvider(this);
    }

    /**
     * Returns a fresh rectangle per call, which the caller may keep.
     */
    public RectF getPolygonBounds(int index) {
        RectF bounds = new RectF();
        bounds.top = boundsTop[index];
        bounds.bottom = boundsBottom[index];
        bounds.left = boundsLeft[index];
        bounds.right = boundsRight[index];
        return bounds;
    }

    /**
     * Returns the same rectangle every time and overwrites it on the next call, so a caller that
     * keeps the value must copy it.
     */
    public RectF getCachedPolygonBounds(int index) {
        if (currentBounds == null) currentBounds = new RectF();
        currentBounds.top = boundsTop[index];
        currentBounds.bottom = boundsBottom[index];
        currentBounds.left = boundsLeft[index];
        currentBounds.right = boundsRight[index];
        return currentBounds;
    }

    public float getMinTextScale(int shapeIndex, int subIndex) {
        return minTextsScales[shapeIndex][subIndex];
    }

    public String getTextContent(int shapeIndex, int subIndex) {
        return texts[shapeIndex][subIndex];
    }

    public short getTextHeight(int shapeIndex, int subIndex) {
        return textsHeight[shapeIndex][subIndex];
    }

    public float getTextAnchorX(int shapeIndex) {
        return textsAnchorX[shapeIndex];
    }

    public float getTextAnchorY(int shapeIndex) {
        return textsAnchorY[shapeIndex];
    }

    public short getTextWidth(int shapeIndex, int subIndex) {
        return textsWidth[shapeIndex][subIndex];
    }

    public float getShapeTop(int shapeIndex) {
        return boundsTop[shapeIndex];
    }

    /**
     * Height is bottom minus top, e.g. top 10 and bottom 40 give 30.
     */
    public float getShapeHeight(int shapeIndex) {
        return boundsBottom[shapeIndex] - boundsTop[shapeIndex];
    }

    public float getShapeLeft(int shapeIndex) {
        return boundsLeft[shapeIndex];
    }

    public void setVertixBuffers(FloatBuffer[] vertixBuffers) {
        this.vertixBuffers = vertixBuffers;
    }

    public void setIndicesBuffers(ShortBuffer[] indicesBuffers) {
        this.indicesBuffers = indicesBuffers;
    }

    public void setTextsXOffset(float[][] textsXOffset) {
        this.textsXOffset = textsXOffset;
    }

    public void setMinScales(float[][] minScales) {
        this.minTextsScales = minScales;
    }

    public void setTitles(String[][] titles) {
        this.texts = titles;
    }

    public void setTitlesHeight(short[][] titlesHeight) {
        this.textsHeight = titlesHeight;
    }

    public void setTextsAnchorX(float[] floats) {
        textsAnchorX = floats;
    }

    public void setTextsAnchorY(float[] floats) {
        textsAnchorY = floats;
    }

    public void setTitlesWidth(short[][] titlesWidth) {
        this.textsWidth = titlesWidth;
    }

    public void setImagesY(float[] imagesY) {
        this.imagesY = imagesY;
    }

    public void setImagesX(float[] imagesX) {
        this.imagesX = imagesX;
    }

    public void setImageType(short[] imagesType) {
        this.imagesType = imagesType;
    }

    public void setTextsYOffset(float[][] textsUOffset) {
        this.textsYOffset = textsUOffset;
    }

    public void setBoundsTop(float[] boundsTop) {
        this.boundsTop = boundsTop;
    }

    public void setBoundsBottom(float[] boundsBottom) {
        this.boundsBottom = boundsBottom;
    }

    public void setBoundsLeft(float[] boundsLeft) {
        this.boundsLeft = boundsLeft;
    }

    public void setBoundsRight(float[] boundsRight) {
        this.boundsRight = boundsRight;
    }

    public short getMapWidth() {
        return mapWidth;
    }

    public void setMapWidth(short mapWidth) {
        this.mapWidth = mapWidth;
    }

    public short getMapHeight() {
        return mapHeight;
    }

    public void setMapHeight(short mapHeight) {
        this.mapHeight = mapHeight;
    }

    public int[] getShapesColor() {
        return shapesColor;
    }

    public void setShapesColor(int[] shapesColor) {
        this.shapesColor = shapesColor;
    }

    public void setForeignIDs(String[] foreignIDs) {
        this.foreignIDs = foreignIDs;
    }

    public float[] getTextsAnchorY() {
        return textsAnchorY;
    }

    public float[] getTextsAnchorX() {
        return textsAnchorX;
    }

    public short getDataSize() {
        return polygonSize;
    }

    public void setDataSize(short dataSize) {
        this.polygonSize = dataSize;
    }

    /**
     * Scans from the last polygon down and stops at the first match, so the highest index wins.
     * The bounds test is strict, so points on an edge miss. Example: shape 2 spans x 0–10 and
     * shape 5 spans x 5–15; x=7 lies in both, and 5 is returned. Returns null when no bounds
     * contain the point.
     */
    public Integer getBootShapeByPos(float worldX, float worldY) {
        Integer shapeIndex = null;
        for (int k = polygonSize - 1; k >= 0 && shapeIndex == null; k--) {
            if ( boundsLeft[k] < worldX && worldX < boundsRight[k]
              && boundsTop[k] < worldY && worldY < boundsBottom[k] ) {
                shapeIndex = k;
            }
        }
        return shapeIndex;
    }

    /**
     * Scans upward and returns the first index whose ID equals the argument, or null. Every entry
     * up to polygonSize must be non-null.
     */
    public Integer getShapeByForeignID(String OIDString) {
        Integer shapeindex = null;
        for (int k = 0; k != polygonSize && shapeindex == null; k++) {
            if (foreignIDs[k].equals(OIDString))
                shapeindex = k;
        }
        return shapeindex;
    }

    /**
     * Marking the shape CUSTOM makes getShapeColor return the stored color instead of a booth
     * default.
     */
    public void setShapeColor(Integer index, Integer color) {
        shapesColor[index] = color;
        shapesColorType[index] = ColorType.CUSTOM.toByte();
    }

    public void setShapesColorTypes(byte[] shapesColorsType) {
        this.shapesColorType = shapesColorsType;
    }

    /**
     * Checks the types in order normal, empty, featured; any other type, CUSTOM included, returns
     * the per-shape color.
     */
    public int getShapeColor(Integer index) {
        if (shapesColorType[index] == ColorType.NORMAL_BOOTH.toByte())
            return normalBoothColor;
        if (shapesColorType[index] == ColorType.EMPTY_BOOTH.toByte())
            return emptyBoothColor;
        if (shapesColorType[index] == ColorType.FEATURED_BOOTH.toByte())
            return featuredBoothColor;
        return shapesColor[index];
    }

    public int getShapeColorType(int k) {
        return shapesColorType[k];
    }

    public String getShapeForeignID(int k) {
        return foreignIDs[k];
    }

    /**
     * ArrayUtils.indexOf yields -1 when the ID is absent, so this returns -1 rather than null.
     */
    public Short getShapeOID(String booth) {
        return (short) ArrayUtils.indexOf(foreignIDs, booth);
    }

    public boolean[][] getTextScalePos() {
        return textScalePos;
    }

    public void setTextScalePos(boolean[][] textScalePos) {
        this.textScalePos = textScalePos;
    }

    public float[] getTextOffsetsY(int shapeIndex) {
        return textsYOffset[shapeIndex];
    }

    public float[] getTextOffsetsX(int shapeIndex) {
        return textsXOffset[shapeIndex];
    }

    public boolean getTextScalePos(int shapeIndex, int titleIndex) {
        return textScalePos[shapeIndex][titleIndex];
    }

    public int getTextCount(int shapeIndex) {
        return texts[shapeIndex].length;
    }

    public Buffer getVertixBuffer(int shapeIndex) {
        return vertixBuffers[shapeIndex];
    }

    public int getIndicesCount(int shapeIndex) {
        return indicesCount[shapeIndex];
    }

    public Buffer getIndicesBuffer(int shapeIndex) {
        return indicesBuffers[shapeIndex];
    }

    public short getImagesCounts() {
        return imageSize;
    }

    @Override
    public int getShapeCount() {
        // Polygons come first, then images, so indices run from 0 to polygonSize + imageSize - 1.
        return polygonSize + imageSize;
    }

    @Override
    public OpenGLShape getShape(Integer shapeIndex) {
        // Example with polygonSize 100 and imageSize 20: index 99 gives polygon 99, 100 gives
        // image 0, 119 gives image 19, and 120 gives NULL_OPEN_GL_SHAPE.
        if (shapeIndex < polygonSize) {
            polygon.setCurrentShapeIndex(shapeIndex);
            return polygon;
        }
        if (shapeIndex < polygonSize + imageSize) {
            image.setCurrentImageIndex(shapeIndex - polygonSize);
            return image;
        }
        return ShapeFactory.NULL_OPEN_GL_SHAPE;
    }

    public void setIndicesCount(short[] indicesCount) {
        this.indicesCount = indicesCount;
    }

    public void setImagesSize(short imageCount) {
        this.imageSize = imageCount;
    }

    public short getImageType(int k) {
        return imagesType[k];
    }

    public float getImageY(int k) {
        return imagesY[k];
    }

    public float getImageX(int k) {
        return imagesX[k];
    }

    public short[] getImagesSubtype() {
        return imagesSubtype;
    }

    public void setImagesSubtype(short[] imagesSubtype) {
        this.imagesSubtype = imagesSubtype;
    }

    public int getFeaturedBoothColor() {
        return featuredBoothColor;
    }

    public int getEmptyBoothColor() {
        return emptyBoothColor;
    }

    public int getNormalBoothColor() {
        return normalBoothColor;
    }

    public void setFeaturedBoothColor(int featuredBoothColor) {
        this.featuredBoothColor = featuredBoothColor;
    }

    public void setEmptyBoothColor(int emptyBoothColor) {
        this.emptyBoothColor = emptyBoothColor;
    }

    public void setNormalBoothColor(int normalBoothColor) {
        this.normalBoothColor = normalBoothColor;
    }

}
