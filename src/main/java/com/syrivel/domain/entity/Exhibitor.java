package com.syrivel.domain.entity;

/**
 * An exhibitor of the show and the foreign id of its booth.
 */
public class Exhibitor {

    private final int id;
    private final String name;
    private final String boothForeignID;

    public Exhibitor(int id, String name, String boothForeignID) {
        this.id = id;
        this.name = name;
        this.boothForeignID = boothForeignID;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getBoothForeignID() {
        return boothForeignID;
    }
}
