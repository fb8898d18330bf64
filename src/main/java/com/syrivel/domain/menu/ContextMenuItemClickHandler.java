/*
 * Declares a single no-argument callback for a context menu item click.
 */
package com.syrivel.domain.menu;

public interface ContextMenuItemClickHandler {

    void onItemClick();
}
