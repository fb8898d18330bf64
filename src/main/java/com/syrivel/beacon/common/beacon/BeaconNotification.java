/*
 * Value object for one beacon message: all fields are set once in the constructor and only read
 * back through getters, with no check on nulls or on start coming before end.
 */
package com.syrivel.beacon.common.beacon;

import java.util.Date;

/**
 * A message shown when the user comes near a beacon, valid from start to end.
 */
public class BeaconNotification {
    private final int id;
    private final int beaconId;
    private final String message;
    private final String action;
    private final String title;
    /**
     * The Date objects are kept as passed and returned as they are, so anyone changing one changes
     * this notification's window.
     */
    private final Date start;
    private final Date end;

    public BeaconNotification(int id, int beaconId, String message, String action, String title, Date start, Date end) {
        this.id = id;
        this.beaconId = beaconId;
        this.message = message;
        this.action = action;
        this.title = title;
        this.start = start;
        this.end = end;
    }

    public int getId() {
        return id;
    }

    public int getBeaconId() {
        return beaconId;
    }

    public String getMessage() {
        return message;
    }

    public String getAction() {
        return action;
    }

    public String getTitle() {
        return title;
    }

    public Date getStart() {
        return start;
    }

    public Date getEnd() {
        return end;
    }
}
