package com.syrivel.domain.map.factory;

import com.syrivel.domain.menu.ContextMenu;

/**
 * Makes the context menus of the map: the one of a tapped booth and the exhibitor chooser.
 */
public interface MapViewContextMenuFactory {

    ContextMenu<MapViewBoothContextMenuCommandFactory> createOnBoothClickContextMenu();

    ContextMenu<MapViewExhibitorContextMenuCommandFactory> createExhibitorContextMenu();
}
