/*
 * Produces the commands that set up the booth way-finding menu: its header caption, a click
 * handler for each of its four actions, and the relabelling of the visited action.
 */
package com.syrivel.infrastructure.android.view.map.factory;

import com.syrivel.android.R;
import com.syrivel.domain.map.factory.WayFindingContextMenuCommandFactory;
import com.syrivel.domain.menu.ContextMenuCommand;
import com.syrivel.domain.menu.ContextMenuItemClickHandler;
import com.syrivel.infrastructure.android.view.map.contextmenu.command.SetMenuItemClickHandlerCommand;

/**
 * Fills R.menu.context_menu_wayfinding: its items are hidden until a handler is attached to them.
 */
public class AndroidWayFindingContextMenuCommandFactory implements WayFindingContextMenuCommandFactory {

    @Override
    public ContextMenuCommand createSetCaptionCommand(String caption) {
        return menu -> menu.setHeaderTitle(caption);
    }

    @Override
    public ContextMenuCommand newSetCaptionCmd(String caption) {
        // Delegates to createSetCaptionCommand, so both names give the same header-title command.
        return createSetCaptionCommand(caption);
    }

    @Override
    public ContextMenuCommand newAttachHandlerToRouteToButtonCmd(ContextMenuItemClickHandler handler) {
        // Handlers are bound by menu item id, so each id used here must match an item in the
        // inflated wayfinding menu layout.
        return new SetMenuItemClickHandlerCommand(handler, R.id.map_context_menu_route_to);
    }

    @Override
    public ContextMenuCommand newAttachHandlerToClearSelectionCmd(ContextMenuItemClickHandler handler) {
        return new SetMenuItemClickHandlerCommand(handler, R.id.map_context_menu_clear_selection);
    }

    @Override
    public ContextMenuCommand newAttachHandlerToViewDetailButtonCmd(ContextMenuItemClickHandler handler) {
        return new SetMenuItemClickHandlerCommand(handler, R.id.map_context_menu_view_detail);
    }

    @Override
    public ContextMenuCommand newAttachHandlerToSetAsVisitedButtonCmd(ContextMenuItemClickHandler handler) {
        return new SetMenuItemClickHandlerCommand(handler, R.id.map_context_menu_set_visited);
    }

    @Override
    public ContextMenuCommand newSetVisitedCaptionToUnvisited() {
        // Only relabels the set-visited item with the unvisited wording, leaving any handler
        // attached to it in place. findItem has to find that id, so this command must run on the
        // inflated wayfinding menu.
        return menu -> menu.findItem(R.id.map_context_menu_set_visited).setTitle(R.string.map_context_menu_set_unvisited);
    }
}
