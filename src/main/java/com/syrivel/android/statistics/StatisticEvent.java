/*
 * Mutable bean for one statistics record: every field is a String with a plain getter and setter,
 * and no field is checked or defaulted, so an unset field stays null. Event time and the version
 * numbers are text too, so their format is whatever the code filling them writes.
 */
package com.syrivel.android.statistics;

/**
 * One recorded statistic event, as stored in the statistics database and uploaded.
 */
public class StatisticEvent {

    private String action;
    /**
     * Two free slots for details of the action; nothing here checks or interprets them.
     */
    private String actionParameter1;
    private String actionParameter2;
    private String actionFrom;
    private String deviceOsVersion;
    private String applicationVersion;
    /**
     * Kept apart from applicationVersion; both are strings, so no numeric ordering is implied.
     */
    private String applicationVersionNumber;
    /**
     * Stored as text; nothing here parses, validates or orders it.
     */
    private String eventTime;
    private String internetAccessType;
    private String locale;
    private String sessionId;
    private String userId;

    public String getAction() { return action; }

    /**
     * Setters accept null and overwrite without checks; the last call wins.
     */
    public void setAction(String action) { this.action = action; }

    public String getActionParameter1() { return actionParameter1; }

    public void setActionParameter1(String actionParameter1) { this.actionParameter1 = actionParameter1; }

    public String getActionParameter2() { return actionParameter2; }

    public void setActionParameter2(String actionParameter2) { this.actionParameter2 = actionParameter2; }

    public String getActionFrom() { return actionFrom; }

    public void setActionFrom(String actionFrom) { this.actionFrom = actionFrom; }

    public String getDeviceOsVersion() { return deviceOsVersion; }

    public void setDeviceOsVersion(String deviceOsVersion) { this.deviceOsVersion = deviceOsVersion; }

    public String getApplicationVersion() { return applicationVersion; }

    public void setApplicationVersion(String applicationVersion) { this.applicationVersion = applicationVersion; }

    public String getApplicationVersionNumber() { return applicationVersionNumber; }

    public void setApplicationVersionNumber(String applicationVersionNumber) { this.applicationVersionNumber = applicationVersionNumber; }

    public String getEventTime() { return eventTime; }

    public void setEventTime(String eventTime) { this.eventTime = eventTime; }

    public String getInternetAccessType() { return internetAccessType; }

    public void setInternetAccessType(String internetAccessType) { this.internetAccessType = internetAccessType; }

    public String getLocale() { return locale; }

    public void setLocale(String locale) { this.locale = locale; }

    public String getSessionId() { return sessionId; }

    public void setSessionId(String sessionId) { this.sessionId = sessionId; }

    public String getUserId() { return userId; }

    public void setUserId(String userId) { this.userId = userId; }
}
