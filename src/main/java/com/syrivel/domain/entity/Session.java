/*
 * Read-only value for one programme session: every field is final and set once by the constructor,
 * and each getter returns its field unchanged.
 */
package com.syrivel.domain.entity;

import java.util.Date;

/**
 * A session of the show programme.
 */
public class Session {

    private final int id;
    private final String name;
    private final String description;
    private final String location;
    private final Date start;
    private final Date end;
    private final boolean registrationRequired;

    /**
     * Nothing checks the arguments, so null dates or an end before the start are stored as given.
     */
    public Session(int id, String name, String description, String location, Date start, Date end, boolean registrationRequired) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.location = location;
        this.start = start;
        this.end = end;
        this.registrationRequired = registrationRequired;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getLocation() {
        return location;
    }

    /**
     * Returns the stored Date itself, so changing it changes this session's start; the same holds
     * for getEnd.
     */
    public Date getStart() {
        return start;
    }

    public Date getEnd() {
        return end;
    }

    public boolean isRegistrationRequired() {
        return registrationRequired;
    }
}
