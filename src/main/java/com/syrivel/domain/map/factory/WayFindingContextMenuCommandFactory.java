package com.syrivel.domain.map.factory;

import com.syrivel.domain.menu.ContextMenuCommand;

/**
 * The commands of the way-finding context menu of a booth (route to, clear, details, visited).
 */
public interface WayFindingContextMenuCommandFactory extends MapViewBoothContextMenuCommandFactory {

    ContextMenuCommand createSetCaptionCommand(String caption);
}
