package com.syrivel.android.map.floorplan.route.wayfinder;

import android.graphics.PointF;

import com.syrivel.android.map.floorplan.FloorPlan;
import com.syrivel.android.map.floorplan.loader.CompiledShapeBounds;

import java.util.ArrayList;
import java.util.List;

/**
 * One floor's part of a route: its points, the floor it lies on, and whether each end is the route
 * end or a hall to another floor.
 */
public class FloorPath {

    public enum StartPointType {
        START,
        PREVIOUS_HALL
    }

    public enum EndPointType {
        END,
        NEXT_HALL
    }

    /**
     * The List of Points in this partial path.
     */
    private final List<PointF> path = new ArrayList<>();

    /**
     * The {@link com.syrivel.android.map.floorplan.FloorPlan} associate to this
     * {@link com.syrivel.android.map.floorplan.route.wayfinder.FloorPath}
     */
    private final FloorPlan floorPlan;
    /**
     * Defines mapState of the start point  of the path
     */
    private final StartPointType startPointType;

    /**
     * Defines mapState of the end point  of the path
     */
    private final EndPointType endPointType;

    /**
     * first element of the path (Point)
     */
    private final PointF startPosition;

    /**
     * Last element of the path (Point)
     */
    private final PointF endPosition;

    /**
     * bounds of the path.
     */
    private final CompiledShapeBounds bounds;


    /**
     * path must not be empty, because get(0) throws on an empty list. The points are copied into
     * this object's list, but the PointF instances are shared. The bounds cover every point.
     */
    public FloorPath(final FloorPlan floorPlan, final StartPointType startPointType, final EndPointType endPointType, final List<PointF> path) {
        this.floorPlan = floorPlan;
        this.startPointType = startPointType;
        this.endPointType = endPointType;

        this.path.addAll(path);
        startPosition = this.path.get(0);
        endPosition = this.path.get(this.path.size() - 1);
        bounds = new CompiledShapeBounds();

        for (final PointF pt : path) {
            bounds.include(pt.x, pt.y);
        }
    }

    public String getFloorId() {
        return floorPlan.getFloorId();
    }

    /**
     * Returns the internal list. Changing it does not update the start, the end or the bounds.
     */
    public List<PointF> getPath() {
        return path;
    }

    public StartPointType getStartPointType() {
        return startPointType;
    }

    public EndPointType getEndPointType() {
        return endPointType;
    }

    public PointF getStartPosition() {
        return startPosition;
    }

    public PointF getEndPosition() {
        return endPosition;
    }

    /**
     * The new path holds the same PointF instances as this one.
     */
    public FloorPath copy() {
        return new FloorPath(floorPlan, startPointType, endPointType, path);
    }

    public CompiledShapeBounds getBounds() {
        return bounds;
    }
}
