/*
 * Produces menu commands for the exhibitor chooser; how many item commands are made is left to the
 * caller.
 */
package com.syrivel.infrastructure.android.view.map.factory;

import com.syrivel.domain.map.factory.MapViewExhibitorContextMenuCommandFactory;
import com.syrivel.domain.menu.ContextMenuCommand;
import com.syrivel.domain.menu.ContextMenuItemClickHandler;
import com.syrivel.infrastructure.android.view.map.contextmenu.command.CreateMenuItemCommand;

/**
 * Fills the exhibitor chooser: one item per exhibitor at the booth.
 */
public class AndroidMapViewExhibitorContextMenuCommandFactory implements MapViewExhibitorContextMenuCommandFactory {

    @Override
    public ContextMenuCommand createExhibitorMenuItemCommand(String exhibitorName, ContextMenuItemClickHandler handler) {
        // Each call creates a separate item command that ties this exhibitor name to its own click
        // handler.
        return new CreateMenuItemCommand(exhibitorName, handler);
    }

    @Override
    public ContextMenuCommand createSetCaptionCommand(String caption) {
        // A lambda over the Android menu that sets only the header title and adds no items.
        return menu -> menu.setHeaderTitle(caption);
    }
}
