/*
 * Each method returns a ContextMenuCommand that either sets a caption or attaches a click handler
 * to one button of a tapped booth's context menu.
 */
package com.syrivel.domain.map.factory;

import com.syrivel.domain.menu.ContextMenuCommand;
import com.syrivel.domain.menu.ContextMenuItemClickHandler;

/**
 * The commands that fill the context menu of a tapped booth.
 */
public interface MapViewBoothContextMenuCommandFactory {

    ContextMenuCommand newSetCaptionCmd(String caption);

    ContextMenuCommand newAttachHandlerToRouteToButtonCmd(ContextMenuItemClickHandler handler);

    ContextMenuCommand newAttachHandlerToClearSelectionCmd(ContextMenuItemClickHandler handler);

    ContextMenuCommand newAttachHandlerToViewDetailButtonCmd(ContextMenuItemClickHandler handler);

    ContextMenuCommand newAttachHandlerToSetAsVisitedButtonCmd(ContextMenuItemClickHandler handler);

    /**
     * Unlike the others it takes no argument, so the caption it sets is fixed by the
     * implementation.
     */
    ContextMenuCommand newSetVisitedCaptionToUnvisited();
}
