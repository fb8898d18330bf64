/*
 * Hosts the map page. When the page XML loads, it waits for the first global layout pass before
 * building the browsing-mode map into the container and creating a main-thread event bus. It then
 * turns the intent extras into focus or route events. Lifecycle callbacks (pause, resume, save
 * state, retain across configuration change) become events pushed on that bus, so the components
 * plugged into it can react without the activity knowing them. Results from activities started for
 * a result are stored in onActivityResult and replayed on the next onResume. Subscriber methods
 * react to floor changes, locate-me toggling and edition resets.
 */
package com.syrivel.infrastructure.android.activity.map;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.syrivel.android.R;
import com.syrivel.android.common.json.JSONUtils;
import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.atouch.domain.geolocalization.peoplefinder.SharedLocationUtils;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnEditionResetEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnFloorChangedEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocateMeStatusChangedEvent;
import com.syrivel.atouch.infrastructure.appdriver.PageLoaderFacade;
import com.syrivel.common.event.Event;
import com.syrivel.common.event.EventBus;
import com.syrivel.common.util.HashUtil;
import com.syrivel.common.util.file.FileUtil;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.data.local.sharedpreferences.MapPositionPersistentStorage;
import com.syrivel.domain.Constants;
import com.syrivel.domain.entity.SharedLocation;
import com.syrivel.domain.entity.userdata.SharedLocationData;
import com.syrivel.domain.entity.userdata.TargetType;
import com.syrivel.domain.entity.userdata.annotation.DataField;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.event.OnRequestedActivityToBeCloseEvent;
import com.syrivel.domain.map.service.MapUIService;
import com.syrivel.domain.map.utils.IBundle;
import com.syrivel.domain.map.utils.IObjectBundle;
import com.syrivel.domain.map.utils.MapPositionResolver;
import com.syrivel.domain.proxy.AnnotationInvocationHandler;
import com.syrivel.infrastructure.android.activity.PageFragmentActivity;
import com.syrivel.infrastructure.android.activity.permission.PermissionManager;
import com.syrivel.infrastructure.android.dataprovider.UserDataProvider;
import com.syrivel.infrastructure.android.dataprovider.query.UserDataQuery;
import com.syrivel.infrastructure.android.intent.MapIntentFactory;
import com.syrivel.infrastructure.android.utils.AndroidEventBus;
import com.syrivel.infrastructure.android.utils.HandlerEventBus;
import com.syrivel.infrastructure.android.utils.MethodCommandResolverFactory;
import com.syrivel.infrastructure.android.utils.SerializerFactory;
import com.syrivel.infrastructure.android.utils.SimpleObjectBundle;
import com.syrivel.infrastructure.android.view.Toaster;
import com.syrivel.infrastructure.android.view.map.AndroidMapUIService;
import com.syrivel.infrastructure.android.view.map.LocateMeButton;
import com.syrivel.infrastructure.android.view.map.MapViewBrowsingModeBuilder;
import com.syrivel.infrastructure.android.view.map.MapViewContainer;
import com.syrivel.infrastructure.android.view.map.SelectFloorButton;
import com.syrivel.infrastructure.android.view.map.component.SaveFindingComponent;
import com.syrivel.infrastructure.android.view.map.contextmenu.builder.ContextMenuBuilder;
import com.syrivel.infrastructure.android.view.map.event.OnShowContextMenuRequestedEvent;
import com.syrivel.infrastructure.android.view.map.event.OnShowDialogRequestedEvent;
import com.syrivel.infrastructure.android.view.map.event.OnSwitchActivityRequestedEvent;
import com.syrivel.infrastructure.android.view.map.factory.ViewEventFactory;
import com.syrivel.infrastructure.android.view.map.geolocation.MapGLGeolocationComponent;
import com.syrivel.infrastructure.android.view.map.handler.IntentResultHandler;
import com.syrivel.infrastructure.android.view.map.handler.IntentResultHandlerResolver;
import com.syrivel.infrastructure.android.view.map.listener.ActivityChangeRequestedListener;
import com.syrivel.infrastructure.android.view.map.listener.ContextMenuRequestListener;
import com.syrivel.infrastructure.android.view.map.listener.CreateDialogRequestedListener;
import com.syrivel.infrastructure.android.view.utils.DialogResultHandler;
import com.syrivel.infrastructure.plist.XMLNode;
import com.squareup.otto.Subscribe;

/**
 * Map Activity which holds the context of the running Map Page
 */
public class MapActivity extends PageFragmentActivity
        implements ContextMenuRequestListener, CreateDialogRequestedListener, ActivityChangeRequestedListener {

    /**
     * JSON field names read from a shared location's user-data JSON in
     * createRouteToSharedLocation.
     */
    public static final String SHARER_PHOTO_URL = "sharer_photo_url";
    public static final String SHARER_PROFILE_URL = "sharer_profile_url";
    /**
     * Saved-state keys and mode values; onSaveInstanceState writes ROUTE_MODE under
     * CURRENT_MODE_SAVE_KEY whenever a browsing bundle is being carried over.
     */
    public static final String CURRENT_MODE_SAVE_KEY = "current.mode.saved.key";
    public static final String BROWSING_SAVED_KEY = "browsing.mode.saved.key";
    public static final String ROUTE_MODE_SAVED_KEY = "route.mode.saved.key";
    public static final int BROWSING_MODE = 1;
    public static final int ROUTE_MODE = 2;

    private MapViewContainer mapViewContainer;
    private MapViewBrowsingModeBuilder mapViewBrowsingModeBuilder;
    private LocateMeButton locateMeToggleButton;
    /**
     * Initial bus used until switchMode replaces it with a HandlerEventBus, so events pushed
     * before the map is loaded reach only whatever this bus holds.
     */
    private EventBus eventBus = new AndroidEventBus();
    /**
     * Wraps the restored state, or an empty bundle on a fresh start; loadMap adds the default
     * floorplan id to it before it is passed to switchMode and the load event.
     */
    private IBundle activitySavedInstance;
    /**
     * Kept from onCreate until loadMap consumes it, then cleared so the restored-objects event
     * fires only once.
     */
    private Object lastNonConfigurationInstance;
    private ViewEventFactory eventFactory;
    private MapUIService services;
    private ContextMenuBuilder currentContextMenuBuilder;
    private MapGLGeolocationComponent mapGLGeolocationComponent;
    /**
     * Set after the first registration so registerForContextMenu is called on the container at
     * most once.
     */
    private Boolean mapViewContainerRegisteredForContextMenu = false;
    /**
     * NULL means no pending result; onActivityResult sets a real handler and onResume runs it and
     * resets it to NULL.
     */
    private IntentResultHandler resultHandler = IntentResultHandler.NULL;

    // Bundle from save instance state
    private Bundle savedBrowsingBundle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read here because the retained object is only available from the framework at creation;
        // it is applied later in switchMode.
        lastNonConfigurationInstance = getLastNonConfigurationInstance();
        activitySavedInstance = savedInstanceState == null ? SerializerFactory.createEmptyBundle()
                : SerializerFactory.createFromBundle(savedInstanceState);

        // Initialize saved bundles
        if (savedInstanceState != null) {
            savedBrowsingBundle = savedInstanceState.getBundle(BROWSING_SAVED_KEY);
        }

        // Service calls go through an AnnotationInvocationHandler proxy wrapping
        // AndroidMapUIService, using the command resolver built for this activity.
        services = AnnotationInvocationHandler.createProxy(
                new AndroidMapUIService(this), MapUIService.class,
                MethodCommandResolverFactory.createStatSenderCommandResolver(this)
        );
        eventFactory = new ViewEventFactory();
        // Created once per activity; switchMode plugs it into each new bus it builds.
        mapGLGeolocationComponent = new MapGLGeolocationComponent(this, eventFactory);

        initActionBar();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The builder stays null if loadMap stopped early (no container) or layout never happened,
        // so the presenters are unregistered only when they were registered.
        if (mapViewBrowsingModeBuilder != null) {
            mapViewBrowsingModeBuilder.getBrowsingModePresenter().unregisterEventBus();
            mapViewBrowsingModeBuilder.getBrowsingModeContextMenuComponent().unregisterEventBus();
        }

        // Only non-null when the location feature is included, matching the register call in
        // initLocationToggleButton.
        if (locateMeToggleButton != null) {
            BaseEventBus.unregister(locateMeToggleButton);
        }
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        return createConfigInstanceObject();
    }

    /**
     * Components on the bus fill the bundle in response to the retain event; the framework hands
     * the bundle back through getLastNonConfigurationInstance, and switchMode then republishes it
     * as a restored event.
     */
    private Object createConfigInstanceObject() {
        // push event on same event bus
        SimpleObjectBundle bundle = new SimpleObjectBundle();
        Event event = eventFactory.createOnRetainExpensiveObjectEvent(bundle);
        eventBus.push(event);
        return bundle;
    }

    /**
     * @{inherit}
     */
    @Override
    protected synchronized void loadPage(XMLNode xmlNode) {
        super.loadPage(xmlNode);

        // View needs to be completely loaded before handling map instructions on it,
        // so delay execution until content is fully loaded.
        final View rootLayout = getWindow().getDecorView();
        ViewTreeObserver viewTreeObserver = rootLayout.getViewTreeObserver();
        // The decor view's global layout fires once the content views are measured and laid out,
        // which is when findViewById on the map container can succeed.
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Stop observer so it won't be called again
                final ViewTreeObserver viewTreeObserver = rootLayout.getViewTreeObserver();
                // Removed before loading, because later layout passes would otherwise rebuild the
                // map and replace the bus each time.
                viewTreeObserver.removeOnGlobalLayoutListener(this);

                loadMap();
                // Runs the resume logic again now that the map and its bus exist, so the resume
                // event and any pending result handler reach the new components.
                onResume();
            }
        });
    }

    private void loadMap() {
        // A page without the container gets a failure toast and nothing else: no mode is built, no
        // intent extras are handled and the buttons are not set up.
        mapViewContainer = (MapViewContainer) findViewById(R.id.mapViewContainer);
        if (mapViewContainer == null) {
            Toaster.newFailedMessage(this,
                    ResourceUtils.INSTANCE.getLocalizedString("map_error_msg_map_not_found")).show();
            return;
        }

        // Load default floorplan id
        activitySavedInstance.putString(services.getDefaultFloorplanBundleKey(), mapViewContainer.getFloorplanID());
        switchMode(activitySavedInstance, lastNonConfigurationInstance);
        lastNonConfigurationInstance = null;


        // Each processor acts only when its own extra is present and non-empty; all of them push
        // before the load event.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            processFocusOnBoothIntentRequest(extras);
            processRouteToIntentRequest(extras);
            processRouteToSharedLocationIntentRequest(extras);
        }

        // The load event carries the same saved bundle that switchMode received.
        eventBus.push(eventFactory.newOnLoadEvent(this, activitySavedInstance));

        // Depends on switchMode having set mapViewBrowsingModeBuilder, so it must stay after
        // switchMode.
        initFloorSelectButton(mapViewContainer);
        initLocationToggleButton(mapViewContainer);
    }
    
    private void initLocationToggleButton(final ViewGroup parent) {
        locateMeToggleButton = (LocateMeButton) parent.findViewById(R.id.map_locate_me_button);
        if (locateMeToggleButton != null) {

            // Without the location feature the button is hidden, removed from its parent and
            // nulled, so onDestroy skips unregistering it.
            if (PermissionManager.checkFeatureIncluded(getApplicationContext(), PermissionManager.IncludedFeatures.LOCATION)) {
                BaseEventBus.register(locateMeToggleButton);
            } else {
                locateMeToggleButton.setVisibility(View.GONE);
                parent.removeView(locateMeToggleButton);
                locateMeToggleButton = null;
            }
        }
    }

    private void initFloorSelectButton(final ViewGroup root) {
        SelectFloorButton selectFloorButton = (SelectFloorButton) root.findViewById(R.id.map_floor_select_button);
        if (selectFloorButton != null) {
            selectFloorButton.setMapView(mapViewBrowsingModeBuilder.getMapView());
        }
    }

    private void processFocusOnBoothIntentRequest(Bundle bundle) {
        // The display label comes from the localized "booth" format string; for id "12" it is that
        // string formatted with "12".
        String boothId = bundle.getString("targetParameterValue");
        if (!TextUtils.isEmpty(boothId)) {
            MapPosition boothPosition = new MapPositionResolver(this).newPositionFromGeozone(
                    boothId,
                    String.format(ResourceUtils.INSTANCE.getLocalizedString("booth"), boothId)
            );
            eventBus.push(eventFactory.newSearchLocationSelectedEvent(boothPosition, null, false));
        }
    }

    private void processRouteToIntentRequest(Bundle bundle) {
        String targetBoothId = bundle.getString("ROUTE_TO_BOOTH");
        if (!TextUtils.isEmpty(targetBoothId)) {
            // The start point is the last position saved in MapPositionPersistentStorage, labelled
            // with the localized "my position" text.
            MapPosition startPosition = getUserStartPosition();
            MapPosition endPosition = services.resolveGeozonePosition(targetBoothId);
            eventBus.push(eventFactory.newOnWayFindingSelected(startPosition, endPosition, null, false));
        }
    }

    private MapPosition getUserStartPosition() {
        GeolocationPosition userStartPosition = MapPositionPersistentStorage.INSTANCE.load();
        return MapPosition.newPosition(
                userStartPosition.getX(),
                userStartPosition.getY(),
                userStartPosition.getFloorplan(),
                ResourceUtils.INSTANCE.getLocalizedString("map_wayfinding_my_position_button")
        );
    }

    private void processRouteToSharedLocationIntentRequest(Bundle bundle) {
        String sharedLocationId = bundle.getString("ROUTE_TO_SHARED_LOCATION");
        if (!TextUtils.isEmpty(sharedLocationId)) {
            // The empty instance only supplies the class and group type for the query. The filters
            // match target type SHARED_LOCATION and the requested target id, and the row reaches
            // the result strategy.
            SharedLocationData result = new SharedLocationData();
            UserDataQuery.newQuery(getBaseContext())
                    .forClass(result.getClassType())
                    .andGroupName(result.getGroupType())
                    .filter(DataField.ColumnType.TARGET_TYPE, TargetType.SHARED_LOCATION.toString())
                    .filter(DataField.ColumnType.TARGET_ID, sharedLocationId)
                    .execute(createUserDataResultStrategy(result), SharedLocationData.FACTORY);
        }
    }

    private void createRouteToSharedLocation(SharedLocationData result) {
        MapPosition targetPosition = SharedLocationUtils.newFactory().newConverter(this).fromData(result);

        // When the converter returns MapPosition.NULL, nothing is pushed and no message is shown.
        if (targetPosition.notEquals(MapPosition.NULL)) {
            MapPosition userProfileLocation = getUserStartPosition();

            // Stays empty unless a photo URL is present. In that case it becomes a file name made
            // of the localized shared-location folder name and the MD5 of the photo URL, not the
            // URL itself.
            String sharerProfileUrl = Constants.EMPTY_STRING;
            String imageUrl = JSONUtils.getFieldFromJSON(result.getUserDataJSON(), SHARER_PHOTO_URL);
            if (!TextUtils.isEmpty(imageUrl)) {
                sharerProfileUrl = FileUtil.concatFileName(
                        getBaseContext().getString(R.string.shared_location_folder_name),
                        HashUtil.hashMD5(imageUrl));
            }

            // The profile URL is passed as read, possibly empty.
            String eventSharerUrl = JSONUtils.getFieldFromJSON(result.getUserDataJSON(), SHARER_PROFILE_URL);
            SharedLocation sharedLocation = new SharedLocation(
                    targetPosition,
                    result.getFullName(),
                    sharerProfileUrl,
                    eventSharerUrl);

            eventBus.push(eventFactory.newOnWayFindingSelected(userProfileLocation, targetPosition, sharedLocation, false));
        }
    }

    private UserDataProvider.ResultStrategy<SharedLocationData> createUserDataResultStrategy( final SharedLocationData newData) {
        UserDataProvider.ResultStrategy<SharedLocationData> resultStrategy =
                new UserDataProvider.ResultStrategy<SharedLocationData>() {

                    @Override
                    public void onSuccess(SharedLocationData result) {
                        // Success builds and pushes the route; failure shows a toast and pushes
                        // nothing.
                        createRouteToSharedLocation(result);
                    }

                    @Override
                    public void onFail() {
                        Toaster.newFailedMessage(getBaseContext(),
                                ResourceUtils.INSTANCE.getLocalizedString("cannot_display_sharedLocation")).show();
                    }
                };
        return resultStrategy;
    }

    private void initActionBar() {
        // In landscape the action bar is hidden when one exists; portrait leaves it as is.
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE && getActionBar() != null) {
            getActionBar().hide();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A null outState still produces a null bundle, so the save event is pushed in every case.
        IBundle bundle = outState == null ? SerializerFactory.createNullBundle()
                : SerializerFactory.createFromBundle(outState);

        eventBus.push(eventFactory.newOnSaveEvent(bundle));

        if (outState != null) {
            // The carried-over browsing bundle is written back together with ROUTE_MODE as the
            // current mode.
            if (savedBrowsingBundle != null) {
                outState.putBundle(BROWSING_SAVED_KEY, savedBrowsingBundle);
                outState.putInt(CURRENT_MODE_SAVE_KEY, ROUTE_MODE);
            }
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // The builder is set in onContextMenuShowRequested just before openContextMenu, which
        // triggers this callback.
        currentContextMenuBuilder.buildMenu(menu, getMenuInflater());
    }

    @Override
    protected void onPause() {
        super.onPause();
        eventBus.push(eventFactory.createOnPauseEvent());
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The pending handler runs after the saved-findings reset and is then cleared, so each
        // result is applied on exactly one resume.
        if (resultHandler != IntentResultHandler.NULL) {
            // WARNING: this resets the data in save findings before the pending result is handled.
            SaveFindingComponent.resetData(this);
            resultHandler.handle(eventBus, eventFactory);
            resultHandler = IntentResultHandler.NULL;
        }
        eventBus.push(eventFactory.createOnResumeEvent(this));
    }

    /**
     * Sets the page title from the map page of the given floorplan, or an empty title if it can't be loaded.
     */
    public void resolvePageTitleForFloorplan(String floorplanName) {
        // Cleared first so a failed load leaves an empty title rather than the previous floor's.
        setPageTitle("");

        // The floorplan name is mapped to a page name, and that page's XML "title" attribute
        // becomes the title.
        String mapPageName = MapIntentFactory.buildMapPageName(this, floorplanName);
        try {
            XMLNode loadedPage = new PageLoaderFacade(this).loadPageXml(mapPageName);
            String title = loadedPage.getAttribute("title");
            setPageTitle(title);

        } catch (Exception e) {
            setPageTitle("");
        }
    }

    @Override
    public void listenTo(EventBus eventBus) {
        // These four event types on the given bus are dispatched to this activity's listener
        // methods.
        eventBus.register(OnShowContextMenuRequestedEvent.class, this);
        eventBus.register(OnShowDialogRequestedEvent.class, this);
        eventBus.register(OnSwitchActivityRequestedEvent.class, this);
        eventBus.register(OnRequestedActivityToBeCloseEvent.class, this);
    }

    /**
     * @{inherit}
     */
    @Override
    public void onDialogCreateRequested(Intent intent, DialogResultHandler resultHandler) {
        // The request code is always 0, so onActivityResult resolves the handler from request code
        // 0 and the returned data.
        startActivityForResult(intent, 0);
    }

    /**
     * @{inherit}
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK replaces the pending handler; a cancelled result leaves any earlier one
        // in place.
        if (resultCode == Activity.RESULT_OK) {
            resultHandler = IntentResultHandlerResolver.resolve(requestCode, this, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * @{inherit}
     */
    @Override
    public void onSwitchActivityRequested(Intent newIntent) {
        // Requested intents are broadcast
        sendBroadcast(newIntent);
    }

    @Override
    public void onRequestedToClose() {
        // Closes the activity when a component requests it through the bus.
        finish();
    }

    @Override
    public void onContextMenuShowRequested(View view, ContextMenuBuilder menuBuilder) {
        // Any open menu is closed before the new builder is stored, so the next
        // onCreateContextMenu uses this builder.
        closeContextMenu();
        currentContextMenuBuilder = menuBuilder;
        if (!mapViewContainerRegisteredForContextMenu) {
            // Needs mapViewContainer to be set, which only happens after loadMap found it.
            registerForContextMenu(mapViewContainer);
            mapViewContainerRegisteredForContextMenu = true;
        }
        openContextMenu(mapViewContainer);
    }

    private void switchMode(IBundle savedInstance, Object lastNonConfigurationInstance) {
        // Cleared so a rebuild does not stack a second map view in the container.
        mapViewContainer.removeAllViews();

        // Each call creates a fresh bus that posts on the main looper, plugs in this activity's
        // listeners, then the geolocation component.
        eventBus = new HandlerEventBus(new Handler(getMainLooper())).plug(this);
        eventBus.plug(mapGLGeolocationComponent);

        // The builder creates the browsing-mode views inside the container and shares the same
        // factory, bus and services.
        mapViewBrowsingModeBuilder = new MapViewBrowsingModeBuilder(eventFactory, eventBus, services).buildInto(mapViewContainer);

        mapViewBrowsingModeBuilder.getBrowsingModePresenter().registerEventBus();
        mapViewBrowsingModeBuilder.getBrowsingModeContextMenuComponent().registerEventBus();

        if (lastNonConfigurationInstance != null) {
            // The retained object is cast to IObjectBundle and replayed so components can take
            // back their expensive objects.
            eventBus.push(eventFactory.newOnExpensiveObjectRestoredEvent((IObjectBundle) lastNonConfigurationInstance));
        }
    }

    @Subscribe
    public void onFloorChangedEvent(OnFloorChangedEvent event) {
        // The new floor's page title becomes the activity title.
        resolvePageTitleForFloorplan(event.getFloorName());
    }

    @Subscribe
    public void OnLocateMeStatusChangedEvent(OnLocateMeStatusChangedEvent event) {
        if (mapViewBrowsingModeBuilder != null) {
            // Ignored until the map mode is built; afterwards the presenter follows the marker
            // while locate-me is enabled.
            mapViewBrowsingModeBuilder.getBrowsingModePresenter().setFollowMapMarker(event.getEnabled());
        }
    }

    @Override
    @Subscribe
    public void onEditionResetEvent(OnEditionResetEvent event) {
        // A reset of the edited data closes the activity.
        finish();
    }
}
