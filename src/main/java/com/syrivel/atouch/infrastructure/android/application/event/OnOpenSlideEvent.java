package com.syrivel.atouch.infrastructure.android.application.event;

/**
 * Bus event posted when a slide of a page is opened, carrying the page id and parameter id.
 */
public class OnOpenSlideEvent {

    private final String pageId;

    private final String parameterId;

    public OnOpenSlideEvent(String pageId, String parameterId) {
        this.pageId = pageId;
        this.parameterId = parameterId;
    }

    public String getPageId() {
        return pageId;
    }

    public String getParameterId() {
        return parameterId;
    }
}
