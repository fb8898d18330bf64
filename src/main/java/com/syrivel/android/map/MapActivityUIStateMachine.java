/*
 * Keeps a stack of map UI states on top of an implicit DEFAULT root and shows or hides the
 * FloorPlanActivity's panels, floating buttons and navigation mode to match the top state. An
 * empty stack means DEFAULT, and DEFAULT is never pushed. A separate concurrent display, the
 * search selector, overlays any state and is closed before the stack is popped on back. Every
 * state change goes through setState, which also switches geolocation auto-follow off for the list
 * and info panel and on for navigation.
 */
package com.syrivel.android.map;

import android.view.View;

import com.syrivel.android.map.panels.RouteSelector;

import java.util.Stack;

public class MapActivityUIStateMachine {

    public enum State {
        DEFAULT,

        LOCATION_LIST,

        PIN_SINGLE,   // show pin only no info panel
        PIN_INFO_PANEL,

        NAVIGATION
    }

    public enum ConcurrentDisplayState {
        NONE,
        SEARCH_SELECTOR
    }

    /**
     * Never contains DEFAULT; an empty stack stands for it.
     */
    private final Stack<State> states;
    private final FloorPlanActivity activity;
    private ConcurrentDisplayState concurrentDisplayState;

    public MapActivityUIStateMachine(FloorPlanActivity activity) {
        super();
        this.states = new Stack<>();
        this.activity = activity;
        concurrentDisplayState = ConcurrentDisplayState.NONE;
    }

    /**
     * Only toggles the search overlay and records it; the state stack is left untouched.
     */
    void setConcurrentState(ConcurrentDisplayState newState) {
        switch (newState) {
            case NONE:
                showSearchSelector(false);
                break;
            case SEARCH_SELECTOR:
                showSearchSelector(true);
                break;
        }
        concurrentDisplayState = newState;
    }

    void leaveConcurrentState() {
        setConcurrentState(ConcurrentDisplayState.NONE);
    }

    //============= Central state cadency ===================================
    boolean testState(State test) {
        // DEFAULT matches only an empty stack; any other state must be on top of the stack.
        return (states.empty() && test == State.DEFAULT) || (!states.empty() && states.peek() == test);
    }

    /**
     * Enter NEW root state
     * @param state destination state
     **/
    void enterRootState(State state) {
        // Clear state stack and navigate to state
        states.clear();
        // With DEFAULT, the stack stays empty after the clear, and the default layout is shown.
        enterState(state);
    }

    /**
     * Push state on top of the current one and display it
     **/
    void enterState(State state) {
        // setState(DEFAULT) also clears the stack, so entering DEFAULT from [LOCATION_LIST,
        // PIN_INFO_PANEL] leaves it empty.
        if (state != State.DEFAULT)
            states.add(state);
        setState(state);
    }

    void leaveState() {
        if (states.empty())
            return; // root state, no "back" allowed
        // Popping NAVIGATION is the only place where navigation mode is turned off and
        // navigationContainer is hidden; setState hides only navigationPanel.
        boolean leavingNavigation = states.pop() == State.NAVIGATION;
        if (leavingNavigation) {
            activity.mapSurfaceView.enableNavigationMode(false);
            activity.navigationContainer.setVisibility(View.GONE);
        }
        // Re-applies the state now on top, or the default layout if the stack is empty.
        if (states.empty())
            setState(State.DEFAULT);
        else
            setState(states.peek());
    }

    /**
     * Returns true only when nothing is open; otherwise it undoes one level and returns false.
     * With the search open and stack [PIN_INFO_PANEL], the first call closes the search, the
     * second returns to DEFAULT, and the third returns true.
     */
    boolean tryExit() {
        if (states.empty() && concurrentDisplayState == ConcurrentDisplayState.NONE)
            return true;

        if (concurrentDisplayState != ConcurrentDisplayState.NONE)
            leaveConcurrentState();
        else {
            leaveState();
        }

        activity.mapSurfaceView.requestRender();
        return false;
    }

    private void setState(State state) {
        // The floor and search buttons are visible only in DEFAULT; the geolocation button in
        // DEFAULT and NAVIGATION.
        showFAB(state == State.DEFAULT, state == State.DEFAULT
                || state == State.NAVIGATION, state == State.DEFAULT);

        switch (state) {
            case DEFAULT:
                // Return to default state
                states.clear();
                activity.routeSelector.resetOriginalOrder();
                activity.routeSelector.clearLocation(RouteSelector.LocationSelectorType.TO);
                activity.routeSelector.clearLocation(RouteSelector.LocationSelectorType.FROM);
                activity.mapSurfaceView.clearFromTo();

                showInfoPanel(false);
                showLocationList(false);
                showSearchSelector(false);
                showNavigation(false);
                break;

            case LOCATION_LIST: {
                // Show all locations Activate the list
                activity.routeSelector.resetOriginalOrder();
                activity.routeSelector.clearLocation(RouteSelector.LocationSelectorType.FROM);

                activity.mapSurfaceView.resetRoute();
                showLocationList(true);
                showSearchSelector(false);
                showInfoPanel(false);
                showNavigation(false);
                break;
            }

            case PIN_SINGLE:
                // Show only the pin in the map, without any panel
                showInfoPanel(false);
                showSearchSelector(false);
                showLocationList(false);
                showNavigation(false);
                break;

            case PIN_INFO_PANEL: {
                // Show a single location Activate the location in the map
                showInfoPanel(true);
                showSearchSelector(false);
                showLocationList(false);
                showNavigation(false);
                break;
            }

            case NAVIGATION:
                // Show an itinerary Activate current position icon
                showNavigation(true);
                showSearchSelector(false);
                showInfoPanel(false);
                showLocationList(false);
                break;
        }
    }

    private void showLocationList(boolean visible) {
        // Each panel may be absent, in which case nothing is toggled; the info-panel and
        // navigation helpers still refresh the options menu.
        if(activity.floorPlanLocationList != null) {
            if (visible) {
                // Opening the list or the info panel stops auto-follow, and opening navigation
                // starts it.
                if (activity.fabGeoloc != null) activity.fabGeoloc.disableAutoFollow();
                activity.mapSurfaceView.setRelatedBooths(null);
                activity.floorPlanLocationList.setVisibility(View.VISIBLE);
            } else {
                activity.floorPlanLocationList.setVisibility(View.GONE);
            }
        }
    }

    private void showInfoPanel(boolean visible) {
        if(activity.routeSelector != null && activity.floorPlanInfoPanel != null) {
            if (visible) {
                if (activity.fabGeoloc != null) activity.fabGeoloc.disableAutoFollow();
                activity.routeSelector.setVisibility(View.VISIBLE);
                activity.floorPlanInfoPanel.setVisibility(View.VISIBLE);
            } else {
                activity.routeSelector.setVisibility(View.GONE);
                activity.floorPlanInfoPanel.setVisibility(View.GONE);
            }
        }
        activity.invalidateOptionsMenu();
    }

    private void showSearchSelector(boolean visible) {
        if (activity.root != null && activity.searchSelector != null) {
            // The root view and the search selector are swapped, so exactly one of them is
            // visible.
            activity.root.setVisibility(visible ? View.GONE : View.VISIBLE);
            activity.searchSelector.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private void showNavigation(boolean visible) {
        if(activity.navigationPanel != null) {
            if(visible) {
                if (activity.fabGeoloc != null) activity.fabGeoloc.enableAutoFollow();
                // Hiding navigation here does not turn navigation mode off; leaveState does that.
                activity.mapSurfaceView.enableNavigationMode(true);
                activity.navigationPanel.setVisibility(View.VISIBLE);
            }
             else {
                activity.navigationPanel.setVisibility(View.GONE);
            }
        }
        activity.invalidateOptionsMenu();
    }

    /**
     * first controls the floor button, second the geolocation button, third the search button.
     */
    private void showFAB(boolean first, boolean second, boolean third) {
        if(activity.fabFloor != null) {
            if (first) activity.fabFloor.show();
            else activity.fabFloor.hide();
        }

        if(activity.fabGeoloc != null) {
            LocationServicesButton fab = activity.fabGeoloc;
            if (second) fab.show();
            else fab.hide();
        }

        if(activity.fabSearch != null) {
            activity.fabSearch.setVisibility(third ? View.VISIBLE : View.GONE);
        }
    }
}
