package com.syrivel.atouch.infrastructure.android.application.event;

import android.view.ViewGroup;

/**
 * Bus event posted when a page's view group is destroyed. Subscribers
 * compare the view group with their own.
 */
public class OnLocalDestroyEvent {

    private final ViewGroup viewGroup;

    public OnLocalDestroyEvent(ViewGroup viewGroup) {
        this.viewGroup = viewGroup;
    }

    public ViewGroup getViewGroup() {
        return viewGroup;
    }
}
