package com.syrivel.android.map.floorplan.route;

import android.graphics.PointF;
import android.text.TextUtils;

import com.syrivel.android.map.floorplan.FloorElement;
import com.syrivel.domain.Constants;

/**
 * A convenience class to represent the position
 * of a navigation point along a route calculation.<br>
 * This position has 'weird' units, as it can be in LatLng or PX coordinate, depending on the context.<br>
 * The floor Id tells the weirdness of the coordinates, as a LatLng floor will be attached to the main map,
 * while a PX floor will be attached to an overlay.<br>
 * Weirdness!! Everyday!!
 */
public final class RouteMakerPosition extends PointF {

    /**
     * The floor Id of the position, usually the floor Id of the {link FloorPlan}
     */
    private final String floorId;

    /**
     * An id corresponding to a 'point of interest', and attached to the position.
     */
    private final String foreignId;

    /**
     * A name for the current position.
     */
    private final String positionName;

    /**
     * Creates a new {@link RouteMakerPosition}
     * @param position The actual position in the weird unit space.
     * @param floorId The ID of the floor {@link String} that the position is on.
     */
    public RouteMakerPosition(PointF position, String floorId) {
        // An empty foreign id means the position is not a booth.
        this(position, floorId, Constants.EMPTY_STRING);
    }

    /**
     * Creates a new {@link RouteMakerPosition}
     * @param position The actual position in the weird unit space.
     * @param floorId The ID of the floor {@link String} that the position is on.
     * @param foreignId The ID of the FP (Foreign POI)
     */
    public RouteMakerPosition(PointF position, String floorId, String foreignId) {
        this(position, floorId, foreignId, Constants.EMPTY_STRING);
    }

    /**
     * Creates a new {@link RouteMakerPosition}
     * @param position The actual position in the weird unit space.
     * @param floorId The ID of the floor {@link String} that the position is on.
     * @param foreignId The ID of the FP (Foreign POI)
     * @param positionName
     */
    public RouteMakerPosition(PointF position, String floorId, String foreignId, String positionName) {
        // Only the coordinates are copied; later changes to the given point do not affect this
        // position.
        super(position.x, position.y);
        this.floorId = floorId;
        this.foreignId = foreignId;
        this.positionName = positionName;
    }

    /**
     * Creates a new {@link RouteMakerPosition}, copying the values of the specified {@link FloorElement}.
     */
    public RouteMakerPosition(FloorElement e) {
        // Uses the element's center and booth id, with no position name.
        this(e.getCenter(), e.getFloorId(), e.getBoothId());
    }

    /**
     * @return The {@link String} Id of the floor that the position is on.
     */
    public String getFloorId() {
        return floorId;
    }

    /**
     * Check whether the given {@link String} floor Id is equal to the one specified.
     * @param targetFloorPlanName The target {@link String} floor Id {@link String} to check.
     * @return True if the floor Ids are the same & not empty.
     */
    public boolean isSameFloorPlan(String targetFloorPlanName) {
        // An empty or null target never matches, even if this position's own floor id is empty.
        return !TextUtils.isEmpty(targetFloorPlanName) && targetFloorPlanName.equals(floorId);
    }

    /**
     * @return A copy of this {@link RouteMakerPosition}.
     */
    public RouteMakerPosition copy() {
        // Passes itself as the point, so the copy gets the current coordinates and all ids.
        return new RouteMakerPosition(this, floorId, foreignId, positionName);
    }

    /**
     * @return Position name associated with routeMakerPosition
     */
    public String getPositionName() {
        return positionName;
    }

    /**
     * @return Id associated with routeMakerPosition
     */
    public String getForeignId() {
        return foreignId;
    }

    /**
     * @return True if the {@link RouteMakerPosition} represents a Booth; False otherwise
     */
    public boolean isBooth() {
        // A booth is any position with a non-empty, non-null foreign id.
        return !TextUtils.isEmpty(getForeignId());
    }
}
