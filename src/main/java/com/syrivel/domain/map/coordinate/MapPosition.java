/*
 * Describes a point on a named floorplan, with an optional display name and foreign id. Instances
 * come only from the static factories and have no setters. Equality and hashing use x, y and the
 * floorplan name only, so two positions that differ just in name or foreign id are equal.
 * Reachability and overlay checks build on this equality.
 */
package com.syrivel.domain.map.coordinate;

import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.common.util.StringUtil;
import com.syrivel.domain.map.utils.PointF;

import java.io.Serializable;

public class MapPosition implements Serializable {

    /**
     * Shared origin position with an empty floorplan name, so isReachableFrom is false for it.
     */
    public final static MapPosition NULL = newNullPosition();

    public static MapPosition newPosition(MapPosition p) {
        return newPosition(p.x, p.y, p.floorplanName);
    }

    public static MapPosition newPosition(float x, float y, String floorplanName) {
        // Position name and foreign id default to empty strings, never null.
        return newPosition(x, y, floorplanName, StringUtil.EMPTY_STRING, StringUtil.EMPTY_STRING);
    }

    public static MapPosition newPosition(float x, float y, String floorplanName, String positionName) {
        return new MapPosition(x, y, floorplanName, positionName, StringUtil.EMPTY_STRING);
    }
    public static MapPosition newPosition(float x, float y, String floorplanName, String positionName, String foreignID) {
        return new MapPosition(x, y, floorplanName, positionName, foreignID);
    }

    public static MapPosition newPosition(GeolocationPosition position) {
        return newPosition(position.getX(), position.getY(), position.getFloorplan(), position.getPositionName(), position.getForeignID());
    }

    public static MapPosition newPosition(GeolocationPosition position, String positionName, String foreignID) {
        return newPosition(position.getX(), position.getY(), position.getFloorplan(), positionName, foreignID);
    }

    public static MapPosition newPosition(GeolocationPosition position, String positionName) {
        return newPosition(position.getX(), position.getY(), position.getFloorplan(), positionName, StringUtil.EMPTY_STRING);
    }

    public static MapPosition newNullPosition() {
        return new MapPosition(0, 0, StringUtil.EMPTY_STRING, StringUtil.EMPTY_STRING, StringUtil.EMPTY_STRING);
    }

    private float x;
    private float y;
    private String floorplanName;

    private String positionName;
    private String foreignID;

    private MapPosition(float x, float y, String floorplanName, String positionName, String foreignID) {
        this.x = x;
        this.y = y;
        this.floorplanName = floorplanName;
        this.positionName = positionName;
        this.foreignID = foreignID;
    }

    public float getX() { return x; }

    public float getY() {
        return y;
    }

    public String getFloorplanName() {
        return floorplanName;
    }

    public String getPositionName() {
        return positionName;
    }

    public String getForeignID() {
        return foreignID;
    }

    /**
     * True only when this position equals every argument. With no arguments the loop does not run,
     * so the result is true.
     */
    public boolean overlay(MapPosition... destination) {
        for(MapPosition destinationLocation : destination)
            if( this.notEquals(destinationLocation))
                return false;

        return true;
    }

    public boolean isInFloorplan(String targetFloorplanName) {
        if (targetFloorplanName != null)
            return targetFloorplanName.equals(floorplanName);

        return false;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;

        // Compares exact runtime classes, so a subclass instance never equals a MapPosition.
        if (o == null || getClass() != o.getClass())
            return false;

        MapPosition that = (MapPosition) o;

        if (Float.compare(that.x, x) != 0 || Float.compare(that.y, y) != 0)
            return false;

        // Requires a non-null floorplan name. The factories pass it through unchecked.
        return floorplanName.equals(that.floorplanName);
    }

    public boolean notEquals(Object o) { return !equals(o); }

    @Override
    public int hashCode() {
        // Zero is hashed as 0, so +0.0f and -0.0f both hash 0. equals uses Float.compare and
        // treats them as different, which hashCode still allows. NaN is not equal to 0, so it uses
        // its bits.
        int hash = x != +0.0f ? Float.floatToIntBits(x) : 0;

        hash = 31 * hash + (y != +0.0f ? Float.floatToIntBits(y) : 0);

        hash = 31 * hash + floorplanName.hashCode();

        return hash;
    }

    /**
     * Any two positions count as reachable once both have non-empty floorplan names, even when the
     * floorplans differ.
     */
    public boolean isReachableFrom(MapPosition destinationLocation) {
        //considerar que todas as locais são acessíveis uns dos outros, desde que tenham nomes de floorplans associados a eles
        boolean reachable = !this.floorplanName.isEmpty() && !destinationLocation.floorplanName.isEmpty();

        return reachable;
    }

    public boolean overlay(PointF currentPosition, String floorplanName) {
        return overlay(MapPosition.newPosition(currentPosition.x, currentPosition.y, floorplanName));
    }

    /**
     * Keeps the coordinates, floorplan and foreign id, and replaces only the name.
     */
    public MapPosition cloneWithNewName(String name) {
        return newPosition(x, y, floorplanName, name, foreignID);
    }
}
