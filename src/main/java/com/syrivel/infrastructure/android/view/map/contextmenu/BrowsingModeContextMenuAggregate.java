/*
 * Builds the booth-click context menu for map browsing by turning fluent calls into commands on a
 * ContextMenu obtained from the factory, then displays it with show. Callers chain setCaption, the
 * two flag setters and the add methods. The flags are read when an add method runs, so
 * setIsSelectedBooth and setWayFindingEnabled must come before addClearSelectionMenuItem and
 * addRouteToItem. addVisitedMenuItem asks the visitable-booth provider whether a visited toggle
 * appears and which caption it shows, and the handler it attaches flips the stored visited state
 * when clicked.
 */
package com.syrivel.infrastructure.android.view.map.contextmenu;

import com.syrivel.domain.entity.Exhibitor;
import com.syrivel.domain.entity.VisitableBooth;
import com.syrivel.domain.map.factory.MapDataProviderFactory;
import com.syrivel.domain.map.factory.MapViewBoothContextMenuCommandFactory;
import com.syrivel.domain.map.factory.MapViewContextMenuFactory;
import com.syrivel.domain.map.provider.VisitableBoothDataProvider;
import com.syrivel.domain.menu.ContextMenu;
import com.syrivel.domain.menu.ContextMenuCommand;
import com.syrivel.domain.menu.ContextMenuItemClickHandler;

public class BrowsingModeContextMenuAggregate {

    /**
     * Supplies a fresh VisitableBoothDataProvider for each visited-state lookup and for each
     * toggle.
     */
    private MapDataProviderFactory providerFactory;

    private final ContextMenu<MapViewBoothContextMenuCommandFactory> contextMenu;

    private final MapViewBoothContextMenuCommandFactory contextMenuCommandFactory;

    /**
     * Defaults to false, so without setIsSelectedBooth(true) addClearSelectionMenuItem adds
     * nothing.
     */
    private boolean isSelectedBooth;

    /**
     * Defaults to false, so the route item is attached only after setWayFindingEnabled(true).
     */
    private boolean wayFindingEnabled;

    public BrowsingModeContextMenuAggregate(MapViewContextMenuFactory contextMenuFactory, MapDataProviderFactory providerFactory) {
        this.providerFactory = providerFactory;
        this.contextMenu = contextMenuFactory.createOnBoothClickContextMenu();
        // The command factory comes from the same menu that will execute its commands, so the two
        // stay paired.
        this.contextMenuCommandFactory = contextMenu.createContextMenuCommandFactory();

    }

    public BrowsingModeContextMenuAggregate setCaption(final String boothName) {
        contextMenu.executeCommand(contextMenuCommandFactory.newSetCaptionCmd(boothName));
        return this;
    }

    public BrowsingModeContextMenuAggregate setIsSelectedBooth(boolean isSelectedBooth) {
        this.isSelectedBooth = isSelectedBooth;
        return this;
    }

    public BrowsingModeContextMenuAggregate setWayFindingEnabled(boolean enabled) {
        this.wayFindingEnabled = enabled;
        return this;
    }

    public BrowsingModeContextMenuAggregate addRouteToItem(ContextMenuItemClickHandler contextMenuItemClickHandler) {
        if (wayFindingEnabled)
            contextMenu.executeCommand(contextMenuCommandFactory.newAttachHandlerToRouteToButtonCmd(contextMenuItemClickHandler));
        return this;
    }

    public BrowsingModeContextMenuAggregate addClearSelectionMenuItem(ContextMenuItemClickHandler clickHandler) {
        if (isSelectedBooth)
            contextMenu.executeCommand(contextMenuCommandFactory.newAttachHandlerToClearSelectionCmd(clickHandler));
        return this;
    }

    public BrowsingModeContextMenuAggregate addOpenExhibitorItem(ContextMenuItemClickHandler clickHandler) {
        contextMenu.executeCommand(contextMenuCommandFactory.newAttachHandlerToViewDetailButtonCmd(clickHandler));
        return this;
    }

    public BrowsingModeContextMenuAggregate addVisitedMenuItem(Exhibitor exhibitor) {
        VisitableBoothDataProvider visitableBoothDataProvider = providerFactory.createVisitableBoothProvider();
        // Booths that are not shortlisted get no visited item at all.
        if (visitableBoothDataProvider.isBoothShortlisted(exhibitor.getBoothForeignID())) {
            VisitableBooth visitedBooth = visitableBoothDataProvider.getVisitableBoothByForeignID(exhibitor.getBoothForeignID());
            // For a booth already visited, the caption is switched so the click reads as undoing
            // the visit.
            if (visitedBooth.isVisited()) {
                contextMenu.executeCommand(contextMenuCommandFactory.newSetVisitedCaptionToUnvisited());
            }

            // The handler captures the booth read here; at click time inverseBoothVisitedState
            // checks its isVisited to choose between marking it visited or unvisited.
            ContextMenuCommand visitorMenuItemCommand =
                    contextMenuCommandFactory.newAttachHandlerToSetAsVisitedButtonCmd(() -> inverseBoothVisitedState(visitedBooth));

            contextMenu.executeCommand(visitorMenuItemCommand);
        }
        return this;
    }

    private void inverseBoothVisitedState(VisitableBooth visitedBooth) {
        VisitableBoothDataProvider visitableBoothDataProvider = providerFactory.createVisitableBoothProvider();
        if (visitedBooth.isVisited()) {
            visitableBoothDataProvider.markBoothAsUnvisited(visitedBooth.getForeignID());
        } else {
            visitableBoothDataProvider.markBoothAsVisited(visitedBooth.getForeignID());
        }
    }

    public void show() {
        contextMenu.show();
    }
}
