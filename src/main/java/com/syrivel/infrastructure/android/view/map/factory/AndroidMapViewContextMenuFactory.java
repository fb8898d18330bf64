/*
 * Creates the map's context menus. Each menu is anchored to the same owner view, posts its show
 * request on the same event bus through the same event factory, and shares one ContextMenuFactory
 * instance.
 */
package com.syrivel.infrastructure.android.view.map.factory;

import android.view.View;

import com.syrivel.common.event.EventBus;
import com.syrivel.domain.map.factory.MapViewBoothContextMenuCommandFactory;
import com.syrivel.domain.map.factory.MapViewContextMenuFactory;
import com.syrivel.domain.map.factory.MapViewExhibitorContextMenuCommandFactory;
import com.syrivel.domain.menu.ContextMenu;
import com.syrivel.infrastructure.android.view.map.contextmenu.ExhibitorSelectionContextMenu;
import com.syrivel.infrastructure.android.view.map.contextmenu.WayFindingContextMenu;

/**
 * The map's context menus, opened over the map's view: a booth's way-finding menu and the exhibitor
 * chooser.
 */
public class AndroidMapViewContextMenuFactory implements MapViewContextMenuFactory {

    private final View owner;
    private final EventBus eventBus;
    private final ViewEventFactory eventFactory;
    /**
     * ContextMenuFactory has no fields, so one instance can serve every menu this factory creates.
     */
    private final ContextMenuFactory contextMenuFactory = new ContextMenuFactory();

    public AndroidMapViewContextMenuFactory(View owner, EventBus eventBus, ViewEventFactory eventFactory) {
        this.owner = owner;
        this.eventBus = eventBus;
        this.eventFactory = eventFactory;
    }

    /**
     * The raw cast lets a WayFindingContextMenu be returned as a menu over the booth command
     * factory type, and the annotation silences the unchecked and raw-type warnings that cast
     * raises.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public ContextMenu<MapViewBoothContextMenuCommandFactory> createOnBoothClickContextMenu() {
        // Its command factory is a MapViewBoothContextMenuCommandFactory (WayFindingContextMenuCommandFactory extends it).
        return (ContextMenu) new WayFindingContextMenu(eventFactory, eventBus, owner, contextMenuFactory);
    }

    @Override
    public ContextMenu<MapViewExhibitorContextMenuCommandFactory> createExhibitorContextMenu() {
        // Each call returns a new menu object rather than reusing an earlier one.
        return new ExhibitorSelectionContextMenu(contextMenuFactory, eventFactory, eventBus, owner);
    }
}
