/*
 * Computes a route between two map positions when a way-finding selection arrives, and keeps the
 * result both in memory and in the map service's persistent storage. createWayFinding runs a query
 * built by MapUIService. An unresolved query shows a not-found notification and pushes a not-found
 * event. A resolved query stores the route, rewrites the WAY_FINDING_TYPE floor flags held by
 * SaveFindingComponent from the path's nodes, and then pushes a created event carrying the route.
 * Clearing way-finding removes the stored route again.
 */
package com.syrivel.infrastructure.android.view.map.component;

import android.content.Context;

import com.syrivel.common.event.Event;
import com.syrivel.common.event.EventBus;
import com.syrivel.domain.entity.SharedLocation;
import com.syrivel.domain.map.builder.MapNotificationBuilder;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.event.EventFactory;
import com.syrivel.domain.map.event.OnLoadStateEvent;
import com.syrivel.domain.map.event.OnSaveStateEvent;
import com.syrivel.domain.map.event.OnWayFindingClearedEvent;
import com.syrivel.domain.map.event.OnWayFindingSelectedEvent;
import com.syrivel.domain.map.listener.SaveRestoreStateListener;
import com.syrivel.domain.map.listener.WayFindingListener;
import com.syrivel.domain.map.listener.WayFindingSelectedListener;
import com.syrivel.domain.map.route.PathCollection;
import com.syrivel.domain.map.route.PathQueryResult;
import com.syrivel.domain.map.service.MapUIService;
import com.syrivel.domain.map.utils.IBundle;
import com.syrivel.domain.map.utils.IObjectBundle;
import com.syrivel.infrastructure.android.activity.map.ResultCodeType;

public class WayFindingComponent implements WayFindingSelectedListener, WayFindingListener,
        SaveRestoreStateListener {

    /**
     * Storage key for the current route; onWayFindingCleared removes it.
     */
    private static final String CURRENT_WAY_FINDING_KEY = "current.wayfinding.key";
    /**
     * Holds the latest resolved route; it is null before the first resolved query and after
     * clearing.
     */
    private PathCollection currentWayFinding;
    private MapUIService services;
    private EventFactory eventFactory;
    private MapNotificationBuilder notificationBuilder;
    private EventBus eventBus;

    private Context context;

    public WayFindingComponent(Context context, MapUIService services, MapNotificationBuilder notificationBuilder,
                               EventFactory eventFactory, EventBus eventBus) {
        this.context = context;
        this.services = services;
        this.eventFactory = eventFactory;
        this.eventBus = eventBus;
        this.notificationBuilder = notificationBuilder;
    }

    @Override
    public void listenTo(EventBus eventBus) {
        eventBus.register(OnWayFindingClearedEvent.class, this);
        eventBus.register(OnWayFindingSelectedEvent.class, this);
        eventBus.register(OnSaveStateEvent.class, this);
        eventBus.register(OnLoadStateEvent.class,this);
    }

    /**
     * restoringState is not checked here, so a restored selection also recomputes the route and
     * the floor flags; the flag is only forwarded in the created event.
     */
    public void createWayFinding(MapPosition start, MapPosition destination, SharedLocation sharedLocation, boolean restoringState) {
        final PathQueryResult pathQueryResult =
                services.createNewWayFindingQuery(start, destination).execute();
        if(!pathQueryResult.isResolved()){
            notificationBuilder.createWayFindingNotFoundNotification().show();
            Event e = eventFactory.newOnWayFindingNotFound();
            eventBus.push(e);
            // Returning early leaves the previous route, its stored copy and the floor flags as
            // they were.
            return;
        }
        PathCollection finalRoute = pathQueryResult.getResultPath();
        // The assignment inside the argument updates the field and the storage with the same route
        // object.
        services.getPersistentStorage().putSerializable(CURRENT_WAY_FINDING_KEY, currentWayFinding = finalRoute);
        SaveFindingComponent.hasType(context);
        updateWayFindingFloor(pathQueryResult);
        Event event = eventFactory.newOnWayFindingCreated(finalRoute, sharedLocation, restoringState);
        eventBus.push(event);
    }

    private void updateWayFindingFloor(PathQueryResult pathQueryResult) {
        // The reset comes first so that floors from an earlier route do not remain marked.
        SaveFindingComponent.resetWayFindingFloor(context, ResultCodeType.WAY_FINDING_TYPE);

        PathCollection.PathNode it = pathQueryResult.getResultPath().getHead();

        // Walks the linked path and marks each node's floorplan. For example, nodes on A, A, B
        // leave A=true and B=true.
        while (it != null) {
            String floorplanName = it.getData().getFloorplanName();
            SaveFindingComponent.saveWayFindingFloor(context, floorplanName, ResultCodeType.WAY_FINDING_TYPE);
            it = it.next();
        }
    }

    @Override
    public void onExpensiveObjectRestored(IObjectBundle arg) {
    }

    @Override
    public void onExpensiveObjectSaved(IObjectBundle arg) {
    }

    @Override
    public void onLoad(Context context, IBundle arg) {
    }

    @Override
    public void onSave(IBundle arg) {
    }

    /**
     * SaveFindingComponent registers for the same event class and saves the positions, while this
     * component computes the route.
     */
    @Override
    public void onWayFindingSelected(
            MapPosition start, MapPosition destination, SharedLocation sharedLocation, boolean restoringState) {
        createWayFinding(start, destination, sharedLocation, restoringState);
    }

    @Override
    public void onWayFindingCleared() {
        services.getPersistentStorage().remove(CURRENT_WAY_FINDING_KEY);
        currentWayFinding = null;
    }

    @Override
    public void onWayFindingCreated(PathCollection route, SharedLocation sharedLocation, boolean restoringState) {
    }
}
