package com.syrivel.atouch.infrastructure.android.application.event;

/**
 * Bus event carrying the new total of unread notification counters.
 */
public class OnNotificationCounterUpdateEvent {

    private final int totalNumber;

    public OnNotificationCounterUpdateEvent(int totalNumber) {
        this.totalNumber = totalNumber;
    }

    public int getTotalNumber() {
        return totalNumber;
    }
}
