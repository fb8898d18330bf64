/*
 * Runs the floor plan screen: it inflates the layout, titles the toolbar from the page XML, wires
 * the search selector, the route selector and info panel, the navigation panel, the location list,
 * the map surface and the floating buttons, and then applies whatever the launch intent carries.
 * Every change of screen mode goes through MapActivityUIStateMachine, which all the panel and
 * back-button callbacks consult. The init methods run before that state machine is assigned, so
 * their listeners assume they are only invoked after onCreate has finished. Map, panel and search
 * callbacks all meet in shared fields such as locationSelectorType and the map's from/to elements.
 */
package com.syrivel.android.map;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewManager;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.syrivel.android.R;
import com.syrivel.android.map.floorplan.FloorElement;
import com.syrivel.android.map.floorplan.route.RouteMaker;
import com.syrivel.android.map.panels.FloorPlanInfoPanel;
import com.syrivel.android.map.panels.FloorPlanLocationList;
import com.syrivel.android.map.panels.FloorPlanLocationListAdapter;
import com.syrivel.android.map.panels.NavigationPanel;
import com.syrivel.android.map.panels.RouteSelector;
import com.syrivel.android.map.renderer.MapSurfaceView;
import com.syrivel.android.uicomponents.searchView.SearchSelector;
import com.syrivel.android.uicomponents.searchView.listview.SearchEntity;
import com.syrivel.android.uicomponents.searchView.listview.SearchSelectorResultsAdapter;
import com.syrivel.atouch.domain.geolocalization.GeolocationConstants;
import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.atouch.infrastructure.appdriver.PageLoaderFacade;
import com.syrivel.data.local.EditionPackageResources;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.data.local.sharedpreferences.MapPositionPersistentStorage;
import com.syrivel.domain.entity.Booth;
import com.syrivel.domain.entity.SharedLocation;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.infrastructure.android.dataprovider.BoothDataProvider;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.android.service.data.EventStatType;
import com.syrivel.infrastructure.plist.XMLNode;

import java.util.HashMap;

/**
 * This is the Activity class that is responsible for the FloorPlans.
 */
public class FloorPlanActivity extends AppCompatActivity {

    /**
     * Null once the location button has failed to start and been removed from the layout, so every
     * use checks for null first.
     */
    protected LocationServicesButton fabGeoloc;
    protected MapSurfaceView mapSurfaceView;
    private View fadePanel;
    /**
     * Null when the floor plan has a single floor, because the button is then removed.
     */
    protected FloatingActionButton fabFloor;

    protected RouteSelector routeSelector;

    protected View navigationContainer;
    protected NavigationPanel navigationPanel;
    /**
     * The route endpoint that the currently open search should fill; openSearch sets it and the
     * search result callback reads it.
     */
    private RouteSelector.LocationSelectorType locationSelectorType;
    private View reachedDestinationView;
    protected FloorPlanInfoPanel floorPlanInfoPanel;

    protected FloorPlanLocationList floorPlanLocationList;
    protected SearchSelector searchSelector;

    protected View root;

    protected View exitButton;
    protected View fabSearch;

    /**
     * Decides which panels are showing; back presses and the options menu also depend on its
     * current state.
     */
    private MapActivityUIStateMachine stateMachine;
    protected View fabFav;
    /**
     * Created lazily by getIntentParser and left null when the intent has no extras.
     */
    private FloorPlanActivityIntentParser intentParser;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.floor_plan_activity);

        root = findViewById(R.id.floor_plan_activity_root);
        fadePanel = root.findViewById(R.id.floor_plan_fade_panel);
        // The fade panel covers the map from the start and is hidden only in
        // onFinishChangeFloorPlan, once the first floor geometry has loaded.
        fadePanel.setVisibility(View.VISIBLE);

        // When the parser is null, the title lookup gets a null page id and the map is given an
        // empty floor id.
        FloorPlanActivityIntentParser intentParser = getIntentParser();
        initToolbar(intentParser == null ? null : intentParser.getPageId());

        // initInfoPanel also creates the navigation panel, and both run before initMapSurface
        // because the map listener calls floorPlanInfoPanel and navigationPanel.
        initSearchSelector();
        initInfoPanel();
        initLocationList();

        initMapSurface();
        initFloorSelectorButton();
        initSearchButton();
        initAutoFollowButton();
        mapSurfaceView.updateFloorGeometry(intentParser == null ? "" : intentParser.getFloorId());

        stateMachine = new MapActivityUIStateMachine(this);

        if (intentParser != null) {
            if (intentParser.hasBoothId()) {
                FloorElement booth = mapSurfaceView.getFloorPlanProvider().getBoothById(intentParser.getBoothId());
                if (booth != null) {
                    openBooth(booth.getBoothId(), booth.getShortLabel());

                }

                if(MapPositionPersistentStorage.INSTANCE.getType() == GeolocationConstants.PositionType.I_AM_HERE) {
                    GeolocationPosition position = MapPositionPersistentStorage.INSTANCE.load();

                    // A stored position with an empty foreign id is not applied but is still
                    // cleared, so it is used at most once either way.
                    if(!TextUtils.isEmpty(position.getForeignID())) {
                        routeSelector.setLocation(RouteSelector.LocationSelectorType.FROM, position.getPositionName(),
                                position.getPositionName(), position.getForeignID());
                        mapSurfaceView.setElementFrom(position.getForeignID());
                    }
                    MapPositionPersistentStorage.INSTANCE.clear();
                }
            }

            if (intentParser.hasSharedLocation()) {
                showSharedPosition(intentParser.getSharedLocation()) ;
            }
        }

    }

    /**
     * Scales the shared x and y by the edition's map ratio, or by a fixed fallback when the ratio
     * is 0, to find the booth under that point. For example, with a ratio of 0.5 a point at (200,
     * 100) is looked up at (100, 50). When a booth is found, the screen enters the info panel
     * state and the shared location becomes the route destination. Otherwise only a single pin is
     * shown.
     */
    private void showSharedPosition(SharedLocation sharedLocation) {
        MapPosition position = sharedLocation.getPosition();
        double mapRatio = EditionPackageResources.Companion.getInstance().getMapRatio();
        mapRatio = (mapRatio == 0 ? 0.3924f : (float) mapRatio);
        FloorElement booth = mapSurfaceView.getFloorPlanProvider().getBoothFromMapPosition(MapPosition.newPosition(
                position.getX() * (float) mapRatio, position.getY() * (float) mapRatio, position.getFloorplanName()));
        if (booth != null) {
            stateMachine.enterRootState(MapActivityUIStateMachine.State.PIN_INFO_PANEL);

            mapSurfaceView.setElementToWithRatio(sharedLocation, (float) mapRatio);
            routeSelector.setLocation(RouteSelector.LocationSelectorType.TO, sharedLocation.getFullName()
                    , sharedLocation.getFullName(), booth.getBoothId());
            floorPlanInfoPanel.show(sharedLocation, booth);

        } else {
            stateMachine.enterRootState(MapActivityUIStateMachine.State.PIN_SINGLE);

            mapSurfaceView.setElementToWithRatio(sharedLocation, (float) mapRatio);
        }
    }

    /**
     * Colours the status bar and the toolbar from the edition tones, then takes the title from the
     * "title" attribute of the page XML loaded for the given page id. Any exception during that
     * load leaves the title empty.
     */
    private void initToolbar(String floorplanName){
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(EditionPackageResources.Companion.getInstance().getTone8());
        toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(EditionPackageResources.Companion.getInstance().getTone6());
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        String title;
        try {
            PageLoaderFacade pageLoaderFacade = new PageLoaderFacade(this);
            XMLNode node = pageLoaderFacade.loadPageXml(floorplanName);
            title = node.getAttribute("title");
            getSupportActionBar().setTitle(title);
        } catch (Exception e) {
            getSupportActionBar().setTitle("");
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            // The toolbar's up arrow goes through onBackPressed, so it is subject to the same
            // state machine check as the hardware back button.
            toolbar.setNavigationOnClickListener(v -> onBackPressed());
        }
    }

    /**
     * The floor button is only kept when the provider reports several floors; each click just
     * builds a FloorPlanSelector from the current floor id and the map's floor listener.
     */
    private void initFloorSelectorButton() {
        fabFloor = findViewById(R.id.floor_plan_activity_fab_select_floor);
        if (mapSurfaceView.getFloorPlanProvider().hasManyFloors()) {
            fabFloor.setOnClickListener(v ->
                    new FloorPlanSelector(FloorPlanActivity.this, mapSurfaceView.getFloorId(), mapSurfaceView.getFloorPlanSelectorListener())
            );
        } else {
            ((ViewManager) fabFloor.getParent()).removeView(fabFloor);
            fabFloor = null;
        }
    }

    private void initSearchButton() {
        fabSearch = findViewById(R.id.floor_plan_activity_fab_search);
        // Opening search with type NONE and an empty query makes the chosen result the route
        // destination; see the search result callback.
        fabSearch.setOnClickListener(v -> openSearch(RouteSelector.LocationSelectorType.NONE, "") );
    }

    /**
     * Configures the autoFollow button to be in the correct state
     */
    private void initAutoFollowButton() {
        fabGeoloc = findViewById(R.id.floor_plan_activity_fab_geolocation);

        // start reports whether the location button can run against this map. On true it registers
        // on the event bus, and finish() unregisters it; on false it is removed from the layout.
        if (fabGeoloc.start(mapSurfaceView)) {
            fabGeoloc.registerOnEventBus(true);
        } else {
            ((ViewManager)fabGeoloc.getParent()).removeView(fabGeoloc);
            fabGeoloc = null;
        }
    }

//------------------------------- Activity Lifecycle -------------------------------


    @Override
    public void finish() {
        super.finish();
        if (fabGeoloc!= null) {
            fabGeoloc.registerOnEventBus(false);
        }
    }

    @Override
    protected void onPause() {
        // The map surface is paused and resumed together with the activity.
        super.onPause();
        if (mapSurfaceView != null) {
            mapSurfaceView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mapSurfaceView != null) {
            mapSurfaceView.onResume();
            // Booth user data on the map and in the info panel is reloaded each time the activity
            // returns to the foreground.
            mapSurfaceView.updateBoothUserData();
            floorPlanInfoPanel.showUserData();
        }
    }

//------------------------------- Map Surface -------------------------------
    private void initMapSurface() {
        // The map reports booth taps, manual scrolling, floor switches, route changes and distance
        // updates through this listener.
        mapSurfaceView = findViewById(R.id.floor_plan_activity_map_surface);
        mapSurfaceView.setListener(new MapSurfaceView.OnMapSurfaceViewListener() {
            @Override
            public void onBoothSelected(final FloorElement boothFloorElement, boolean longPress) {
                String boothDatabaseId = boothFloorElement.getBoothId();
                String boothTitle = boothFloorElement.getShortLabel();
                openBooth(boothDatabaseId, boothTitle);
            }

            @Override
            public void onUserMapScroll() {
                if (fabGeoloc != null) {
                    // A manual scroll turns off auto-follow so the camera stops tracking the
                    // user's position.
                    fabGeoloc.disableAutoFollow();
                }
            }

            @Override
            public void onBeginChangeFloorPlan() {
                fadePanel.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinishChangeFloorPlan() {
                // Once the floor has changed, the toolbar title is replaced with that floor plan's
                // title and the fade panel is removed.
                getSupportActionBar().setTitle(FloorPlanSelector.getFloorPlanTitleById(getApplicationContext(), mapSurfaceView.getFloorId()));
                fadePanel.setVisibility(View.GONE);
            }

            @Override
            public void onRouteChanged(RouteMaker route) {
                floorPlanInfoPanel.updateRouteInfo(route);
            }

            @Override
            public void onDistanceToDestinationChanged(GeolocationPosition position) {
                navigationPanel.updateDistanceToDestination(position);
            }
        });
    }

    /**
     * Clears related-booth highlights and lets the location list resolve the booth. The result
     * comes back through the list listener set in initLocationList as state 0 (nothing found), 1
     * (a single element) or more.
     */
    private void openBooth(final String boothDatabaseId, final String boothTitle) {
        mapSurfaceView.setRelatedBooths(null);
        floorPlanLocationList.show(boothDatabaseId, boothTitle);
    }

    private void initNavigationPanel() {
        reachedDestinationView = findViewById(R.id.reached_destination_root);
        navigationPanel = findViewById(R.id.go_now);
        // Runs when navigation ends; reached is true only on arrival, which also clears the route
        // start from the map.
        navigationPanel.setListener((reached) -> {
            stateMachine.leaveState();
            navigationContainer.setVisibility(View.GONE);
            if(reached) {
                floorPlanInfoPanel.reachedToDestination();
                mapSurfaceView.clearElementFrom();
            }
        });

        navigationContainer = findViewById(R.id.floor_plan_activity_navigation_container);
        navigationContainer.setVisibility(View.GONE);
        exitButton = findViewById(R.id.floor_plan_activity_exit_navigation);
        exitButton.setBackgroundColor(EditionPackageResources.Companion.getInstance().getTone6());
        // The exit button only shows a confirmation prompt; navigation ends through the panel
        // listener above.
        exitButton.setOnClickListener(v -> navigationPanel.showExitNavigationPrompt());
    }

//------------------------------- Search -------------------------------
    private void initSearchSelector() {
        searchSelector = findViewById(R.id.search_selector_activity_SearchSelector);
        // Backing out of the search selector goes through the activity's back handling, and
        // therefore through the state machine.
        searchSelector.setListener(this::onBackPressed);

        SearchSelectorResultsAdapter results = new SearchSelectorResultsAdapter(this, entity -> {
            // Leaving the concurrent search state first closes the selector before the result is
            // applied.
            stateMachine.leaveConcurrentState();

            // Map elements are keyed by the booth's foreign id, so the database id is converted
            // here; the result is null when no booth matches.
            String newBoothDatabaseId = getFloorBoothIdByDatabaseId(entity.getBoothId());

            // Search opened from the search button (type NONE) always sets the destination and
            // sends a booth-search statistic carrying the booth's geo zone point id.
            if(locationSelectorType == RouteSelector.LocationSelectorType.NONE) {
                if(!stateMachine.testState(MapActivityUIStateMachine.State.PIN_INFO_PANEL)) {
                    stateMachine.enterState(MapActivityUIStateMachine.State.PIN_INFO_PANEL);
                }

                mapSurfaceView.setElementTo(newBoothDatabaseId);
                routeSelector.setLocation(RouteSelector.LocationSelectorType.TO, entity.getName(), entity.getId(), entity.getBoothId());

                floorPlanInfoPanel.show(entity);

                FloorElement searchedBooth = mapSurfaceView.getFloorPlanProvider().getBoothById(newBoothDatabaseId);
                if (searchedBooth != null) {
                    String foreignID = String.valueOf(searchedBooth.getFloorPlan().getLatticePointProvider().getGeoZonePointOID(newBoothDatabaseId));
                    StatisticSender.send(this.getApplicationContext(), EventStatType.DO_BOOTH_SEARCH_CLICKED, "Map", foreignID);
                }
            }
            else if(routeSelector.setLocation(locationSelectorType, entity.getName(), entity.getId(), entity.getBoothId())) {
                if(!stateMachine.testState(MapActivityUIStateMachine.State.PIN_INFO_PANEL)) {
                    stateMachine.enterState(MapActivityUIStateMachine.State.PIN_INFO_PANEL);
                }
                if (locationSelectorType == RouteSelector.LocationSelectorType.TO) {
                    floorPlanInfoPanel.show(entity);
                }

                switch (locationSelectorType) {
                    case FROM:
                        mapSurfaceView.setElementFrom(newBoothDatabaseId);
                        break;
                    case TO:
                        mapSurfaceView.setElementTo(newBoothDatabaseId);
                        break;
                    default:
                        break;
                }
            }
        });
        searchSelector.setAdapters(results);
    }

//------------------------------- Info Panel -------------------------------
    private void initInfoPanel() {
        routeSelector = findViewById(R.id.route_selector);
        routeSelector.setListener(new RouteSelector.OnRouteSelectorListener() {
            @Override
            public void onRouteSelectorClicked(RouteSelector.LocationSelectorType type, String text) {
                openSearch(type, text);
            }

            @Override
            public void onLocationsSwapped(boolean normalOrder) {
                // normalOrder is passed straight to the map so that the map's endpoints follow the
                // route selector's swap.
                mapSurfaceView.swapFromTo(normalOrder);
            }
        });

        floorPlanInfoPanel = findViewById(R.id.floor_plan_activity_info_panel);
        floorPlanInfoPanel.setListener(new FloorPlanInfoPanel.OnFloorPlanInfoPanelListener() {
            @Override
            public void onRelatedBoothSelected(String newBoothDatabaseId, String boothTitle) {
                // Related booths arrive as database ids and are converted to foreign ids before
                // openBooth.
                final String floorBoothId = getFloorBoothIdByDatabaseId(newBoothDatabaseId);

                openBooth(floorBoothId, boothTitle);
            }

            @Override
            public void onRelatedBoothListChanged(HashMap<String, String> boothNearRelatedDatabaseIds) {
                mapSurfaceView.setRelatedBooths(boothNearRelatedDatabaseIds);
            }

            @Override
            public void onGoNowClicked(SearchEntity location, String boothName, String destination) {
                // Entering NAVIGATION hides the options menu, and the container shown here is
                // hidden again by the navigation panel listener.
                stateMachine.enterState(MapActivityUIStateMachine.State.NAVIGATION);
                navigationPanel.show(mapSurfaceView.getDestinationBooth(), location, boothName, destination,
                        FloorPlanActivity.this.reachedDestinationView);
                navigationContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onUpdateBoothUserData() {
                mapSurfaceView.updateBoothUserData();
            }

            @Override
            public void onPanelShown(String boothId) {
            }
        });
        // Runs inside initInfoPanel so that navigationPanel exists before the map listener can
        // call it.
        initNavigationPanel();
    }

//------------------------------- Location List -------------------------------
    private void initLocationList() {
        floorPlanLocationList = findViewById(R.id.floor_plan_activity_location_list);
        // Tapping an entry in a multi-result list makes that entry the destination and opens the
        // info panel.
        FloorPlanLocationListAdapter adapter = new FloorPlanLocationListAdapter(this, searchEntity -> {
            stateMachine.enterState(MapActivityUIStateMachine.State.PIN_INFO_PANEL);

            routeSelector.setLocation(RouteSelector.LocationSelectorType.TO, searchEntity.getName(), searchEntity.getId(), searchEntity.getBoothId());
            floorPlanInfoPanel.show(searchEntity);
        });
        floorPlanLocationList.setAdapter(adapter);
        floorPlanLocationList.setListener((state, searchEntity, boothId) -> {
            // The states are 0 for nothing found, 1 for a single element and anything else for
            // several elements; each case resets the state machine to a root state.
            if (state == 0) {
                // nothing found
                stateMachine.enterRootState(MapActivityUIStateMachine.State.DEFAULT);
                Toast.makeText(this, ResourceUtils.INSTANCE.getLocalizedString("no_item_found"), Toast.LENGTH_SHORT).show();
            } else if (state == 1) {
                // a single element found
                stateMachine.enterRootState(MapActivityUIStateMachine.State.PIN_INFO_PANEL);
                mapSurfaceView.setElementTo(boothId);
                routeSelector.setLocation(RouteSelector.LocationSelectorType.TO, searchEntity.getName(), searchEntity.getId(), searchEntity.getBoothId());
                floorPlanInfoPanel.show(searchEntity);

                // The statistic records the geo zone point id of the single booth that was found.
                final String foreignID = String.valueOf(mapSurfaceView.getFloorPlanProvider()
                        .getBoothById(boothId).getFloorPlan().getLatticePointProvider().getGeoZonePointOID(boothId));
                StatisticSender.send(this, EventStatType.SET_LOCATION, "Map", foreignID);
            } else {
                // several elements found
                stateMachine.enterRootState(MapActivityUIStateMachine.State.LOCATION_LIST);
                // With several matches the list state is shown, while the map still marks the
                // given booth as the target.
                mapSurfaceView.setElementTo(boothId);
            }
        });
    }

//------------------------------- Menu Bar -------------------------------
    private void openSearch(RouteSelector.LocationSelectorType type, String text) {
        // The concurrent state is set before the selector opens, and the type is stored for the
        // result callback. text pre-fills the query, for example with the route selector's current
        // text.
        stateMachine.setConcurrentState(MapActivityUIStateMachine.ConcurrentDisplayState.SEARCH_SELECTOR);
        locationSelectorType = type;
        searchSelector.openSearch();
        searchSelector.setQueryText(text);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is hidden while the info panel or navigation is showing.
        return canShowOptionsMenu();
    }

    private boolean canShowOptionsMenu() {
        return !stateMachine.testState(MapActivityUIStateMachine.State.PIN_INFO_PANEL) &&
                !stateMachine.testState(MapActivityUIStateMachine.State.NAVIGATION);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The activity only handles the back press itself, normally by closing, when the state
        // machine reports that there is no UI state left to leave.
        if (stateMachine.tryExit()) {
            super.onBackPressed();
        }
    }

//------------------------------- Additional Methods -------------------------------
    public String getFloorBoothIdByDatabaseId(String databaseBoothId) {
        Booth booth = new BoothDataProvider(this).getBoothByID(databaseBoothId);
        return booth == null ? null : booth.getForeignID();
    }

    protected FloorPlanActivityIntentParser getIntentParser() {
        // The parser is built once, on the first call that finds intent extras; without extras it
        // stays null.
        if (intentParser == null && getIntent().getExtras() != null) {
            intentParser = new FloorPlanActivityIntentParser(this, getIntent().getExtras());
        }
        return intentParser;
    }

    public void setListButtonAction(String action) {
        fabFav = findViewById(R.id.floor_plan_activity_fab_fav);
        // An empty or null action hides the button; otherwise each click broadcasts a smart action
        // intent for that action.
        if (TextUtils.isEmpty(action)) {
            fabFav.setVisibility(View.GONE);
        } else {
            fabFav.setVisibility(View.VISIBLE);
            fabFav.setOnClickListener(v -> sendBroadcast(NavigationIntentFactory.newSmartActionIntent(action, this)));
        }
    }

}
