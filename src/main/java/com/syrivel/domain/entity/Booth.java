package com.syrivel.domain.entity;

/**
 * A booth of the show: its database id, its id on the floor plan (foreign id) and the floor plan
 * it is on.
 */
public class Booth {

    private final int id;
    private final String foreignID;
    private final String floorplanName;

    public Booth(int id, String foreignID, String floorplanName) {
        this.id = id;
        this.foreignID = foreignID;
        this.floorplanName = floorplanName;
    }

    public int getId() {
        return id;
    }

    public String getForeignID() {
        return foreignID;
    }

    public String getFloorplanName() {
        return floorplanName;
    }
}
