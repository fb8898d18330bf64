package com.syrivel.domain.menu;

/**
 * One change applied to the Android context menu when it is built.
 */
public interface ContextMenuCommand {

    void execute(android.view.ContextMenu contextMenu);
}
