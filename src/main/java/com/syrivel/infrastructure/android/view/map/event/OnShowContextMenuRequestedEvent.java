/*
 * Carries the view to anchor a context menu on, and the builder that fills it, to a listener that
 * receives both in onContextMenuShowRequested.
 */
package com.syrivel.infrastructure.android.view.map.event;

import android.view.View;

import com.syrivel.infrastructure.android.view.map.contextmenu.builder.ContextMenuBuilder;

import com.syrivel.common.event.Event;
import com.syrivel.infrastructure.android.view.map.listener.ContextMenuRequestListener;

/**
 * A context menu is to be shown over the view.
 */
public class OnShowContextMenuRequestedEvent implements Event<ContextMenuRequestListener> {
    private final View view;
    /**
     * The builder is passed on unchanged; this event does not build or show the menu itself.
     */
    private final ContextMenuBuilder menuBuilder;

    public OnShowContextMenuRequestedEvent(View view, ContextMenuBuilder menuBuilder) {
        this.view = view;
        this.menuBuilder = menuBuilder;
    }

    @Override
    public void sendTo(ContextMenuRequestListener listener) {
        listener.onContextMenuShowRequested(view, menuBuilder);
    }
}
