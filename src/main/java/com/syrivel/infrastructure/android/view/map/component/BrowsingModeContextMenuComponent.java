/*
 * Shows context menus for clicked booths and rooms and starts way-finding routes from them. A
 * geozone click goes through resolveContextMenu to a booth or room menu built with
 * BrowsingModeContextMenuAggregate. Menu item handlers push events to the bus stored by listenTo,
 * so listenTo must run before any item is clicked. The component keeps the user's latest position
 * and the last search location, both updated by events. A swappable strategy decides what a
 * user-selected location does: by default it becomes the current position, but after a route to an
 * unreachable target it supplies that route's start once.
 */
package com.syrivel.infrastructure.android.view.map.component;

import android.content.Context;

import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocationChanged;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.common.event.EventBus;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.domain.entity.Exhibitor;
import com.syrivel.domain.entity.Geozone;
import com.syrivel.domain.entity.SharedLocation;
import com.syrivel.domain.map.builder.MapDialogBuilder;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.event.EventFactory;
import com.syrivel.domain.map.event.OnBoothSelectionClearedEvent;
import com.syrivel.domain.map.event.OnGeozoneClickedEvent;
import com.syrivel.domain.map.event.OnSearchLocationSelectedEvent;
import com.syrivel.domain.map.event.OnUserLocationSelectedEvent;
import com.syrivel.domain.map.event.OnUserPositionLostEvent;
import com.syrivel.domain.map.factory.MapDataProviderFactory;
import com.syrivel.domain.map.factory.MapViewContextMenuFactory;
import com.syrivel.domain.map.factory.MapViewExhibitorContextMenuCommandFactory;
import com.syrivel.domain.map.listener.GeozoneClickedListener;
import com.syrivel.domain.map.listener.SearchLocationSelectedListener;
import com.syrivel.domain.map.listener.UserLocationSelectedListener;
import com.syrivel.domain.map.listener.UserPositionLostEventListener;
import com.syrivel.domain.map.service.MapUIService;
import com.syrivel.domain.map.utils.MapPositionResolver;
import com.syrivel.domain.menu.ContextMenu;
import com.syrivel.domain.menu.ContextMenuItemClickHandler;
import com.syrivel.infrastructure.android.service.data.EventStatType;
import com.syrivel.infrastructure.android.view.map.contextmenu.BrowsingModeContextMenuAggregate;
import com.squareup.otto.Subscribe;

import java.util.List;

public class BrowsingModeContextMenuComponent implements GeozoneClickedListener, UserLocationSelectedListener,
        SearchLocationSelectedListener, UserPositionLostEventListener {

    /**
     * The empty string marks a geozone with no booth; room menus compare the foreign ID against it
     * to set the selected-booth flag.
     */
    public static final String         INVALID_BOOTH_FOREIGN_ID = "";

    private MapDialogBuilder           dialogBuilder;
    private MapUIService               service;
    private MapViewContextMenuFactory  contextMenuFactory;
    private boolean                    wayFindingEnabled;
    private MapDataProviderFactory     providerFactory;
    private EventFactory               eventFactory;
    private EventBus                   eventBus;
    /**
     * Starts as a null position and is replaced by location changes, lost-position events or the
     * default strategy; route handlers capture its value at menu-build time as the route start.
     */
    private MapPosition                currentUserPosition;
    /**
     * Last position picked in search, also starting as a null position; a booth whose resolved
     * position equals it is flagged as the selected booth.
     */
    private MapPosition                searchLocationPosition;
    private Context                    context;
    /**
     * Receives every user-selected location; a route handler swaps it when the route start must be
     * chosen, and the swapped strategy restores the default after one use.
     */
    private LocationSelectedStrategy   currentStrategy;

    public BrowsingModeContextMenuComponent(Context context, MapViewContextMenuFactory contextMenuFactory,
                                            MapDialogBuilder dialogBuilder, MapUIService service, boolean wayFindingEnabled, EventFactory eventFactory) {
        this.contextMenuFactory = contextMenuFactory;
        this.dialogBuilder = dialogBuilder;
        this.service = service;
        this.wayFindingEnabled = wayFindingEnabled;
        this.eventFactory = eventFactory;
        this.context = context;

        providerFactory = service.getProviderFactory();
        currentUserPosition = MapPosition.newNullPosition();
        currentStrategy = createDefaultStrategy();
        searchLocationPosition = MapPosition.newNullPosition();
    }

    @Override
    public void onGeozoneClicked(Geozone geozone) {
        resolveContextMenu(geozone);
    }

    private void resolveContextMenu(Geozone geozone) {
        // Types other than "Booth" or "Room" show no menu; calling equals on the constant keeps a
        // null type from throwing.
        if ("Booth".equals(geozone.getType())) {
            showBoothContextMenu(geozone);
        } else if ("Room".equals(geozone.getType())) {
            showRoomContextMenu(geozone);
        }
    }

    private void showBoothContextMenu(final Geozone geozone) {
        List<Exhibitor> exhibitors = providerFactory.createExhibitorDataProvider()
                .getExhibitorsInBoothID(geozone.getForeignID());

        // Exactly one exhibitor opens that exhibitor's menu directly; zero or several exhibitors
        // build a picker menu, which for zero exhibitors is shown with no items.
        if (exhibitors.size() == 1) {
            Exhibitor first = exhibitors.get(0);
            showBoothContextMenuForExhibitor(geozone, first);
        } else {
            ContextMenu<MapViewExhibitorContextMenuCommandFactory> menu = this.contextMenuFactory.createExhibitorContextMenu();
            MapViewExhibitorContextMenuCommandFactory commandFactory = menu.createContextMenuCommandFactory();
            for (final Exhibitor exhibitor : exhibitors) {
                // Each picker item opens the full menu for its own exhibitor, since the lambda
                // captures the loop variable of its iteration.
                ContextMenuItemClickHandler handler = () -> showBoothContextMenuForExhibitor(geozone, exhibitor);
                menu.executeCommand(commandFactory.createExhibitorMenuItemCommand(exhibitor.getName(), handler));
            }
            menu.show();
        }
    }

    private void showRoomContextMenu(Geozone geozone) {
        new BrowsingModeContextMenuAggregate(contextMenuFactory, providerFactory)
                .setCaption(geozone.getName())
                .setWayFindingEnabled(wayFindingEnabled)
                .setIsSelectedBooth(geozone.getForeignID().equals(INVALID_BOOTH_FOREIGN_ID))
                .addRouteToItem(createRouteToMenuItemHandler(geozone, null))
                .addClearSelectionMenuItem(createClearSelectionMenuHandler())
                .show();
    }

    private void showBoothContextMenuForExhibitor(Geozone geozone, Exhibitor exhibitor) {
        BrowsingModeContextMenuAggregate builder = new BrowsingModeContextMenuAggregate(contextMenuFactory, providerFactory);
        // The booth's position is resolved from its foreign ID and compared with the last search
        // location, so a booth picked in search shows as selected.
        boolean isBoothSelected = new MapPositionResolver(context)
                .newPositionFromGeozone(geozone.getForeignID())
                .equals(searchLocationPosition);
        builder.setCaption(exhibitor.getName())
                .setWayFindingEnabled(wayFindingEnabled)
                .setIsSelectedBooth(isBoothSelected)
                .addRouteToItem(createRouteToMenuItemHandler(geozone, exhibitor.getName()))
                .addClearSelectionMenuItem(createClearSelectionMenuHandler())
                .addOpenExhibitorItem(createOpenExhibitorHandler(exhibitor))
                .addVisitedMenuItem(exhibitor)
                .show();
    }

    private ContextMenuItemClickHandler createClearSelectionMenuHandler() {
        return () -> eventBus.push(eventFactory.newOnBoothSelectionClearedEvent());
    }

    private ContextMenuItemClickHandler createOpenExhibitorHandler(final Exhibitor exhibitor) {
        return () -> dialogBuilder.createViewExhibitorDialog(exhibitor.getId()).show();
    }

    private ContextMenuItemClickHandler createRouteToMenuItemHandler(final Geozone geozone, String boothName) {
        // Start and end are captured when the menu is built, so a position update after that does
        // not change the route this handler requests.
        final MapPosition startPosition = this.currentUserPosition;
        // Booth menus pass the exhibitor name and resolve the end with it; room menus pass null
        // and resolve by foreign ID only.
        final MapPosition endPosition = boothName == null ? service.resolveGeozonePosition(geozone.getForeignID()) :
                service.resolveGeozonePosition(geozone.getForeignID(), boothName);

        return () -> {
            StatisticSender.send(context, EventStatType.ROUTE_TO, "Map", geozone.getForeignID()); // tracking
            // If the end is reachable from the captured start, the route is requested at once;
            // otherwise the strategy is swapped so the next user-selected location becomes the
            // start, and a location request event is pushed to ask for one.
            if (endPosition.isReachableFrom(startPosition)) {
                eventBus.push(eventFactory.newOnWayFindingSelected(startPosition, endPosition, null, false));
            } else {
                currentStrategy = selectedPosition -> {
                    MapPosition userLocation = MapPosition.newPosition(selectedPosition);
                    eventBus.push(eventFactory.newOnWayFindingSelected(userLocation, endPosition, null, false));
                    // Restoring the default makes the swap one-shot; without it every later
                    // location selection would request this same route again. While the swap is
                    // active, a selected location does not update currentUserPosition.
                    currentStrategy = createDefaultStrategy();
                };
                eventBus.push(eventFactory.createLocationRequestedEvent());
            }
        };
    }

    private LocationSelectedStrategy createDefaultStrategy() {
        // A selected location becomes the current user position, without the localized label the
        // other position updates add.
        return position -> currentUserPosition = MapPosition.newPosition(position);
    }

    private interface LocationSelectedStrategy {
        void selectLocation(GeolocationPosition selectedPosition);
    }

    @Override
    public void listenTo(EventBus eventBus) {
        eventBus.register(OnGeozoneClickedEvent.class, this);
        eventBus.register(OnUserLocationSelectedEvent.class, this);
        eventBus.register(OnSearchLocationSelectedEvent.class, this);
        eventBus.register(OnBoothSelectionClearedEvent.class, this);
        eventBus.register(OnUserPositionLostEvent.class, this);
        // The bus is stored only here, and every handler that pushes events reads this field.
        this.eventBus = eventBus;
    }

    /**
     * Delivered through BaseEventBus, so it arrives only between registerEventBus and
     * unregisterEventBus, not through listenTo.
     */
    @Subscribe
    public void onLocationChangedEvent(OnLocationChanged event) {
        // The position is labelled with the localized my-position string, which way-finding can
        // show as the start name.
        currentUserPosition = MapPosition.newPosition(event.getPosition(), ResourceUtils.INSTANCE.getLocalizedString("map_wayfinding_my_position_button"));
    }

    @Override
    public void onUserLocationSelected(GeolocationPosition selectedPosition,
                                       boolean shouldLoadFloor, boolean isSavedState) {
        // Delegates to whichever strategy is current, so the same selection either updates the
        // user position or completes a pending route.
        currentStrategy.selectLocation(selectedPosition);
    }

    @Override
    public void onSearchLocationSelected(MapPosition position,
                                         SharedLocation sharedLocation, boolean isSavedState) {
        // Only stored here; it is read when a booth menu is built.
        searchLocationPosition = position;
    }

    @Override
    public void onSearchLocationCleared() {
    }

    @Override
    public void onUserPositionLost(GeolocationPosition lastKnownPosition,
                                   boolean shouldLoadFloor, boolean isSavedState) {
        // The last known position becomes the route start, labelled the same way as a live
        // position.
        currentUserPosition = MapPosition.newPosition(lastKnownPosition, ResourceUtils.INSTANCE.getLocalizedString("map_wayfinding_my_position_button"));
    }

    /**
     * Needed for onLocationChangedEvent; call unregisterEventBus to stop receiving it.
     */
    public void registerEventBus() {
        BaseEventBus.register(this);
    }

    public void unregisterEventBus() {
        BaseEventBus.unregister(this);
    }
}
