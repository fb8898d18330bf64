package com.syrivel.domain.map.route;

import com.syrivel.domain.map.utils.ISerializable;
import com.syrivel.domain.map.utils.PointF;
import com.syrivel.domain.map.utils.Rect;
import com.syrivel.domain.map.utils.SerializeStream;

import java.util.Arrays;

/**
 * FloorplanPath is a contiguous path of points on a single Floorplan. These paths
 * can be combined together to create a full route between two points.
 */
public class FloorplanPath implements ISerializable {

    /**
     * Possible types of the start and end points of a path.
     */
    public enum WayFindingPathPointType {
        /**
         * Constants are written by name and read back with valueOf, so renaming one breaks data
         * that was already serialized.
         */
        START, END, WARP_NEXT, WARP_PREVIEW
    }

    /** represents what kind of point the start of the path is. */
    private WayFindingPathPointType startPointType;

    /** represents what kind of point the end of the path is. */
    private WayFindingPathPointType endPointType;

    /** points in the path that make up the route. */
    private PointF[] path;

    /** name of the floorplan the path is located on. */
    private String floorplanName;

    /**
     * Create a new path that has no path points.
     *
     * @return new empty path.
     */
    public static FloorplanPath newNullPath() {
        // Uses an empty array instead of null, so isEmpty is true and getBounds can still loop
        // over the points.
        return new FloorplanPath(WayFindingPathPointType.START,
                WayFindingPathPointType.END, new PointF[0], "");
    }

    /**
     * Creates new path from the input stream.
     *
     * @param input holding the serialized path data.
     * @return the path created from streaming.
     */
    public static FloorplanPath newFromStream(SerializeStream input) {
        // The no-argument constructor leaves every field null until deserialize fills them.
        FloorplanPath self = new FloorplanPath();
        self.deserialize(input);
        return self;
    }

    /**
     * Create a new floorplan path.
     *
     * @param startPointType the start points type.
     * @param endPointType the end points type.
     * @param path points that make up the path.
     * @param floorplanName name of the floorplan.
     * @return a floorplan path.
     */
    public static FloorplanPath newPath(WayFindingPathPointType startPointType,
                                        WayFindingPathPointType endPointType,
                                        PointF[] path,
                                        String floorplanName) {
        return new FloorplanPath(startPointType, endPointType, path, floorplanName);
    }

    /**
     * Create new instance
     *
     * @param startPointType start of the path
     * @param endPointType stop of the path
     * @param path the points that make up the path.
     * @param floorplanName name of the floorplan.
     */
    private FloorplanPath(WayFindingPathPointType startPointType,
                          WayFindingPathPointType endPointType,
                          PointF[] path,
                          String floorplanName) {
        this.startPointType = startPointType;
        this.endPointType = endPointType;
        this.path = path;
        this.floorplanName = floorplanName;
    }

    /**
     * create default instance
     */
    private FloorplanPath() {
    }

    /**
     * is the path empty.
     * @return true if it is empty otherwise false.
     */
    public boolean isEmpty() {
        // A path can be null when newPath is given null; both null and zero length count as empty.
        return path == null || path.length == 0;
    }

    /**
     * gets the name of the floorplan.
     * @return name of the floorplan.
     */
    public String getFloorplanName() {
        return floorplanName;
    }

    /**
     * get full path
     * @return path
     */
    public PointF[] getPath() {
        return path;
    }

    /**
     * gets the start point type.
     * @return type of the point on the path.
     */
    public WayFindingPathPointType getStartPointType() {
        return startPointType;
    }

    /**
     * gets the end point type.
     * @return type of the point on the path.
     */
    public WayFindingPathPointType getEndPointType() {
        return endPointType;
    }

    /**
     * gets the first point on the path.
     * @return start point.
     */
    public PointF getFirstPoint() {
        if (isEmpty()) {
            // An empty path yields a new default point on each call instead of throwing.
            return new PointF();
        } else {
            return path[0];
        }
    }

    /**
     * gets the last point on the path.
     * @return end point.
     */
    public PointF getLastPoint() {
        if (isEmpty()) {
            return new PointF();
        } else {
            return path[path.length - 1];
        }
    }

    /**
     * serialize the stream.
     *
     * @param output stream holding output.
     */
    @Override
    public void serialize(SerializeStream output) {
        // Layout: the point count, then x and y floats for each point, then the start type name,
        // the end type name and the floorplan name. An empty path writes only the count.
        if (isEmpty()) {
            output.writeInt(0);
        } else {
            output.writeInt(path.length);
            for (PointF v : path) {
                output.writeFloat(v.x);
                output.writeFloat(v.y);
            }

            output.writeString(getStartPointType().toString());
            output.writeString(getEndPointType().toString());
            // A null name is written as "", so after a round trip it comes back as "" and not
            // null.
            output.writeString(floorplanName == null ? "" : floorplanName);
        }
    }

    /**
     * pull data from the stream data.
     *
     * @param input stream holding input.
     */
    @Override
    public void deserialize(SerializeStream input) {
        // Reads fields in the order serialize writes them. A negative count makes the array
        // allocation throw NegativeArraySizeException.
        int pathCount = input.readInt();
        path = new PointF[pathCount];
        for (int i = 0; i != pathCount; i++) {
            // Java evaluates arguments left to right, so x is read before y, matching the written
            // order.
            path[i] = new PointF(input.readFloat(), input.readFloat());
        }
        if (pathCount == 0) {
            // An empty path is written as the count alone, matching newNullPath.
            startPointType = WayFindingPathPointType.START;
            endPointType = WayFindingPathPointType.END;
            floorplanName = "";
            return;
        }
        // valueOf throws IllegalArgumentException for a name that is not a constant.
        startPointType = WayFindingPathPointType.valueOf(input.readString());
        endPointType = WayFindingPathPointType.valueOf(input.readString());
        floorplanName = input.readString();
    }

    /**
     * Debug
     * @return string representing the path.
     */
    @Override
    public String toString(){
        return Arrays.toString(path);
    }

    /**
     * Gets the rectangle bounds for the floorplan path.
     *
     * @return rectangle bounds.
     */
    public Rect getBounds() {
        // The maximums start at -Float.MAX_VALUE, not Float.MIN_VALUE, which is the smallest
        // positive float. With no points the result stays inverted: min is MAX_VALUE and max is
        // -MAX_VALUE.
        float maxX = -Float.MAX_VALUE;
        float maxY = -Float.MAX_VALUE;

        float minX = Float.MAX_VALUE;
        float minY = Float.MAX_VALUE;
        for(PointF v : path){
            minX = Math.min(minX, v.x);
            minY = Math.min(minY, v.y);
            maxX = Math.max(maxX, v.x);
            maxY = Math.max(maxY, v.y);
        }

        // For example, points (1,5) and (4,2) give Rect(1, 2, 4, 5), in the order minX, minY,
        // maxX, maxY.
        return new Rect(minX, minY, maxX, maxY);
    }
}
