package com.syrivel.domain.map.factory;

import com.syrivel.domain.menu.ContextMenuCommand;
import com.syrivel.domain.menu.ContextMenuItemClickHandler;

/**
 * The commands of the menu that chooses one of the exhibitors at a booth.
 */
public interface MapViewExhibitorContextMenuCommandFactory {

    ContextMenuCommand createExhibitorMenuItemCommand(String exhibitorName, ContextMenuItemClickHandler handler);

    ContextMenuCommand createSetCaptionCommand(String caption);
}
