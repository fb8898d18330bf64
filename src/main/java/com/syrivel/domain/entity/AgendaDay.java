package com.syrivel.domain.entity;

import java.util.Date;

/**
 * One day of the agenda. Show days carry a caption (e.g. "Day 2"); build-up and break-down days
 * have none.
 */
public class AgendaDay {

    public final Date date;
    public final String dayCaption;
    public final boolean showDay;

    public AgendaDay(Date date) {
        this(date, null, false);
    }

    public AgendaDay(Date date, String dayCaption, boolean showDay) {
        this.date = date;
        this.dayCaption = dayCaption;
        this.showDay = showDay;
    }
}
