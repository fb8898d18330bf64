/*
 * Shows a floor plan through an OpenGL surface that the user can drag, pinch-zoom, rotate and tap,
 * and draws a route, a destination and the live position on it. Touch events go to three gesture
 * detectors. Their listeners map screen points into world space through the renderer, push the
 * change into the FloorMesh, and then request a render. Route endpoints live in SelectedRoute;
 * changing them can switch the shown floor through updateFloorGeometry. On the GL thread, draw
 * builds the mesh lazily, auto-centers once per floor (tracked in centerRouteInFloor), and posts
 * floor-change completion back to the UI thread.
 */
package com.syrivel.android.map.renderer;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.Toast;

import androidx.core.view.GestureDetectorCompat;

import com.google.android.gms.maps.model.LatLng;
import com.syrivel.android.R;
import com.syrivel.android.map.FloorPlanSelector;
import com.syrivel.android.map.floorplan.FloorElement;
import com.syrivel.android.map.floorplan.FloorGeoConfigurationDatabaseProvider;
import com.syrivel.android.map.floorplan.FloorPlan;
import com.syrivel.android.map.floorplan.FloorPlanProvider;
import com.syrivel.android.map.floorplan.loader.CompiledShapeBounds;
import com.syrivel.android.map.floorplan.route.RouteMaker;
import com.syrivel.android.map.floorplan.route.RouteMakerPosition;
import com.syrivel.android.map.floorplan.route.wayfinder.FloorPath;
import com.syrivel.android.map.renderer.gl.GLClickableBitmapMarker;
import com.syrivel.android.map.renderer.gl.GLProgramProvider;
import com.syrivel.android.map.renderer.providers.BoothUserDataProvider;
import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.domain.entity.SharedLocation;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class MapSurfaceView extends AbstractSurfaceView {
    public static final float ZOOM_POWER_CORRECTION = 2.0f;
    /**
     * Share of the free screen area that the route's bounding box fills after
     * zoomToCurrentFloorPath; 0.65 leaves a margin around the route.
     */
    private static final float FIT_ROUTE_PERCENT_RATIO = 0.65f;
    /**
     * Tilt in degrees at 100 percent; doOnTilt scales linearly from 0 up to this value and negates
     * the result.
     */
    private static final float MAX_TILT_ANGLE = 55.0f;
    /**
     * Floor id to "already auto-centered". A missing key means draw still has to center that
     * floor. Endpoint changes clear the map so the next draw re-centers. It is always accessed
     * under its own lock because draw runs on the GL thread.
     */
    private HashMap<String, Boolean> centerRouteInFloor = new HashMap<>();

    private FloorPlanProvider floorPlanProvider;
    private RouteMaker routeMaker;
    private FloorPlan floorPlan;
    private FloorMesh floorMesh = null;
    /**
     * Cached on the first call to screenToWorldSize and reused afterwards, so it reflects the view
     * matrix at that moment.
     */
    private PointF screenToWorld;
    private PointF screenToRoute;
    protected SelectedRoute selectedRoute;
    private BoothUserDataProvider boothUserDataProvider;

    private OnMapSurfaceViewListener listener;
    private GestureDetectorCompat mGestureDetector;
    private ScaleGestureDetector mScaleGestureDetector;
    private RotateTouchDetector mRotateGestureDetector;
    private FloorPlanSelector.OnFloorPlanSelectorListener floorPlanSelectorListener;
    /**
     * Set by updateFloorGeometry and consumed by draw, which resets it and notifies the listener.
     */
    private boolean floorChanged;
    public boolean navigationMode;
    /**
     * Tilt percent saved when navigation mode is entered, so that leaving it can animate back to
     * this value.
     */
    private float tiltPercentBeforeAnimation;
    private List<LatLng> destinationPoints;

    /**
     * Extends the route maker's listener, so the same object also receives onRouteChanged.
     */
    public interface OnMapSurfaceViewListener extends RouteMaker.OnRouteMakerListener {
        void onBeginChangeFloorPlan();

        void onUserMapScroll();

        void onBoothSelected(FloorElement elementClicked, final boolean longPress);

        void onFinishChangeFloorPlan();

        void onDistanceToDestinationChanged(GeolocationPosition geolocationPosition);
    }

    public MapSurfaceView(Context context) {
        this(context, null);
    }

    public MapSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Instance field initializers run after super() returns and before this body, so the three
     * gesture listener fields are already set when the detectors are built here.
     */
    private void init() {
        floorPlanProvider = null;
        floorChanged = false;

        mScaleGestureDetector = new ScaleGestureDetector(getContext(), mScaleGestureListener);
        mGestureDetector = new GestureDetectorCompat(getContext(), mGestureListener);
        mRotateGestureDetector = new RotateTouchDetector(getContext(), mRotateGestureListener);

        // A floor picked in the selector counts as a user scroll, then loads that floor.
        floorPlanSelectorListener = floorId -> {
            listener.onUserMapScroll();
            updateFloorGeometry(floorId);
        };

        // Route changes are forwarded only when a listener is set; route geometry is rebuilt only
        // once a mesh exists, otherwise the next draw builds the mesh with the current route.
        routeMaker = new RouteMaker(getFloorPlanProvider(), maker -> {
            if (listener != null) {
                listener.onRouteChanged(maker);
                if (floorMesh != null) {
                    floorMesh.updateRouteGeometry();
                    requestRender();
                }
            }
        });
        selectedRoute = new SelectedRoute(routeMaker, getContext());
    }

    public void setListener(OnMapSurfaceViewListener listener) {
        this.listener = listener;
    }

    public MapRenderer getRenderer() {
        return renderer;
    }

    public RouteMaker getRouteMaker() {
        return routeMaker;
    }

    /**
     * Updates the position of the current global user position
     */
    public void setLocation(GeolocationPosition geolocationPosition, boolean isNewLocation) {
        // The live position feeds the route first, in navigation mode or not, so the floor switch
        // and mesh update below see the updated route.
        selectedRoute.setLivePosition(geolocationPosition, navigationMode);

        if (selectedRoute.getTo() != null && navigationMode) {
            listener.onDistanceToDestinationChanged(geolocationPosition);
        }

        // Only a new fix on a different floor switches the displayed floor, and this happens
        // before the mesh receives the location.
        if (isNewLocation && !geolocationPosition.getFloorplan().equals(floorPlan.getFloorId())) {
            updateFloorGeometry(geolocationPosition.getFloorplan());
        }

        if (floorMesh != null) {
            floorMesh.setLocation(geolocationPosition, isNewLocation);
            requestRender();
        }
    }

    public void setLocationLost() {
        if (floorMesh != null) {
            floorMesh.setLocationLost();
        }
        selectedRoute.setLocationLost();
        requestRender();
    }

    /**
     * Looks up the destination by its foreign id on the currently shown floor; returns null when
     * no destination is set.
     */
    public FloorElement getDestinationBooth() {
        if (selectedRoute.getTo() != null) {
            return floorPlan.getBoothById(selectedRoute.getTo().getForeignId());
        }
        return null;
    }

    public void stopAutoFollow() {
        if (floorMesh != null) {
            floorMesh.stopAutoFollow();
            requestRender();
        }
    }

    /**
     * @see FloorPlanSelector.OnFloorPlanSelectorListener
     */
    public FloorPlanSelector.OnFloorPlanSelectorListener getFloorPlanSelectorListener() {
        return floorPlanSelectorListener;
    }

    /*
     ***********************************************************************************************
     * OPENGL THREAD
     ***********************************************************************************************
     */

    public void destroy() {
        // Drops the mesh so that the next draw rebuilds it, and releases the shared GL programs.
        if (floorMesh != null) {
            floorMesh.destroy();
            floorMesh = null;
        }
        GLProgramProvider.destroy();
    }

    @Override
    protected void draw(boolean contextRestored) {
        // After a context loss the old GL objects are invalid, so they are dropped here and
        // rebuilt just below.
        if (contextRestored) {
            destroy();
        }
        if (floorMesh == null) {
            // Building a mesh counts as finishing a floor change, so the UI is told on its own
            // thread.
            floorMesh = FloorMesh.getInstance(this, floorPlan);
            uiNotifyFinishChangeFloorPlan();
        }

        // Centering happens once per floor. If a route exists on this floor and does not start at
        // the live position, the view fits the route; otherwise, with a destination set, it
        // centers on that point. The coordinates are negated, following the same convention as
        // zoomToCurrentFloorPath.
        FloorPath routeFromDestination = routeMaker.getRouteFor(floorPlan);
        synchronized (centerRouteInFloor) {
            Boolean alreadyCenter = centerRouteInFloor.get(floorPlan.getFloorId());

            if (routeFromDestination != null && !selectedRoute.isFromLivePosition() && alreadyCenter == null) {
                centerRouteInFloor.put(floorPlan.getFloorId(), true);
                zoomToCurrentFloorPath();
            } else if (getToBoothCenter() != null && alreadyCenter == null) {
                centerRouteInFloor.put(floorPlan.getFloorId(), true);
                floorMesh.centerMapAt(-getToBoothCenter().x, -getToBoothCenter().y, false);
            }
        }

        if (floorChanged) {
            floorChanged = false;
            uiNotifyFinishChangeFloorPlan();
        }
        if (floorMesh != null && floorPlan != null) {
            floorMesh.draw();
        }

    }

    /**
     * draw runs on the GL thread, so the callback is posted to the view's UI thread.
     */
    private void uiNotifyFinishChangeFloorPlan() {
        post(() -> {
            if (listener != null) {
                listener.onFinishChangeFloorPlan();
            }
        });
    }

    /**
     * World-space size of the full view width by the top 60 percent of its height, taken between
     * two screen corners.
     */
    public PointF screenToWorldSize() {
        if (screenToWorld == null) {
            PointF p1 = renderer.screenToSpace(renderer.getViewMatrix(), 0, 0);
            PointF p2 = renderer.screenToSpace(renderer.getViewMatrix(), getWidth(), getHeight() * 0.6f);
            screenToWorld = new PointF(p2.x - p1.x, p2.y - p1.y);
        }
        return screenToWorld;
    }

    public PointF screenToRouteSize() {
        if (screenToRoute == null) {
            PointF p1 = renderer.screenToSpace(renderer.getViewMatrix(), 0, 0);
            // The height excludes 1.8 times the bottom sheet's first peek height, so a fitted
            // route stays above the sheet.
            PointF p2 = renderer.screenToSpace(renderer.getViewMatrix(), getWidth(), getHeight() - getResources().getDimensionPixelSize(R.dimen.bottom_sheet_first_peek_height) * 1.8f);
            screenToRoute = new PointF(p2.x - p1.x, p2.y - p1.y);
        }
        return screenToRoute;
    }

    /*
     ***********************************************************************************************
     * TOUCH
     ***********************************************************************************************
     */

    /**
     * Generate a callback to the listener to process a booth click
     */
    private void doOnTap(final float xScreen, final float yScreen, final boolean longPress) {
        // Taps are ignored in navigation mode. A marker under the finger takes precedence over a
        // booth and returns without requesting a render.
        if (floorMesh != null && !navigationMode) {
            GLClickableBitmapMarker marker = floorMesh.getMarkerFromPoint(renderer, xScreen, yScreen);

            if (marker != null) {
                marker.onClick();
                return;
            } else {
                // Get element from point and set route
                FloorElement boothClicked = floorMesh.getBoothFromPoint(renderer, xScreen, yScreen);
                if (boothClicked != null && listener != null) {
                    listener.onBoothSelected(boothClicked, longPress);
                }
            }
            requestRender();
        }
    }

    /**
     * Generate a tilt effect
     */
    private void doOnTilt(final float percentPos) {
        if (floorMesh != null) {
            // Percent to degrees: 50 gives 50 * -55 / 100 = -27.5, and 100 gives -55.
            float realAngle = (percentPos * -MAX_TILT_ANGLE) / 100;
            floorMesh.setTiltAngle(realAngle);
            requestRender();
        }
    }

    /**
     * Handles taps and rotation of the map
     */
    private final RotateTouchDetector.OnMultitouchGestureListener mRotateGestureListener = new RotateTouchDetector.OnMultitouchGestureListener() {
        // Handles only taps and rotation; drags and zooms come from the other two detectors.
        @Override
        public void onTap(float xScreen, float yScreen) {
            doOnTap(xScreen, yScreen, false);
        }

        @Override
        public void onLongTap(float xScreen, float yScreen) {
            doOnTap(xScreen, yScreen, true);
        }

        @Override
        public void onRotate(float xScreen, float yScreen, float angleRot) {
            // Rotation pivots around the touch point mapped into world space, with the detector's
            // angle negated.
            if (floorMesh != null) {
                PointF center = renderer.screenToSpace(renderer.getViewMatrix(), xScreen, yScreen);
                floorMesh.setRotationAngle(-angleRot, center.x, center.y);
                if (listener != null) {
                    listener.onUserMapScroll();
                }
                requestRender();
            }
        }

        // Drags are handled by mGestureListener.onScroll, so nothing happens here.
        @Override
        public void onDrag(float xScreen, float yScreen, float xScreenPrev, float yScreenPrev) {
        }

        @Override
        public boolean onZoom(float focusX, float focusY, float xScreenSpan) {
            return false;
        }

        @Override
        public void onTilt(float yOffsetPercent) {
        }
    };

    /**
     * The user drags the map
     */
    private final GestureDetector.SimpleOnGestureListener mGestureListener = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (floorMesh != null) {
                // distanceX/Y is the step since the last scroll event. Both e1 and e1 plus that
                // step are mapped through the mesh's click-test matrix, and their difference is
                // the world-space drag. A render is requested only when updateDragTo reports a
                // change.
                PointF s1 = renderer.screenToSpace(floorMesh.clickTestMatrix, e1.getX(), e1.getY());
                PointF s2 = renderer.screenToSpace(floorMesh.clickTestMatrix, e1.getX() + distanceX, e1.getY() + distanceY);
                if (floorMesh.updateDragTo(s1.x - s2.x, s1.y - s2.y)) {
                    if (listener != null) {
                        listener.onUserMapScroll();
                    }
                    requestRender();
                }
            }

            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return true;
        }
    };

    /**
     * The user must be zooming
     */
    private final ScaleGestureDetector.OnScaleGestureListener mScaleGestureListener = new ScaleGestureDetector.SimpleOnScaleGestureListener() {
        // Span at the last accepted scale. A rejected step keeps it, so the next ratio covers the
        // whole movement: lastSpan 200 and span 300 give factor 1.5.
        private float lastSpan;

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            lastSpan = detector.getCurrentSpan();
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float xScreenSpan = detector.getCurrentSpan();
            float scaleFactor = xScreenSpan / lastSpan;
            float focusX = detector.getFocusX();
            float focusY = detector.getFocusY();

            // A non-positive factor is skipped.
            if (floorMesh != null && scaleFactor > 0) {
                PointF center = renderer.screenToSpace(renderer.getViewMatrix(), focusX, focusY);
                if (floorMesh.setScale(scaleFactor, center.x, center.y)) {
                    requestRender();
                    lastSpan = xScreenSpan;
                }
            }
            return true;
        }
    };

    /*
     ***********************************************************************************************
     * RELATED BOOTH
     ***********************************************************************************************
     */
    private final ConcurrentHashMap<String, String> relatedBooths = new ConcurrentHashMap<>();

    /**
     * setRelatedBooths refills this same map in place with clear and putAll, so the object
     * returned here stays valid.
     */
    public ConcurrentHashMap<String, String> getRelatedBooths() {
        return relatedBooths;
    }

    public void setRelatedBooths(HashMap<String, String> boothIds) {
        relatedBooths.clear();

        // Null just empties the map, which is how setElementTo and clearElementTo reset it.
        if (boothIds != null) {
            relatedBooths.putAll(boothIds);
        }

        requestRender();
    }

    /**
     * Created lazily; init already calls it through RouteMaker, so it exists after construction.
     */
    public FloorPlanProvider getFloorPlanProvider() {
        if (floorPlanProvider == null) {
            floorPlanProvider = new FloorPlanProvider(getContext(), new FloorGeoConfigurationDatabaseProvider(getContext()));
        }

        return floorPlanProvider;
    }

    /**
     * Manages what the user touches or moves on the screen. We delegate it to the detectors
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Each detector call sits on the left of ||, so every detector sees every event. super
        // only gets the event when none consumed it.
        boolean retVal = mScaleGestureDetector.onTouchEvent(event);
        retVal = mGestureDetector.onTouchEvent(event) || retVal;
        retVal = mRotateGestureDetector.onTouchEvent(event) || retVal;
        return retVal || super.onTouchEvent(event);
    }

    /**
     * Changes floor geometry and adequates the UI depending on the destination description.
     *
     * @param toFloorPlanId New floor id to show in the floor mapSurfaceView.
     */
    public void updateFloorGeometry(String toFloorPlanId) {
        // The view is paused while floorPlan is swapped and resumed afterwards. The listener hears
        // onBeginChangeFloorPlan now and onFinishChangeFloorPlan from draw.
        onPause();

        if (listener != null) {
            listener.onBeginChangeFloorPlan();
        }

        floorPlan = getFloorPlanProvider().getFloor(toFloorPlanId);
        // An unknown floor id falls back to the provider's default floor.
        if (floorPlan == null) {
            floorPlan = getFloorPlanProvider().getDefaultFloor();
        }
        getBoothUserDataProvider().loadFromDatabase(floorPlan);
        floorChanged = true;

        onResume();
        requestRender();
    }

    /**
     * @return Returns the floor id of the current geometry
     */
    public String getFloorId() {
        // Returns an empty string before any floor is loaded.
        return (floorPlan != null) ? floorPlan.getFloorId() : "";
    }

    /**
     * Fits the route's bounding box into screenToRouteSize with tilt and rotation reset. Example:
     * bounds 100..300 by 50..150 give w 200, h 100 and a midpoint of (200, 100). With vS (400,
     * 300), min(2, 3) = 2, so the scale is 1.3. The rotate detector gets sqrt(1.3) ≈ 1.14 as its
     * zoom level.
     */
    private void zoomToCurrentFloorPath() {
        if (floorMesh != null) {
            FloorPath path = routeMaker.getRouteFor(floorPlan);
            if (path != null) {

                float scale;
                float w, h;
                CompiledShapeBounds boundingBox = path.getBounds();

                w = boundingBox.right - boundingBox.left;
                h = boundingBox.bottom - boundingBox.top;
                float mX = boundingBox.left + w / 2;
                float mY = boundingBox.top + h / 2;
                PointF vS = screenToRouteSize();
                scale = FIT_ROUTE_PERCENT_RATIO * Math.min(vS.x / w, vS.y / h);

                floorMesh.setTiltAngle(0);
                floorMesh.setRotationAngle(0, 0, 0);
                floorMesh.setFinalScale(scale);
                floorMesh.centerMapAt(-mX, -mY, false);
                mRotateGestureDetector.setZoomLevel((float) Math.pow(scale, 0.5));
            }
        }
    }

    public void setElementFrom(String fromBoothDescription) {
        // The id is resolved across all floors through the provider, not only the shown one.
        selectedRoute.setFrom(new RouteMakerPosition(getFloorPlanProvider().getBoothById(fromBoothDescription)));

        // Change floor geometry to the next position
        if (!routeMaker.isEmpty() && !selectedRoute.getFrom().isSameFloorPlan(floorPlan.getFloorId())) {
            updateFloorGeometry(selectedRoute.getFrom().getFloorId());
        }
        synchronized (centerRouteInFloor) { centerRouteInFloor.clear(); }
    }

    public void setElementTo(String toBoothDescription) {
        FloorElement floorElement = getFloorPlanProvider().getBoothById(toBoothDescription);
        // An unknown booth leaves the destination unchanged and shows a short toast.
        if (floorElement != null) {
            setElementTo(new RouteMakerPosition(floorElement));
        } else {
            Toast.makeText(getContext(), ResourceUtils.INSTANCE.getLocalizedString("no_item_found"), Toast.LENGTH_SHORT).show();
        }
    }

    public void setElementTo(SharedLocation sharedLocation) {
        String floorId = sharedLocation.getPosition().getFloorplanName();
        FloorPlan floorPlan = getFloorPlanProvider().getFloor(floorId);
        // Shared coordinates are multiplied by a fixed factor and divided by the target floor's
        // vertex scale ratio before becoming a destination point on that floor.
        PointF pointF = new PointF((sharedLocation.getPosition().getX() * 0.3924f / floorPlan.getVertexScaleRatio()), (sharedLocation.getPosition().getY() * 0.3924f / floorPlan.getVertexScaleRatio()));
        RouteMakerPosition routeMakerPosition = new RouteMakerPosition(pointF, floorId);
        setElementTo(routeMakerPosition);
    }


    public void setElementToWithRatio(SharedLocation sharedLocation, float ratio) {
        String floorId = sharedLocation.getPosition().getFloorplanName();
        FloorPlan floorPlan = getFloorPlanProvider().getFloor(floorId);
        // Same as above with a caller-supplied factor: x 100, ratio 0.5 and vertex ratio 2 give
        // 25.
        PointF pointF = new PointF((sharedLocation.getPosition().getX() * ratio / floorPlan.getVertexScaleRatio()), (sharedLocation.getPosition().getY() * ratio / floorPlan.getVertexScaleRatio()));
        RouteMakerPosition routeMakerPosition = new RouteMakerPosition(pointF, floorId);
        setElementTo(routeMakerPosition);
    }

    public void setElementTo(RouteMakerPosition toBooth) {
        // Related booth highlights are cleared whenever the destination changes.
        setRelatedBooths(null);
        selectedRoute.setTo(toBooth);

        // If SelectedRoute has no destination after the set, centering and the floor are left as
        // they were.
        if (selectedRoute.getTo() == null) {
            return;
        }
        synchronized (centerRouteInFloor) { centerRouteInFloor.clear(); }

        // A destination on another floor switches the shown floor; on the same floor a render is
        // enough.
        if (!selectedRoute.getTo().isSameFloorPlan(floorPlan.getFloorId())) {
            updateFloorGeometry(selectedRoute.getTo().getFloorId());
        } else {
            requestRender();
        }
    }

    public String getToBoothId() {
        return selectedRoute.getToBoothId();
    }

    public RouteMakerPosition getToBoothCenter() {
        return selectedRoute.getTo();
    }

    public RouteMakerPosition getPositionFrom() {
        return selectedRoute.getFrom();
    }

    public FloorElement getToBooth() {
        return selectedRoute.getToBooth(floorPlan);
    }

    public void swapFromTo(boolean swap) {
        // Swapping start and end changes the route, so every floor is centered again.
        synchronized (centerRouteInFloor) { centerRouteInFloor.clear(); }
        selectedRoute.setFromToOrder(swap);
    }

    public void resetRoute() {
        // The default selection is restored first, then the destination is applied again so that
        // the floor switch and centering run.
        selectedRoute.setDefaultSelection();
        if (selectedRoute.getTo() != null) {
            setElementTo(selectedRoute.getTo());
        }
    }

    /**
     * Clears both ends and the related booths, then restores the default from/to order.
     */
    public void clearFromTo() {
        selectedRoute.setFrom(null);
        clearElementTo();
        selectedRoute.setDefaultSelection();
    }

    public void clearElementFrom() {
        selectedRoute.setFrom(null);
    }

    public void clearElementTo() {
        setRelatedBooths(null);
        selectedRoute.setTo(null);
    }

    public boolean isOriginalFromToOrder() {
        return selectedRoute.isDefaultFromToOrder();
    }

    public BoothUserDataProvider getBoothUserDataProvider() {
        if (boothUserDataProvider == null) {
            boothUserDataProvider = new BoothUserDataProvider(getContext());
        }
        return boothUserDataProvider;
    }

    public void updateBoothUserData() {
        getBoothUserDataProvider().loadFromDatabase(floorPlan);
        requestRender();
    }

    /**
     * Tilt gestures are turned off while navigating, and tilt animates from the detector's current
     * percent.
     */
    public void enableNavigationMode(boolean enable) {
        navigationMode = enable;
        setNavigationModeGestures(!enable);
        animateToNavigationMode(mRotateGestureDetector.getTiltPercent(), enable);
        getDestinationBooth();
    }

    private void setNavigationModeGestures(boolean enable) {
        mRotateGestureDetector.setTiltEnable(enable);
    }

    /**
     * Entering saves the current tilt and animates to 100 percent; leaving animates from 100 back
     * to the saved value.
     */
    void animateToNavigationMode(float currentTiltPercent, boolean animateToNavigationMode) {
        if (animateToNavigationMode) {
            tiltPercentBeforeAnimation = currentTiltPercent;
        }
        if (animateToNavigationMode) {
            animateTilt(animateToNavigationMode, currentTiltPercent, 100);
        } else {
            animateTilt(animateToNavigationMode, 100, tiltPercentBeforeAnimation);
        }
    }

    /**
     * Runs for 1500 ms, and the flag picks the direction instead of the sign of the difference.
     * Entering from 30: range 70, so a fraction of 0.5 gives 65. Leaving to 30: start 100 minus 70
     * * 0.5 also gives 65.
     */
    public void animateTilt(final boolean animateToNavigationMode, final float initialTiltPercent, final float finalTiltPercent) {
        final float range = Math.abs(finalTiltPercent - initialTiltPercent);
        final float start = initialTiltPercent;

        ValueAnimator anim = ValueAnimator.ofFloat(initialTiltPercent, finalTiltPercent);
        anim.setDuration(1500);
        anim.addUpdateListener(valueAnimator -> {
            if (animateToNavigationMode) {
                doOnTilt(start + (range * valueAnimator.getAnimatedFraction()));
            } else {
                doOnTilt(start - (range * valueAnimator.getAnimatedFraction()));
            }
        });
        anim.start();
    }

    public FloorPlan getFloorPlan() {
        return floorPlan;
    }
}
