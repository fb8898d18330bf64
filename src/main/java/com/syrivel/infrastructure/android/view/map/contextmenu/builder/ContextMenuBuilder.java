package com.syrivel.infrastructure.android.view.map.contextmenu.builder;

import android.view.ContextMenu;
import android.view.MenuInflater;

/**
 * Fills the Android context menu the screen opens.
 */
public interface ContextMenuBuilder {
    void buildMenu(ContextMenu menu, MenuInflater menuInflater);
}
