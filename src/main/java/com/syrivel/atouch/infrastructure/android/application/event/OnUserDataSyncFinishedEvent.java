package com.syrivel.atouch.infrastructure.android.application.event;

/**
 * Bus event posted when a user-data sync ends, with its result, intent action and timestamp extra.
 */
public class OnUserDataSyncFinishedEvent {

    private final boolean success;

    private final String action;

    private final long timeStamp;

    public OnUserDataSyncFinishedEvent(boolean success, String action, long timeStamp) {
        this.success = success;
        this.action = action;
        this.timeStamp = timeStamp;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getAction() {
        return action;
    }

    public long getTimeStamp() {
        return timeStamp;
    }
}
