package com.syrivel.atouch.infrastructure.android.application.event;

import android.view.ViewGroup;

/**
 * Bus event posted when the user asks to refresh the page shown in a view group.
 */
public class OnLocalRefreshEvent {

    private final ViewGroup viewGroup;

    public OnLocalRefreshEvent(ViewGroup viewGroup) {
        this.viewGroup = viewGroup;
    }
}
