package com.syrivel.domain.map.presenter;

import com.syrivel.common.event.Event;
import com.syrivel.common.event.EventBus;
import com.syrivel.domain.entity.Booth;
import com.syrivel.domain.entity.Exhibitor;
import com.syrivel.domain.map.event.EventFactory;
import com.syrivel.domain.map.event.OnCurrentNextBoothChangedEvent;
import com.syrivel.domain.map.event.OnRouteSizeChangedEvent;
import com.syrivel.domain.map.listener.CurrentNextBoothChangedListener;
import com.syrivel.domain.map.listener.RouteSizeChangedListener;
import com.syrivel.domain.map.service.MapUIService;
import com.syrivel.domain.map.view.RouteModeMenuView;

import java.util.List;

/**
 * presenter for the route menu.
 */
public class RouteModeMenuPresenter implements CurrentNextBoothChangedListener,
        RouteSizeChangedListener {

    /**
     * format for how to refresh the booth caption. Includes the current booth and the number of
     * booths which makes up the route. Generally looks like [current]/[total].
     */
    private static final String REFRESH_BOOTH_CAPTION_FORMAT = "%s/%s";

    // calculated member. Counter of the current booth in the route - booth index
    private int currentBoothIndex;
    // member which keeps track of the number of booths that make up the route
    private int boothCount;
    // view for the route menu
    private RouteModeMenuView menuView;
    private EventFactory eventFactory;
    private EventBus eventBus;
    // provides access to models
    private MapUIService services;

    /**
     * Creates a new Route menu presenter.
     *
     * @param menuView current view for the route menu.
     * @param eventFactory provider for creating events.
     * @param eventBus bus for sending events.
     * @param services provider for map UI services.
     */
    public RouteModeMenuPresenter(RouteModeMenuView menuView, EventFactory eventFactory,
                                  EventBus eventBus, MapUIService services) {
        this.menuView = menuView;
        this.eventFactory = eventFactory;
        this.eventBus = eventBus;
        this.services = services;
    }

    /**
     * on build the route menu.
     */
    public void onBuildMenu() {
    }

    /**
     * when the close route menu button is clicked.
     */
    public void onCloseRouteMenuClicked() {
        // Closing the menu only pushes a browsing-mode event; this presenter changes no view state
        // itself.
        Event event = eventFactory.createOnChangedToBrowsingModeEvent();
        eventBus.push(event);
    }

    /**
     * when the previous menu button is clicked.
     */
    public void onPreviousMenuClicked() {
        // Only requests a move. The captions change when the resulting
        // OnCurrentNextBoothChangedEvent arrives in onCurrentNextBoothChanged.
        Event event = eventFactory.createOnRequestPreviousEvent();
        eventBus.push(event);
    }

    /**
     * when the next menu button is clicked.
     */
    public void onNextMenuClicked() {
        Event event = eventFactory.createOnRequestNextEvent();
        eventBus.push(event);
    }

    /**
     * when the current and next booth have been changed.
     *
     * @param current current booth
     * @param next next booth in route selection.
     * @param boothIndex the current booth index value from the laid out route.
     */
    @Override
    public void onCurrentNextBoothChanged(Booth current, Booth next, int boothIndex) {
        // A null booth shows a blank name and number instead of failing, so the end of a route
        // clears that slot.
        String currentName = current == null ? "" : resolverCaptionNameForBooth(current);
	    String currentNumber = current == null ? "" : current.getNumber();
        menuView.setCurrentBooth(currentName, currentNumber);
        String nextName = next == null ? "" : resolverCaptionNameForBooth(next);
	    String nextNumber = next != null ? next.getNumber() : "";
        menuView.setNextBooth(nextName, nextNumber);
        // Store the index before refreshing, so the caption pairs the new index with the last
        // known route size.
        currentBoothIndex = boothIndex;
        refreshBoothIndex();
    }

    /**
     * refreshes the boothIndex with current number of booths in route.
     */
    private void refreshBoothIndex() {
        // For example, index 3 with 8 booths gives "3/8". boothCount stays 0 until
        // onRouteSizeChanged runs, so an early caption can read "3/0". Either event updates its
        // own half and redraws, so their order does not matter.
        String s = String.format(REFRESH_BOOTH_CAPTION_FORMAT, currentBoothIndex,
                boothCount);
        menuView.setCurrentBoothNumber(s);
    }

    /**
     * Creates a string for the text to be displayed for the booth name. If the booth number has
     * more than 1 exhibitor that is attached to the booth a default caption is used, otherwise use
     * the caption of the singular exhibitor.
     *
     * @param booth booth to get the name for.
     * @return valid text for the booth.
     */
    public String resolverCaptionNameForBooth(Booth booth) {
        // Each call asks a new exhibitor data provider for the exhibitors on the booth's foreign
        // ID. The booth must be non-null.
        List<Exhibitor> exhibitors = services.getProviderFactory().
                createExhibitorDataProvider().getExhibitorsInBoothID(booth.getForeignID());
        // No exhibitors gives a blank name, several give the view's shared caption, and exactly
        // one gives that exhibitor's name.
        if (exhibitors.isEmpty()) {
            return "";
        } else if (exhibitors.size() > 1) {
            return menuView.getManyExhibitorCaptionText();
        } else {
            return exhibitors.get(0).getName();
        }
    }

    /**
     * listens to events from event bus.
     *
     * @param eventBus bus for pushing events.
     */
    @Override
    public void listenTo(EventBus eventBus) {
        // The same instance handles both event types, which keeps the index and count halves of
        // the caption in step.
        eventBus.register(OnCurrentNextBoothChangedEvent.class, this);
        eventBus.register(OnRouteSizeChangedEvent.class, this);
    }

    /**
     * when the route size changes.
     *
     * @param newSize new size of route.
     */
    @Override
    public void onRouteSizeChanged(int newSize) {
        boothCount = newSize;
        refreshBoothIndex();
    }
}
