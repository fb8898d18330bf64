package com.syrivel.atouch.infrastructure.android.application.event;

/**
 * Bus event posted when an activity is created, carrying the activity's class.
 */
public class OnCreateEvent {

    private final Class<?> activityClass;

    public OnCreateEvent(Class<?> activityClass) {
        this.activityClass = activityClass;
    }
}
