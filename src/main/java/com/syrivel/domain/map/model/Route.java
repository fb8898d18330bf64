/*
 * Holds the booths of a route in the list it is given, which is stored as is and not copied, plus
 * a current booth that is set separately. getBoothsByFloorplan filters that list by floor and
 * keeps route order.
 */
package com.syrivel.domain.map.model;

import com.syrivel.domain.entity.VisitableBooth;

import java.util.ArrayList;
import java.util.List;

/**
 * A route through several booths to visit, in order, and the booth the user is at.
 */
public class Route {

    private final List<VisitableBooth> booths;
    /**
     * Null until setCurrentUserBooth is called, since the constructor leaves it unset.
     */
    private VisitableBooth currentUserBooth;

    public Route(List<VisitableBooth> booths) {
        this.booths = booths;
    }

    public List<VisitableBooth> getBooths() {
        return booths;
    }

    /**
     * Builds a new list on each call. A null floorplanName throws NullPointerException because
     * equals is called on it, while booths whose floor name is null are simply skipped.
     */
    public List<VisitableBooth> getBoothsByFloorplan(String floorplanName) {
        List<VisitableBooth> onFloor = new ArrayList<>();
        for (VisitableBooth booth : booths) {
            if (floorplanName.equals(booth.getFloorplanName())) {
                onFloor.add(booth);
            }
        }
        return onFloor;
    }

    public VisitableBooth getCurrentUserBooth() {
        return currentUserBooth;
    }

    public void setCurrentUserBooth(VisitableBooth currentUserBooth) {
        this.currentUserBooth = currentUserBooth;
    }
}
