package com.syrivel.domain.entity;

/**
 * A booth on a visit route, with whether the user already visited it.
 */
public class VisitableBooth extends Booth {

    private final boolean visited;

    public VisitableBooth(int id, String foreignID, String floorplanName, String number, boolean visited) {
        super(id, foreignID, floorplanName, number);
        this.visited = visited;
    }

    public boolean isVisited() {
        return visited;
    }
}
