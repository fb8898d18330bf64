package com.syrivel.atouch.infrastructure.android.application.event;

import android.view.ViewGroup;

/**
 * Bus event posted when a page's view group is resumed. Subscribers
 * compare the view group with their own.
 */
public class OnLocalResumeEvent {

    private final ViewGroup viewGroup;

    public OnLocalResumeEvent(ViewGroup viewGroup) {
        this.viewGroup = viewGroup;
    }

    public ViewGroup getViewGroup() {
        return viewGroup;
    }
}
