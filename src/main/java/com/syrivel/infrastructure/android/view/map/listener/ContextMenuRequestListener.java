package com.syrivel.infrastructure.android.view.map.listener;

import android.view.View;

import com.syrivel.infrastructure.android.view.map.contextmenu.builder.ContextMenuBuilder;

import com.syrivel.common.event.EventListener;

/**
 * Shows a context menu over a view, filled by the builder.
 */
public interface ContextMenuRequestListener extends EventListener {

    void onContextMenuShowRequested(View view, ContextMenuBuilder menuBuilder);
}
