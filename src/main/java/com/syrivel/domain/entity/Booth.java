package com.syrivel.domain.entity;

/**
 * A booth of the show: its database id, its id on the floor plan (foreign id), the floor plan
 * it is on and its number (the name visitors read).
 */
public class Booth {

    private final int id;
    private final String foreignID;
    private final String floorplanName;
    private final String number;

    public Booth(int id, String foreignID, String floorplanName, String number) {
        this.id = id;
        this.foreignID = foreignID;
        this.floorplanName = floorplanName;
        this.number = number;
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

    public String getNumber() {
        return number;
    }
}
