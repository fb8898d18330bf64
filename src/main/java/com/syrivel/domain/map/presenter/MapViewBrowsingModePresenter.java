/*
 * Drives the browsing-mode map. It tracks the user's position, the displayed floorplan, an active
 * way-finding route, a search pin and a shared location, and redraws the matching shapes on the
 * MapView whenever one of them changes. Events reach it in two ways: through the listener
 * callbacks registered in listenTo, and through the @Subscribe location handler on BaseEventBus.
 * Each handler updates the state fields, then calls drawAllShapes or a narrower draw method.
 * setView must run before any handler that touches mapView. State is kept across recreation by
 * onSave/onLoad, which replay stored results back through the event bus.
 */
package com.syrivel.domain.map.presenter;

import android.animation.ValueAnimator;
import android.content.Context;

import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.atouch.domain.geolocalization.GeolocationConstants;
import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnFloorChangedEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocationChanged;
import com.syrivel.common.event.EventBus;
import com.syrivel.data.local.sharedpreferences.MapPositionPersistentStorage;
import com.syrivel.domain.entity.SharedLocation;
import com.syrivel.domain.map.builder.MapNotificationBuilder;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.event.EventFactory;
import com.syrivel.domain.map.event.OnBoothSelectionClearedEvent;
import com.syrivel.domain.map.event.OnExpensiveObjectRestoredEvent;
import com.syrivel.domain.map.event.OnLoadStateEvent;
import com.syrivel.domain.map.event.OnRetainExpensiveObjectEvent;
import com.syrivel.domain.map.event.OnSaveStateEvent;
import com.syrivel.domain.map.event.OnSearchLocationSelectedEvent;
import com.syrivel.domain.map.event.OnUserLocationSelectedEvent;
import com.syrivel.domain.map.event.OnUserPositionLostEvent;
import com.syrivel.domain.map.event.OnWayFindingClearedEvent;
import com.syrivel.domain.map.event.OnWayFindingCreatedEvent;
import com.syrivel.domain.map.event.OnWayFindingRestoredEvent;
import com.syrivel.domain.map.factory.BrowsingModeShapeFactory;
import com.syrivel.domain.map.factory.MarkerShapeFactory;
import com.syrivel.domain.map.listener.SaveRestoreStateListener;
import com.syrivel.domain.map.listener.SearchLocationSelectedListener;
import com.syrivel.domain.map.listener.UserLocationSelectedListener;
import com.syrivel.domain.map.listener.UserPositionLostEventListener;
import com.syrivel.domain.map.listener.UserPositionSelectionCanceledListener;
import com.syrivel.domain.map.listener.WayFindingListener;
import com.syrivel.domain.map.route.FloorplanPath;
import com.syrivel.domain.map.route.PathCollection;
import com.syrivel.domain.map.route.astar.AStarUtil;
import com.syrivel.domain.map.service.MapUIService;
import com.syrivel.domain.map.shape.DynamicShape;
import com.syrivel.domain.map.shape.Shape;
import com.syrivel.domain.map.utils.IBundle;
import com.syrivel.domain.map.utils.IObjectBundle;
import com.syrivel.domain.map.view.MapView;
import com.syrivel.infrastructure.android.SmartActionType;
import com.syrivel.infrastructure.android.activity.map.ResultCodeType;
import com.syrivel.infrastructure.android.activity.permission.PermissionManager;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.android.view.map.LocateMeButton;
import com.syrivel.infrastructure.android.view.map.animation.UserLocationAnimator;
import com.syrivel.infrastructure.android.view.map.component.MapMarkerComponent;
import com.syrivel.infrastructure.android.view.map.component.SaveFindingComponent;
import com.syrivel.infrastructure.android.view.map.event.OnPauseEvent;
import com.syrivel.infrastructure.android.view.map.event.OnResumeEvent;
import com.syrivel.infrastructure.android.view.map.listener.OnPauseResumeListener;
import com.syrivel.infrastructure.android.view.map.utils.GeometryUtils;
import com.squareup.otto.Subscribe;

/**
 * Implements the listener interfaces so the injected EventBus can dispatch map events to it, and
 * acts as the update listener of its own animateMapPosition animator.
 */
public class MapViewBrowsingModePresenter implements SaveRestoreStateListener, SearchLocationSelectedListener,
        WayFindingListener, OnPauseResumeListener, UserPositionSelectionCanceledListener, UserLocationSelectedListener,
        UserPositionLostEventListener, ValueAnimator.AnimatorUpdateListener {
    /**
     * Fraction of the screen that the first route segment's bounds should fill when
     * focusToFirstPath calls focusOnRect.
     */
    private static final float BOOTH_WAY_FINDING_SCREEN_PROPORTION = 0.5F;
    /**
     * Length of each pan from animateFromPosition toward the user position; onAnimationUpdate
     * receives frames over this span.
     */
    private static final long POSITION_ANIMATION_DURATION_MS = 2000L;
    /**
     * Bundle key that onSave writes currentFloorplan under, and that onLoad checks before the
     * service's default key.
     */
    private static final String CURRENT_FLOORPLAN_KEY = "current.floorplan";
    /**
     * Static and publicly writable; onLocationChangedEvent sets it to the displayed floorplan only
     * when a live fix lies on that floorplan.
     */
    public static String GEO_LOCATED_FLOOR_PLAN;
    /**
     * Action prefix for the broadcast sent when the shared-location icon is tapped; the profile
     * URL is appended after the slash.
     */
    private static final String OPEN_URL_WITH_AUTH = SmartActionType.OPEN_URL_WITH_AUTHENTICATION.action() + "/";
    private final Context context;
    private final PermissionManager permissionManager;
    private MapUIService services;
    private MapView mapView;
    private EventFactory eventFactory;
    private BrowsingModeShapeFactory browsingModeShapeFactory;
    private MapNotificationBuilder notificationBuilder;
    private PathCollection currentWayFinding;
    private EventBus eventBus;
    private Shape currentWayFindingShape;
    private Shape searchLocationShape;
    private boolean isSearchLocationSelected;
    private GeolocationPosition currentUserGeolocationPosition;
    private MapMarkerComponent markerComponent;
    private UserLocationAnimator locationAnimator;
    private DynamicShape sharedLocationIconShape;
    /**
     * Assigned only in onFloorplanLoaded, and only when the loaded name differs; every visibility
     * and floorplan-switch decision compares against it.
     */
    private String currentFloorplan = "";
    /**
     * Animates from 0 to 1; its fraction drives the interpolation in onAnimationUpdate. focusAt
     * starts or cancels it, and centerMap cancels it.
     */
    private final ValueAnimator animateMapPosition = ValueAnimator.ofFloat(0, 1).setDuration(POSITION_ANIMATION_DURATION_MS);
    private MapPosition currentUserPosition;
    private SharedLocation sharedLocation;
    /**
     * True once the shared-location icon has been built for the current floorplan.
     * onFloorplanLoaded, clearSharedLocation and onSearchLocationSelected reset it, so the next
     * draw rebuilds the icon.
     */
    private boolean sharedLocationInitialized;
    /**
     * Passed to locationAnimator.playAnimationTo. onUserPositionLost sets it true, live fixes set
     * it false, and onUserLocationSelected derives it from whether location is enabled.
     */
    private boolean isCurrentPositionLastKnownLocation = false;
    /**
     * Start point of the current pan. Each animation frame moves it to the point just centered, so
     * a new pan continues from where the map last was.
     */
    private MapPosition animateFromPosition = MapPosition.newNullPosition();
    private boolean followMapMarker = true;
    private boolean needToLoadGeoLocatedFloorplan = true;

    /**
     * Seeds the route, search and shared-icon fields with the factory's null shapes, so later
     * clear, replaceWith and setVisible calls always have an object to act on.
     */
    public MapViewBrowsingModePresenter(Context context, MapUIService services, BrowsingModeShapeFactory browsingModeShapeFactory,
                                        MapNotificationBuilder notificationBuilder, MarkerShapeFactory markerShapeFactory,
                                        EventFactory eventFactory, EventBus eventBus) {
        this.context = context;
        this.services = services;
        this.eventFactory = eventFactory;
        this.eventBus = eventBus;
        this.browsingModeShapeFactory = browsingModeShapeFactory;
        this.notificationBuilder = notificationBuilder;
        animateMapPosition.addUpdateListener(this);
        currentWayFindingShape = browsingModeShapeFactory.newNullShape();
        searchLocationShape = browsingModeShapeFactory.newNullShape();
        currentUserGeolocationPosition = GeolocationPosition.NULL;
        locationAnimator = new UserLocationAnimator(this.browsingModeShapeFactory);
        sharedLocationIconShape = browsingModeShapeFactory.newNullDynamicShape();
        markerComponent = new MapMarkerComponent(markerShapeFactory);
        permissionManager = PermissionManager.newInstance(context);
        // Must come after locationAnimator is created, because invalidateCurrentPosition hides the
        // marker through it.
        invalidateCurrentPosition();
    }

    /**
     * Forgets the user position and hides its marker. Called at construction, on pause, and when
     * position selection is cancelled.
     */
    private void invalidateCurrentPosition() {
        currentUserPosition = MapPosition.newNullPosition();
        locationAnimator.setVisible(false);
    }

    /**
     * Registers for every event type handled through the injected bus. OnLocationChanged arrives
     * separately through BaseEventBus, via registerEventBus.
     */
    @Override
    public void listenTo(EventBus eventBus) {
        eventBus.register(OnWayFindingClearedEvent.class, this);
        eventBus.register(OnWayFindingCreatedEvent.class, this);
        eventBus.register(OnLoadStateEvent.class, this);
        eventBus.register(OnSaveStateEvent.class, this);
        eventBus.register(OnSearchLocationSelectedEvent.class, this);
        eventBus.register(OnExpensiveObjectRestoredEvent.class, this);
        eventBus.register(OnRetainExpensiveObjectEvent.class, this);
        eventBus.register(OnWayFindingRestoredEvent.class, this);
        eventBus.register(OnBoothSelectionClearedEvent.class, this);
        eventBus.register(OnPauseEvent.class, this);
        eventBus.register(OnResumeEvent.class, this);
        eventBus.register(OnUserLocationSelectedEvent.class, this);
        eventBus.register(OnUserPositionLostEvent.class, this);
        eventBus.register(OnUserPositionLostEvent.class, this);
    }

    /**
     * Handles a live location fix: clears the last-known flag and redraws with the new position
     * without forcing a visible-map update. It records GEO_LOCATED_FLOOR_PLAN if the fix is on the
     * displayed floorplan, then lets focusAt pan or switch floorplan.
     */
    @Subscribe
    public void onLocationChangedEvent(OnLocationChanged event) {
        GeolocationPosition position = event.getPosition();
        isCurrentPositionLastKnownLocation = false;

        // Must precede focusAt, which compares animateFromPosition against the currentUserPosition
        // set here.
        displayUserPosition(position, false);

        MapPosition mapPosition = MapPosition.newPosition(position);
        if (mapPosition.isInFloorplan(currentFloorplan)) {
            GEO_LOCATED_FLOOR_PLAN = currentFloorplan;
        }
        focusAt(mapPosition);
    }

    /**
     * Marks the position as last known. With the browsing-mode switch enabled, it redraws with a
     * forced update; otherwise it only stores the position and draws nothing.
     */
    @Override
    public void onUserPositionLost(GeolocationPosition position, boolean switchToMapBrowsingModeEnabled, boolean isCalledOnRestoreState) {
        this.isCurrentPositionLastKnownLocation = true;
        if (switchToMapBrowsingModeEnabled) {
            displayUserPosition(position, true);
        } else {
            currentUserPosition = MapPosition.newPosition(position);
            currentUserGeolocationPosition = position;
        }
    }

    @Override
    public void onUserLocationSelected(GeolocationPosition position, boolean switchToMapBrowsingModeEnabled, boolean isCalledOnRestoreState) {
        // The position counts as last known whenever the permission manager reports location as
        // disabled.
        this.isCurrentPositionLastKnownLocation = !permissionManager.isLocationEnabled();
        if (switchToMapBrowsingModeEnabled) {
            // Centering is skipped when the event is replayed during a restore.
            if (!isCalledOnRestoreState) {
                centerMap(MapPosition.newPosition(position));
            }
            displayUserPosition(position, true);
            // May push a stored way-finding or search event back onto the bus.
            displaySearchResult(context);
        } else {
            currentUserPosition = MapPosition.newPosition(position);
            currentUserGeolocationPosition = position;
        }
    }

    /**
     * Acts only while the locate-me button is tracking; in any other state it just stores the
     * position. On the displayed floorplan, if the pan start already equals the user position
     * there is nothing to move, so the animator is cancelled; otherwise a pan starts. On another
     * floorplan, that floorplan is loaded instead of panning.
     */
    private void focusAt(MapPosition position) {
        if(LocateMeButton.LOCATE_ME_STATE == LocateMeButton.LocateMeButtonState.TRACKING) {
            if (position.isInFloorplan(currentFloorplan)) {
                if (animateFromPosition.equals(currentUserPosition)) {
                    this.animateMapPosition.cancel();
                } else {
                    this.animateMapPosition.start();
                }
            } else {
                mapView.loadFloorplan(position.getFloorplanName());
                needToLoadGeoLocatedFloorplan = false;
            }
        } else {
            currentUserPosition = MapPosition.newPosition(position);
        }
    }

    public void setFollowMapMarker(boolean followMapMarker) {
        this.followMapMarker = followMapMarker;
        if(!followMapMarker) {
            this.needToLoadGeoLocatedFloorplan = true;
            // Offsets the pan start by one unit so it no longer equals currentUserPosition. The
            // next tracking focusAt then starts a pan instead of cancelling. For example, a user
            // at (10, 20) gives a start of (11, 21).
            this.animateFromPosition = MapPosition.newPosition(currentUserPosition.getX() + 1, currentUserPosition.getY() + 1, currentUserPosition.getFloorplanName());
        }
    }

    /**
     * Each frame blends animateFromPosition toward currentUserPosition by the animated fraction
     * and centers the map there. The blended point then becomes the new start, so later frames
     * blend from an already-moved point.
     */
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float x = GeometryUtils.lerp(animateFromPosition.getX(), currentUserPosition.getX(), animation.getAnimatedFraction());
        float y = GeometryUtils.lerp(animateFromPosition.getY(), currentUserPosition.getY(), animation.getAnimatedFraction());

        this.mapView.centerMap(x, y);
        this.animateFromPosition = MapPosition.newPosition(x, y, currentFloorplan);
    }

    /**
     * Loads the target floorplan if it is not displayed, then cancels any running pan so
     * onAnimationUpdate cannot pull the view away, and centers directly.
     */
    private void centerMap(MapPosition mapPosition) {
        if (!mapPosition.isInFloorplan(currentFloorplan)) {
            mapView.loadFloorplan(mapPosition.getFloorplanName());
        }
        animateMapPosition.cancel();
        this.mapView.centerMap(mapPosition.getX(), mapPosition.getY());
    }

    /**
     * Stores both the map and geolocation forms of the position before redrawing, because
     * drawCurrentPositionShape reads both fields.
     */
    private void displayUserPosition(GeolocationPosition position, boolean forceUpdateToVisibleMap) {
        this.currentUserPosition = MapPosition.newPosition(position);
        this.currentUserGeolocationPosition = position;
        drawAllShapes(forceUpdateToVisibleMap);
    }

    /**
     * Order matters: drawing the shared icon sets sharedLocationInitialized when a shared location
     * exists. drawWayFindingShape then passes the negated flag to the route shape factory.
     */
    private void drawAllShapes(boolean forceUpdateToVisibleMap) {
        drawSharedLocationIconShape();
        drawWayFindingShape();
        drawCurrentPositionShape(forceUpdateToVisibleMap);
        markerComponent.drawMarkersShapes();
    }

    /**
     * Builds a route shape from the displayed floorplan's paths. With no route, or no paths on
     * this floorplan, the old shape is replaced by a fresh null shape.
     */
    private void drawWayFindingShape() {
        Shape oldShape = currentWayFindingShape;
        Shape newShape = browsingModeShapeFactory.newNullShape();
        if (currentWayFinding != null && !currentWayFinding.getPathsForFloorplan(currentFloorplan).isEmpty()) {
            newShape = browsingModeShapeFactory.newWayFindingShape(currentWayFinding.getPathsForFloorplan(currentFloorplan), !sharedLocationInitialized);
            currentWayFindingShape = newShape;
        }
        swapShape(oldShape, newShape);
    }

    /**
     * Does nothing without a shared location. The icon is rebuilt only once per initialization
     * cycle: the previous icon is cleared, then a real icon is made if the location lies on the
     * displayed floorplan, or a null dynamic shape otherwise. Visibility is reasserted on every
     * call.
     */
    private void drawSharedLocationIconShape() {
        if (this.sharedLocation != null) {
            MapPosition sharedLocationIconPosition = this.sharedLocation.getPosition();
            if (!sharedLocationInitialized) {
                sharedLocationIconShape.clear();
                DynamicShape newSharedLocationIconShape;
                if (sharedLocationIconPosition.isInFloorplan(currentFloorplan)) {
                    newSharedLocationIconShape = browsingModeShapeFactory.newSharedLocationShape(sharedLocation);
                } else {
                    newSharedLocationIconShape = browsingModeShapeFactory.newNullDynamicShape();
                }
                sharedLocationIconShape = newSharedLocationIconShape;
                sharedLocationIconShape.draw();
                sharedLocationInitialized = true;
            }
            sharedLocationIconShape.setVisible(true);
        }
    }

    /**
     * Sets marker visibility first, then animates the marker to the stored geolocation with the
     * last-known and force flags.
     */
    private void drawCurrentPositionShape(boolean forceUpdateToVisibleMap) {
        updateCurrentPositionShape();
        locationAnimator.playAnimationTo(currentUserGeolocationPosition, isCurrentPositionLastKnownLocation, forceUpdateToVisibleMap);
    }

    /**
     * The marker is shown only when the user position lies on the displayed floorplan.
     */
    private void updateCurrentPositionShape() {
        boolean shouldBeVisible = currentUserPosition.isInFloorplan(currentFloorplan);
        locationAnimator.setVisible(shouldBeVisible);
    }

    /**
     * Replacement is done by the old shape, so it must be non-null; the factory's null shapes
     * cover the empty case.
     */
    private void swapShape(Shape oldShape, Shape newShape) {
        oldShape.replaceWith(newShape);
    }

    /**
     * Updates currentFloorplan and posts OnFloorChangedEvent only when the name changes, so
     * reloading the same floorplan raises no floor change. Markers are reloaded and the shared
     * icon is reset either way, so drawAllShapes rebuilds everything for this floorplan.
     */
    public void onFloorplanLoaded(String floorplanName) {
        if (!currentFloorplan.equals(floorplanName)) {
            currentFloorplan = floorplanName;
            BaseEventBus.post(new OnFloorChangedEvent(floorplanName));
        }
        markerComponent.loadMarkersShapes(floorplanName);
        sharedLocationInitialized = false;
        drawAllShapes(true);
    }

    /**
     * Must be called before any handler that centers, loads, saves or restores through mapView.
     */
    public void setView(MapView mapView) {
        this.mapView = mapView;
    }

    public void onGeozoneClicked(String foreignId, Context context) {
        eventBus.push(eventFactory.newOnGeozoneClickedEvent(foreignId, context));
    }

    /**
     * Tests the warp point first, then the shared icon. Because |= does not short-circuit, both
     * checks run even when the first one hits, so one tap can both switch floorplan and open the
     * profile.
     */
    public boolean onShapeClicked(float x, float y, Context context) {
        boolean result = onShapeWarpClicked(x, y);
        result |= onSharedLocationShapeClicked(x, y, context);
        return result;
    }

    /**
     * A hit counts only while the icon is visible and a shared location is set. A null or empty
     * profile URL leaves the tap unhandled.
     */
    private boolean onSharedLocationShapeClicked(float x, float y, Context context) {
        boolean isSharedLocationShapeClicked = sharedLocationIconShape.isVisible() && sharedLocationIconShape.hitTest(x, y);
        if (isSharedLocationShapeClicked && sharedLocation != null) {
            String profileUrl = sharedLocation.getProfileUrl();
            if (StringUtils.isNotNullAndNotEmpty(profileUrl)) {
                context.sendBroadcast(NavigationIntentFactory.newSmartActionIntent((OPEN_URL_WITH_AUTH + profileUrl), context));
                return true;
            }
        }
        return false;
    }

    /**
     * Finds the route segment on this floorplan with an endpoint nearest the tap, then which of
     * its ends is nearer. If that end is a warp point, it loads the floorplan of the adjacent
     * segment in that direction. No distance limit applies, so the nearest endpoint wins wherever
     * the tap lands.
     */
    private boolean onShapeWarpClicked(float x, float y) {
        if (currentWayFinding != null) {
            PathCollection.PathNode clickedWayFindingPathNode = findClosestWayFindingPathOnCurrentFloorplan(x, y, currentWayFinding.getFirstPathOnFloorplan(currentFloorplan));
            if (clickedWayFindingPathNode != null) {
                FloorplanPath.WayFindingPathPointType clickedPointType = findClosestPointTypeFromCoordinate(x, y, clickedWayFindingPathNode.getData());
                boolean wasWarpPointClicked = clickedPointType.equals(FloorplanPath.WayFindingPathPointType.WARP_NEXT) || clickedPointType.equals(FloorplanPath.WayFindingPathPointType.WARP_PREVIEW);
                if (wasWarpPointClicked) {
                    String newFloorplanName = (clickedPointType.equals(FloorplanPath.WayFindingPathPointType.WARP_NEXT)) ?
                            clickedWayFindingPathNode.next().getData().getFloorplanName() :
                            clickedWayFindingPathNode.previous().getData().getFloorplanName();
                    mapView.loadFloorplan(newFloorplanName);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the start type only when the start point is strictly closer; a tie yields the end
     * type.
     */
    private FloorplanPath.WayFindingPathPointType findClosestPointTypeFromCoordinate(float x, float y, FloorplanPath path) {
        float distanceToStartPoint = AStarUtil.resolveDistanceBetweenPoints(x, y, path.getFirstPoint().x, path.getFirstPoint().y);
        float distanceToEndPoint = AStarUtil.resolveDistanceBetweenPoints(x, y, path.getLastPoint().x, path.getLastPoint().y);
        return distanceToStartPoint < distanceToEndPoint ? path.getStartPointType() : path.getEndPointType();
    }

    /**
     * Walks forward from the given node while nodes stay on the displayed floorplan, stopping at
     * the first node elsewhere or at the list end. It keeps the node whose nearer endpoint is
     * closest; with distances 5 then 3, the second node wins. The strict comparison lets earlier
     * nodes win ties. It returns null if the start node is null or off the floorplan.
     */
    private PathCollection.PathNode findClosestWayFindingPathOnCurrentFloorplan(float x, float y, PathCollection.PathNode wayFindingNode) {
        float minDistance = Float.MAX_VALUE;
        PathCollection.PathNode closestWayFindingPath = null;
        while (wayFindingNode != null && wayFindingNode.getData().getFloorplanName().equals(currentFloorplan)) {
            FloorplanPath wayFindingPath = wayFindingNode.getData();
            float distanceToStartPointOfPath = AStarUtil.resolveDistanceBetweenPoints(x, y, wayFindingPath.getFirstPoint().x, wayFindingPath.getFirstPoint().y);
            float distanceToEndPointOfPath = AStarUtil.resolveDistanceBetweenPoints(x, y, wayFindingPath.getLastPoint().x, wayFindingPath.getLastPoint().y);
            float minDistanceToPath = Math.min(distanceToStartPointOfPath, distanceToEndPointOfPath);
            if (minDistanceToPath < minDistance) {
                minDistance = minDistanceToPath;
                closestWayFindingPath = wayFindingNode;
            }
            wayFindingNode = wayFindingNode.next();
        }
        return closestWayFindingPath;
    }

    /**
     * Writes the floorplan name first, then lets the view add its own state to the same bundle.
     */
    @Override
    public void onSave(IBundle outState) {
        outState.putString(CURRENT_FLOORPLAN_KEY, currentFloorplan);
        mapView.save(outState);
    }

    /**
     * Prefers the floorplan saved by onSave and falls back to the service's default key. If that
     * floorplan does not exist, it shows a not-found notification and requests the activity to
     * close. Otherwise it loads the floorplan if it differs, replays the stored search result and
     * user position as events, and restores the view state. Shapes are redrawn with a forced
     * update in both branches.
     */
    @Override
    public void onLoad(Context context, IBundle savedState) {
        String floorplanToLoad = null;
        if (savedState.containKey(CURRENT_FLOORPLAN_KEY))
            floorplanToLoad = savedState.getString(CURRENT_FLOORPLAN_KEY);
        else if (savedState.containKey(services.getDefaultFloorplanBundleKey()))
            floorplanToLoad = savedState.getString(services.getDefaultFloorplanBundleKey());

        if (!services.floorplanExist(floorplanToLoad)) {
            notificationBuilder.createMapNotFoundNotification().show();
            eventBus.push(eventFactory.createOnRequestedActivityToBeCloseEvent());
        } else {
            if (!floorplanToLoad.equals(currentFloorplan)) {
                mapView.loadFloorplan(floorplanToLoad);
            }
            displaySearchResult(context);
            displaySavedUserPosition(context);
            mapView.load(savedState);
        }
        drawAllShapes(true);
    }

    /**
     * Both expensive-object callbacks delegate straight to mapView, which owns those objects.
     */
    @Override
    public void onExpensiveObjectRestored(IObjectBundle outState) {
        mapView.loadExpensiveObject(outState);
    }

    @Override
    public void onExpensiveObjectSaved(IObjectBundle outState) {
        mapView.saveExpensiveObject(outState);
    }

    /**
     * Switches to the first segment's floorplan if needed, then fits the segment's bounds to half
     * the screen.
     */
    private void focusToFirstPath(PathCollection wayFindingCollection) {
        FloorplanPath firstPath = wayFindingCollection.getFirst();
        if (!currentFloorplan.equals(firstPath.getFloorplanName())) {
            mapView.loadFloorplan(firstPath.getFloorplanName());
        }
        mapView.focusOnRect(firstPath.getBounds(), BOOTH_WAY_FINDING_SCREEN_PROPORTION);
    }

    /**
     * A new route drops any booth selection and search pin. isSearchLocationSelected is cleared
     * before clearSharedLocation, so the old shared location is really removed before the new one
     * is set and drawn. Focusing on the first segment is skipped during a restore.
     */
    @Override
    public void onWayFindingCreated(PathCollection wayFindingCollection, SharedLocation sharedLocation, boolean isCalledOnRestoreState) {
        mapView.clearBoothSelection();
        searchLocationShape.clear();
        isSearchLocationSelected = false;
        currentWayFinding = wayFindingCollection;
        clearSharedLocation();
        this.sharedLocation = sharedLocation;
        drawSharedLocationIconShape();
        drawWayFindingShape();
        markerComponent.drawMarkersShapes();
        if (!isCalledOnRestoreState) {
            focusToFirstPath(currentWayFinding);
        }
    }

    /**
     * Drops the route and, unless a search location is selected, the shared location; then redraws
     * without forcing a visible-map update.
     */
    @Override
    public void onWayFindingCleared() {
        currentWayFinding = null;
        clearSharedLocation();
        drawAllShapes(false);
    }

    /**
     * Does nothing while a search location is selected. Callers that must drop the shared location
     * clear isSearchLocationSelected first.
     */
    private void clearSharedLocation() {
        if (!isSearchLocationSelected) {
            sharedLocation = null;
            sharedLocationInitialized = false;
            sharedLocationIconShape.setVisible(false);
        }
    }

    @Override
    public void onUserPositionSelectionCanceled() {
        invalidateCurrentPosition();
        drawAllShapes(false);
    }

    /**
     * A pin is shown only for a non-null position not overlaid by the current route; otherwise the
     * old pin is swapped for a null shape. The shared location is replaced each time, and the
     * initialized flag is reset so its icon is rebuilt. Setting isSearchLocationSelected lets
     * later clearSharedLocation calls keep it.
     */
    @Override
    public void onSearchLocationSelected(MapPosition searchLocationPosition, SharedLocation sharedLocation, boolean isCalledOnRestoreState) {
        Shape oldShape = this.searchLocationShape;
        Shape newShape = browsingModeShapeFactory.newNullShape();
        boolean isInWayFinding = currentWayFinding != null && currentWayFinding.overlay(searchLocationPosition);
        if (MapPosition.NULL.notEquals(searchLocationPosition) && !isInWayFinding) {
            if (!isCalledOnRestoreState) {
                centerMap(searchLocationPosition);
            }
            newShape = browsingModeShapeFactory.newSearchLocationShape(searchLocationPosition);
            searchLocationShape = newShape;
        }
        this.sharedLocation = sharedLocation;
        sharedLocationInitialized = false;
        isSearchLocationSelected = true;
        drawSharedLocationIconShape();
        swapShape(oldShape, newShape);
    }

    @Override
    public void onSearchLocationCleared() {
        // The flag is cleared before clearSharedLocation so that the shared location is removed
        // too.
        searchLocationShape.clear();
        isSearchLocationSelected = false;
        clearSharedLocation();
    }

    /**
     * Hides the marker and forgets the position; onResume restores it from persistent storage.
     */
    @Override
    public void onPause() {
        invalidateCurrentPosition();
        drawAllShapes(false);
    }

    @Override
    public void onResume(Context context) {
        displaySavedUserPosition(context);
    }

    /**
     * Reads the stored result type as an enum ordinal. For way-finding or location-search results,
     * it pushes an event only when SaveFindingComponent reports the result applies to the
     * displayed floorplan, passing true as the last argument. Any other type pushes nothing.
     */
    private void displaySearchResult(Context context) {
        int resultType = SaveFindingComponent.getType(context);
        if (resultType == ResultCodeType.WAY_FINDING_TYPE.ordinal()) {
            boolean shouldBeDisplayed = SaveFindingComponent.getWayFindingFloor(context, currentFloorplan, ResultCodeType.WAY_FINDING_TYPE);
            if (shouldBeDisplayed) {
                eventBus.push(eventFactory.newOnWayFindingSelected(SaveFindingComponent.loadStartLocation(context, ResultCodeType.WAY_FINDING_TYPE),
                        SaveFindingComponent.loadDestinationLocation(context, ResultCodeType.WAY_FINDING_TYPE),
                        SaveFindingComponent.loadSharedLocation(context, ResultCodeType.WAY_FINDING_TYPE),
                        true));
            }
        } else if (resultType == ResultCodeType.LOCATION_SEARCH_TYPE.ordinal()) {
            boolean shouldBeDisplayed = SaveFindingComponent.getWayFindingFloor(context, currentFloorplan, ResultCodeType.LOCATION_SEARCH_TYPE);
            if (shouldBeDisplayed) {
                eventBus.push(eventFactory.newSearchLocationSelectedEvent(SaveFindingComponent.loadStartLocation(context, ResultCodeType.LOCATION_SEARCH_TYPE),
                        SaveFindingComponent.loadSharedLocation(context, ResultCodeType.LOCATION_SEARCH_TYPE), true));
            }
        }
    }

    /**
     * Loads the persisted position and computes whether it lies on the displayed floorplan.
     * I_AM_HERE replays it as a selected position and LAST_KNOWN as a lost one; any other type
     * pushes nothing.
     */
    private void displaySavedUserPosition(Context context) {
        GeolocationPosition userPosition = MapPositionPersistentStorage.INSTANCE.load();
        boolean shouldUserBeVisible = userPosition.getFloorplan().equals(currentFloorplan);

        GeolocationConstants.PositionType type = MapPositionPersistentStorage.INSTANCE.getType();
        if (type == GeolocationConstants.PositionType.I_AM_HERE) {
            eventBus.push(eventFactory.newUserPositionSelectedEvent(userPosition, shouldUserBeVisible, true));
        } else if (type == GeolocationConstants.PositionType.LAST_KNOWN) {
            eventBus.push(eventFactory.newUserPositionLostEvent(userPosition, shouldUserBeVisible, true));
        }
    }

    public void registerEventBus() {
        BaseEventBus.register(this);
    }

    public void unregisterEventBus() {
        BaseEventBus.unregister(this);
    }
}
