/*
 * Remembers the two ends of the last selected route and swaps the bar views as routes appear and
 * disappear. A selected event only stores start and destination. The created event hides the
 * search bar, shows the way-finding bar and writes both ends' names into it. Clearing drops both
 * ends and brings the search bar back; it can start from the user through onClearWayFinding or
 * arrive as an event.
 */
package com.syrivel.domain.map.presenter;

import android.content.Context;

import com.syrivel.common.event.EventBus;
import com.syrivel.domain.entity.SharedLocation;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.event.EventFactory;
import com.syrivel.domain.map.event.OnWayFindingClearedEvent;
import com.syrivel.domain.map.event.OnWayFindingCreatedEvent;
import com.syrivel.domain.map.event.OnWayFindingSelectedEvent;
import com.syrivel.domain.map.listener.WayFindingListener;
import com.syrivel.domain.map.listener.WayFindingSelectedListener;
import com.syrivel.domain.map.route.PathCollection;
import com.syrivel.domain.map.view.BarView;
import com.syrivel.domain.map.view.WayFindingBarView;
import com.syrivel.infrastructure.android.view.map.component.SaveFindingComponent;

/**
 * Shows the two ends of the route in the way-finding bar while a route is on the map, the search
 * bar otherwise; clearing the bar clears the route and forgets it.
 */
public class WayFindingBarPresenter implements WayFindingSelectedListener, WayFindingListener {

    private final Context context;
    private final EventFactory eventFactory;
    private final EventBus eventBus;
    private final WayFindingBarView wayFindingBarView;
    private final BarView barView;
    /**
     * Set only by onWayFindingSelected and reset to null on clear, so null means no route has been
     * selected since the last clear.
     */
    private MapPosition start;
    private MapPosition destination;

    public WayFindingBarPresenter(Context context, EventFactory eventFactory, EventBus eventBus,
                                  WayFindingBarView wayFindingBarView, BarView barView) {
        this.context = context;
        this.eventFactory = eventFactory;
        this.eventBus = eventBus;
        this.wayFindingBarView = wayFindingBarView;
        this.barView = barView;
    }

    @Override
    public void listenTo(EventBus eventBus) {
        // All three event types are needed: without the created event the bar would never appear,
        // and without the cleared event it would never go back to search.
        eventBus.register(OnWayFindingSelectedEvent.class, this);
        eventBus.register(OnWayFindingCreatedEvent.class, this);
        eventBus.register(OnWayFindingClearedEvent.class, this);
    }

    public MapPosition getStart() {
        return start;
    }

    public MapPosition getDestination() {
        return destination;
    }

    /**
     * Resets the stored finding data before pushing the cleared event. The bars switch back only
     * when that event reaches onWayFindingCleared, not directly from here.
     */
    public void onClearWayFinding() {
        SaveFindingComponent.resetData(context);
        eventBus.push(eventFactory.newWayFindingClearedEvent());
    }

    @Override
    public void onWayFindingSelected(MapPosition start, MapPosition destination, SharedLocation sharedLocation, boolean isCalledOnRestoreState) {
        this.start = start;
        this.destination = destination;
    }

    @Override
    public void onWayFindingCreated(PathCollection route, SharedLocation sharedLocation, boolean isCalledOnRestoreState) {
        barView.hideSearchBar();
        barView.displayWayFindingBar();
        // A created event that comes without an earlier selected event shows empty names instead
        // of throwing.
        wayFindingBarView.setWayFindingOrigin(start == null ? "" : start.getPositionName());
        wayFindingBarView.setWayFindingDestination(destination == null ? "" : destination.getPositionName());
    }

    @Override
    public void onWayFindingCleared() {
        start = null;
        destination = null;
        barView.hideWayFindingBar();
        barView.displaySearchBar();
    }
}
