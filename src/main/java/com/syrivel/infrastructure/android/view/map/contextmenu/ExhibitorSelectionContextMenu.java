/*
 * Android context menu for choosing an exhibitor on the map. It owns its own command factory and
 * queues a localized caption command as soon as it is constructed. Later it hands the command
 * queue plus the exhibitor-selection menu layout to the ContextMenuFactory to obtain a builder.
 */
package com.syrivel.infrastructure.android.view.map.contextmenu;

import android.view.View;

import com.syrivel.android.R;
import com.syrivel.common.event.EventBus;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.domain.map.factory.MapViewExhibitorContextMenuCommandFactory;
import com.syrivel.infrastructure.android.view.map.contextmenu.builder.ContextMenuBuilder;
import com.syrivel.infrastructure.android.view.map.factory.AndroidMapViewExhibitorContextMenuCommandFactory;
import com.syrivel.infrastructure.android.view.map.factory.ContextMenuFactory;
import com.syrivel.infrastructure.android.view.map.factory.ViewEventFactory;

public class ExhibitorSelectionContextMenu extends AndroidContextMenu<MapViewExhibitorContextMenuCommandFactory> {

    private ContextMenuFactory factory;

    private AndroidMapViewExhibitorContextMenuCommandFactory androidMapViewExhibitorContextMenuCommandFactory;

    public ExhibitorSelectionContextMenu(ContextMenuFactory factory, ViewEventFactory eventFactory, EventBus eventBus, View owner) {
        super(eventFactory, eventBus, owner);
        this.factory = factory;

        // Must be created before injectMenuCaption runs, since that method uses this factory to
        // build the caption command.
        this.androidMapViewExhibitorContextMenuCommandFactory = new AndroidMapViewExhibitorContextMenuCommandFactory();
        injectMenuCaption(owner);
    }

    private void injectMenuCaption(View owner) {
        String menuCaption = ResourceUtils.INSTANCE.getLocalizedString("map_select_exhibitor_context_menu_caption");
        executeCommand(androidMapViewExhibitorContextMenuCommandFactory.createSetCaptionCommand(menuCaption));
    }

    @Override
    public AndroidMapViewExhibitorContextMenuCommandFactory createContextMenuCommandFactory() {
        // Returns the single instance made in the constructor, so callers share it with the
        // caption command.
        return androidMapViewExhibitorContextMenuCommandFactory;
    }

    @Override
    public ContextMenuBuilder createBuilder() {
        // Pairs the queue from buildCommandQueue with the layout the builder inflates before
        // running those commands.
        return factory.createContextMenuBuilderWithCommand(buildCommandQueue(), R.menu.exhibitor_selection_context_menu_layout);
    }
}
