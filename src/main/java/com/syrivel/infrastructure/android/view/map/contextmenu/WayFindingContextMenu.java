/*
 * Android context menu for way-finding mode, built like the exhibitor selection menu but with its
 * own localized caption key and the way-finding menu layout. Construction queues the caption
 * command through executeCommand. createBuilder later bundles the command queue and the layout
 * into a builder from the ContextMenuFactory.
 */
package com.syrivel.infrastructure.android.view.map.contextmenu;

import android.view.View;

import com.syrivel.android.R;
import com.syrivel.common.event.EventBus;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.domain.map.factory.WayFindingContextMenuCommandFactory;
import com.syrivel.infrastructure.android.view.map.contextmenu.builder.ContextMenuBuilder;
import com.syrivel.infrastructure.android.view.map.factory.AndroidWayFindingContextMenuCommandFactory;
import com.syrivel.infrastructure.android.view.map.factory.ContextMenuFactory;
import com.syrivel.infrastructure.android.view.map.factory.ViewEventFactory;

public class WayFindingContextMenu extends AndroidContextMenu<WayFindingContextMenuCommandFactory> {

    private ContextMenuFactory factory;

    private AndroidWayFindingContextMenuCommandFactory androidWayFindingContextMenuCommandFactory;

    public WayFindingContextMenu(ViewEventFactory eventFactory, EventBus eventBus, View owner, ContextMenuFactory factory) {
        super(eventFactory, eventBus, owner);
        this.factory = factory;

        // Created before injectMenuCaption, which needs it to make the caption command.
        this.androidWayFindingContextMenuCommandFactory = new AndroidWayFindingContextMenuCommandFactory();
        injectMenuCaption(owner);
    }

    @Override
    public ContextMenuBuilder createBuilder() {
        return factory.createContextMenuBuilderWithCommand(buildCommandQueue(), R.menu.context_menu_wayfinding);
    }

    private void injectMenuCaption(View owner) {
        // The caption is fetched as a localized string by key, then applied as a command instead
        // of being set on a view directly.
        String menuCaption = ResourceUtils.INSTANCE.getLocalizedString("map_wayfinding_context_menu_caption");
        executeCommand(androidWayFindingContextMenuCommandFactory.createSetCaptionCommand(menuCaption));
    }

    @Override
    public WayFindingContextMenuCommandFactory createContextMenuCommandFactory() {
        return androidWayFindingContextMenuCommandFactory;
    }
}
