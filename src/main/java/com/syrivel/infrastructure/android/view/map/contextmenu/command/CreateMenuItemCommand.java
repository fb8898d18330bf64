/*
 * Command that appends a new item, labelled with the given caption, to a context menu and routes
 * its click to a domain handler.
 */
package com.syrivel.infrastructure.android.view.map.contextmenu.command;

import android.view.ContextMenu;

import com.syrivel.domain.menu.ContextMenuCommand;
import com.syrivel.domain.menu.ContextMenuItemClickHandler;

public class CreateMenuItemCommand implements ContextMenuCommand {

    private String caption;
    private ContextMenuItemClickHandler handler;

    public CreateMenuItemCommand(String caption, ContextMenuItemClickHandler handler) {
        this.caption = caption;
        this.handler = handler;
    }

    @Override
    public void execute(ContextMenu contextMenu) {
        contextMenu.add(caption).setOnMenuItemClickListener(item -> {
            handler.onItemClick();
            // Returning true tells Android the click was consumed.
            return true;
        });
    }
}
