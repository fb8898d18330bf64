package com.syrivel.atouch.infrastructure.android.application.event;

import android.view.ViewGroup;

/**
 * Bus event posted when a page's view group is paused. Subscribers
 * compare the view group with their own.
 */
public class OnLocalPauseEvent {

    private final ViewGroup viewGroup;

    public OnLocalPauseEvent(ViewGroup viewGroup) {
        this.viewGroup = viewGroup;
    }

    public ViewGroup getViewGroup() {
        return viewGroup;
    }
}
