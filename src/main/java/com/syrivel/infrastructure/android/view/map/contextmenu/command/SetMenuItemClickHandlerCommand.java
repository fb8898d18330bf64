/*
 * Command that finds an existing menu item by ID, makes it visible and wires its click to a domain
 * handler.
 */
package com.syrivel.infrastructure.android.view.map.contextmenu.command;

import android.view.ContextMenu;
import android.view.MenuItem;

import com.syrivel.domain.menu.ContextMenuCommand;
import com.syrivel.domain.menu.ContextMenuItemClickHandler;

public class SetMenuItemClickHandlerCommand implements ContextMenuCommand {

    private ContextMenuItemClickHandler handler;

    private int menuItemID;

    public SetMenuItemClickHandlerCommand(ContextMenuItemClickHandler handler, int menuItemID) {
        this.handler = handler;
        this.menuItemID = menuItemID;
    }

    @Override
    public void execute(ContextMenu contextMenu) {
        MenuItem visitMenuItem = contextMenu.findItem(menuItemID);
        // An ID absent from the inflated layout is silently skipped, leaving the menu unchanged.
        if (visitMenuItem != null) {
            visitMenuItem.setVisible(true);
            visitMenuItem.setOnMenuItemClickListener(item -> {
                handler.onItemClick();
                // True marks the click as handled.
                return true;
            });
        }
    }
}
