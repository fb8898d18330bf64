package com.syrivel.infrastructure.android.activity.agenda;

/**
 * A device calendar offered as export target: its id, display name, owner account (empty when
 * shown already by the name) and colour.
 */
public class ListCalendarEntity {

    private final long id;
    private final String caption;
    private final String secondCaption;
    private final Integer color;

    public ListCalendarEntity(long id, String caption, String secondCaption, Integer color) {
        this.id = id;
        this.caption = caption;
        this.secondCaption = secondCaption;
        this.color = color;
    }

    public long getId() {
        return id;
    }

    public String getCaption() {
        return caption;
    }

    public String getSecondCaption() {
        return secondCaption;
    }

    public int getColor() {
        return color;
    }
}
