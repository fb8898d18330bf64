package com.syrivel.domain.entity;

/**
 * A zone of a floor plan ("Booth", "Room", "Marker", ...) with its id on the plan.
 */
public class Geozone {

    private final String foreignID;
    private final String name;
    private final String type;
    private final String floorplanName;

    public Geozone(String foreignID, String name, String type, String floorplanName) {
        this.foreignID = foreignID;
        this.name = name;
        this.type = type;
        this.floorplanName = floorplanName;
    }

    public String getForeignID() {
        return foreignID;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getFloorplanName() {
        return floorplanName;
    }
}
