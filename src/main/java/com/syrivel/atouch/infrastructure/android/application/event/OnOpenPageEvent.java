package com.syrivel.atouch.infrastructure.android.application.event;

/**
 * Bus event posted when a page is opened, carrying its id and parameter id.
 */
public class OnOpenPageEvent {

    private final String currentPageId;

    private final String parameterId;

    public OnOpenPageEvent(String currentPageId, String parameterId) {
        this.currentPageId = currentPageId;
        this.parameterId = parameterId;
    }

    public String getCurrentPageId() {
        return currentPageId;
    }

    public String getParameterId() {
        return parameterId;
    }
}
