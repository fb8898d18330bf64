package com.syrivel.domain.map.presenter;

import com.syrivel.common.event.Event;
import com.syrivel.common.event.EventBus;
import com.syrivel.domain.entity.SharedLocation;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.event.EventFactory;
import com.syrivel.domain.map.event.OnBoothSelectionClearedEvent;
import com.syrivel.domain.map.event.OnSearchLocationSelectedEvent;
import com.syrivel.domain.map.listener.SearchLocationSelectedListener;
import com.syrivel.domain.map.view.BarView;
import com.syrivel.domain.map.view.SearchBarView;

/**
 * Presenter for the basic search bar.
 */
public class SearchBarPresenter implements SearchLocationSelectedListener {

    /**
     * Provider for creating events. Passed to presenter during create.
     */
    private EventFactory eventFactory;

    /**
     * bus for streaming and listening to events.
     */
    private EventBus eventBus;

    /**
     * Base view for the search.
     */
    private SearchBarView searchBarView;

    /**
     * Map UI bar view.
     */
    private BarView barView;

    /**
     * Presenter for handling searching.
     *
     * @param eventFactory provider for creating events.
     * @param eventBus     bus for pushing events.
     * @param searchBarView base search view.
     * @param barView root bar view for the map.
     */
    public SearchBarPresenter(EventFactory eventFactory,
                                    EventBus eventBus,
                                    SearchBarView searchBarView,
                                    BarView barView) {
        this.eventFactory = eventFactory;
        this.eventBus = eventBus;
        this.searchBarView = searchBarView;
        this.barView = barView;
    }

    /**
     * On search clicked
     */
    public void onSearchClicked() {
        searchBarView.openSearch();
    }

    /**
     * when the clear text button is clicked.
     */
    public void onClearTextClicked() {
        // Clearing the text also hides the clear button and pushes a booth-selection-cleared
        // event, so other listeners drop the selection too.
        searchBarView.setText("");
        searchBarView.setClearButtonInvisible();
        Event event = eventFactory.newOnBoothSelectionClearedEvent();
        eventBus.push(event);
    }

    /**
     * when the way finding button is clicked on the search bar.
     */
    public void onWayFindingClicked() {
        searchBarView.displayWayFindingView();
    }

    /**
     * listens to events from event bus.
     *
     * @param eventBus bus for pushing events.
     */
    @Override
    public <T extends EventBus> void listenTo(T eventBus) {
        // Also registered for OnBoothSelectionClearedEvent, which this presenter pushes itself
        // when the text is cleared.
        eventBus.register(OnSearchLocationSelectedEvent.class, this);
        eventBus.register(OnBoothSelectionClearedEvent.class, this);
    }

    /**
     * when a search location has been selected.
     *
     * @param location the location that has been selected.
     * @param sharedLocation the shared location for the selection.
     * @param isSavedState true if the selection is restored from a saved state.
     */
    @Override
    public void onSearchLocationSelected(MapPosition location,
                                         SharedLocation sharedLocation, boolean isSavedState) {
        // Only a new selection clears way finding. A selection replayed from saved state leaves
        // the current way finding in place.
        if (!isSavedState) {
            Event e = eventFactory.newWayFindingClearedEvent();
            eventBus.push(e);
        }
        // Show the search bar and hide the way finding bar so only one of the two is visible.
        barView.displaySearchBar();
        barView.hideWayFindingBar();
        // location must be non-null, because its name is read without a check.
        searchBarView.setText(location.getPositionName());
        searchBarView.setClearButtonVisible();
    }

    /**
     * when a search location has been cleared.
     */
	@Override
    public void onSearchLocationCleared() {
        searchBarView.setText("");
        searchBarView.setClearButtonInvisible();
    }
}
