package com.syrivel.atouch.infrastructure.android.application.event;

import android.view.ViewGroup;

/**
 * Bus event posted when a page's view group becomes visible or hidden to the user.
 */
public class OnLocalVisibilityChangedEvent {

    private final boolean visibleToUser;

    private final ViewGroup viewGroup;

    public OnLocalVisibilityChangedEvent(boolean visibleToUser, ViewGroup viewGroup) {
        this.visibleToUser = visibleToUser;
        this.viewGroup = viewGroup;
    }

    public boolean isVisibleToUser() {
        return visibleToUser;
    }

    public ViewGroup getViewGroup() {
        return viewGroup;
    }
}
