package com.syrivel.atouch.infrastructure.android.application.event;

/**
 * Bus event posted when a data-aggregate sync ends, with its result, intent action and timestamp
 * extra.
 */
public class OnDataAggregateSyncFinishedEvent {

    private final boolean success;

    private final String action;

    private final long timeStamp;

    public OnDataAggregateSyncFinishedEvent(boolean success, String action, long timeStamp) {
        this.success = success;
        this.action = action;
        this.timeStamp = timeStamp;
    }

    public boolean isSuccess() {
        return success;
    }
}
