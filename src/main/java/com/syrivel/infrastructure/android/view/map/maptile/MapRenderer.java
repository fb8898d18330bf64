/*
 * Draws the floor plan and the user's location marker on the OpenGL view that TextureRenderer
 * supplies, through a ShapeRenderer and its RenderStateWrapper. The constructor wires up the
 * renderer, font, background and factories. loadFloorplan then builds the shape provider, creates
 * the marker and scales the view, and the marker must exist before onResume, updateMapPosition or
 * updateMapPositionLost use it. Each resume replays the saved position through MapEventListener.
 * Availability changes go to the layout's listener, but a change that arrives within 500 ms of a
 * resume is dropped unless the view is about to be destroyed.
 */
package com.syrivel.infrastructure.android.view.map.maptile;

import android.content.Context;

import com.syrivel.atouch.domain.geolocalization.DefaultGeolocationPosition;
import com.syrivel.atouch.domain.geolocalization.GeolocationConstants;
import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.data.local.sharedpreferences.MapPositionPersistentStorage;
import com.syrivel.infrastructure.android.floorplan.shapeprovider.CompiledShapeProviderFactory;
import com.syrivel.infrastructure.android.view.map.shapeprovider.AllMapShapesProvider;
import com.syrivel.infrastructure.android.view.map.shapeprovider.CompiledShapeProvider;
import com.syrivel.infrastructure.android.view.opengl.RenderStateWrapper;
import com.syrivel.infrastructure.android.view.opengl.ShapeRenderer;
import com.syrivel.infrastructure.android.view.opengl.shape.CompiledMetaPointOpenGLShape;
import com.syrivel.infrastructure.android.view.opengl.shape.CompiledTextPolygon;
import com.syrivel.infrastructure.android.view.opengl.shape.ShapeFactory;
import com.syrivel.infrastructure.android.view.opengl.shape.filter.FilterFactory;
import com.syrivel.infrastructure.android.view.opengl.shape.filter.MetaPointFilter;
import com.syrivel.infrastructure.android.view.opengl.shapeprovider.ShapeProviderBuilder;
import com.syrivel.infrastructure.android.view.opengl.text.GLFont;
import com.syrivel.infrastructure.android.view.opengl.text.GLFontLoader;
import com.syrivel.infrastructure.android.view.opengl.text.GLText;

class MapRenderer extends TextureRenderer {

    /**
     * Grace period after a resume during which availability changes are ignored; see
     * timeoutAfterPauseExpired.
     */
    private static final long INTERVAL_AFTER_RESUME_MS = 500;

    private MapLayout.GeolocationServiceEventListener mapServiceEventListener;
    private MapEventListener appEventListener;

    private GLText mapText;

    private ShapeRenderer renderer;
    private RenderStateWrapper rendererWrapper;
    /**
     * Last availability value passed to mapServiceEventListener; it starts false, so the first
     * change that can be reported is to true.
     */
    private boolean mapVisible;
    private MapLocationMarker marker;

    private ShapeFactory shapeFactory;
    private ShapeProviderBuilder<CompiledShapeProvider> floorPlanProvider;
    private CompiledShapeProvider floorPlan;
    private AllMapShapesProvider allShapesProvider;
    private MetaPointFilter metaPointFilter;
    /**
     * Set in onResume only when a floor plan is loaded, so it stays 0 until then and the grace
     * period counts as already expired.
     */
    private long lastResumeTimeStamp;

    public MapRenderer(Context context, MapLayout.GeolocationServiceEventListener mapServiceEventListener) {
        super(context);
        // initRenderer must run before initMapGraphicAssets, because initBackground sets the
        // colour on renderer, which is null until initRenderer assigns it.
        initEventHandlers();
        initRenderer();
        initMapGraphicAssets();
        this.mapServiceEventListener = mapServiceEventListener;
        renderer.resume();
    }

    private void initEventHandlers() {
        appEventListener = new MapEventListener(this);
    }

    private void initRenderer() {
        rendererWrapper = new RenderStateWrapper();
        renderer = new ShapeRenderer(rendererWrapper);
        setRenderer(renderer);
    }

    private void initMapGraphicAssets() {
        initBackground();
        initFont();
        floorPlanProvider = CompiledShapeProviderFactory.newBuilder(getContext());
        metaPointFilter = FilterFactory.createMetaPointFilter();
        shapeFactory = new ShapeFactory(getContext());
    }

    private void initBackground() {
        setSurfaceBackgroundColor(ResourceUtils.INSTANCE.getColor("map_background_color"));
    }

    private void initFont() {
        GLFont mapFont = GLFontLoader.loadMapFont(getContext(), "map_font.bff");
        mapText = new GLText(mapFont);
        mapText.setColor(ResourceUtils.INSTANCE.getColor("map_booth_text_color"));
    }

    @Override
    public void onPause() {
        super.onPause();
        notifyGeolocationAvailabilityChanged(false, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The marker is created in initShapeProvider, so without a loaded floor plan marker would
        // be null here.
        if (floorPlan != null) {
            shapeFactory.resetFactory();
            mapText.reset();
            marker.reset();
            // Starts the grace window: an onPause within 500 ms of this moment leaves mapVisible
            // unchanged.
            lastResumeTimeStamp = System.currentTimeMillis();
            rendererWrapper.centerOnSurfacePoint(marker.getCurrentPosition().x, marker.getCurrentPosition().y);
        }
        displaySavedUserPosition(getContext());
    }

    public void displaySavedUserPosition(Context context) {
        DefaultGeolocationPosition position = MapPositionPersistentStorage.INSTANCE.load();
        GeolocationConstants.PositionType positionType = MapPositionPersistentStorage.INSTANCE.getType();
        if (positionType == GeolocationConstants.PositionType.I_AM_HERE) {
            appEventListener.receiveIAmHereLocation(position);
        } else if (positionType == GeolocationConstants.PositionType.LAST_KNOWN) {
            appEventListener.onLocationLost(position);
        }
    }

    /**
     * The value is applied only when it differs from mapVisible and either the grace window has
     * passed or aboutToBeDestroyed is set. Example: a resume at 1000 ms and onPause at 1300 ms
     * give 300 ms, which is not above 500, so mapVisible stays true and the listener hears
     * nothing.
     */
    void notifyGeolocationAvailabilityChanged(boolean availabilityNewValue, boolean aboutToBeDestroyed) {
        if (mapVisible != availabilityNewValue
                && (timeoutAfterPauseExpired() || aboutToBeDestroyed)) {
            mapVisible = availabilityNewValue;
            if (mapServiceEventListener != null) {
                mapServiceEventListener.onGeolocationAvailabilityChanged(availabilityNewValue);
            }
        }
    }

    private boolean timeoutAfterPauseExpired() {
        return ((System.currentTimeMillis() - lastResumeTimeStamp) > INTERVAL_AFTER_RESUME_MS);
    }

    private void setSurfaceWidth(short surfaceWidth) {
        rendererWrapper.setSurfaceWidth(surfaceWidth);
    }

    private void setSurfaceHeight(short surfaceHeight) {
        rendererWrapper.setSurfaceHeight(surfaceHeight);
    }

    private void setSurfaceBackgroundColor(int surfaceBackgroundColor) {
        renderer.setBackgroundColor(surfaceBackgroundColor);
    }

    /**
     * Rebuilds only when no plan is loaded or the requested identifier differs from the current
     * plan's name, and returns true in that case; it returns false when the same plan is already
     * shown.
     */
    boolean loadFloorplan(String floorplanID) {
        if(floorPlan == null || !floorPlan.getName().equals(floorplanID)) {
            floorPlan = floorPlanProvider.buildShapeProviderForIdentifier(floorplanID);
            allShapesProvider = new AllMapShapesProvider(floorPlan);
            updateShapeProvider();
            return true;
        } else {
            return false;
        }
    }

    private void updateShapeProvider() {
        // Must come first: it fills allShapesProvider with the text polygon, the image shape and a
        // new marker before the renderer starts drawing from it.
        initShapeProvider();
        renderer.setShapeProvider(allShapesProvider);
        // Cleared before the new map size is applied, so scaleTile works from the new dimensions.
        rendererWrapper.reset();
        setSurfaceWidth(allShapesProvider.getMapWidth());
        setSurfaceHeight(allShapesProvider.getMapHeight());
        scaleTile();
    }

    private void scaleTile() {
        // The scale is the view width over the map width, multiplied by the view width over the
        // ideal zoom radius. Example: view 1080, map 2160 and radius 270 give 0.5 × 4 = 2.
        float widthScale = (float)rendererWrapper.getRendererWidth() / floorPlan.getMapWidth();
        float heightScale = rendererWrapper.getRendererWidth() / appEventListener.getIdealZoomRadiusInPixels();
        float actualScale = widthScale * heightScale;
        rendererWrapper.setScale(actualScale);
    }

    private void initShapeProvider() {
        CompiledTextPolygon polygon = shapeFactory.createCompiledPolygon();
        polygon.setText(mapText);
        allShapesProvider.setCompiledTextPolygon(polygon);
        CompiledMetaPointOpenGLShape compiledImageShape = shapeFactory.createEmtpyCompiledImage(metaPointFilter);
        allShapesProvider.setCompiledImageShape(compiledImageShape);
        // Old markers are removed first, so a reload does not keep the previous plan's marker.
        allShapesProvider.removeAllMarkerShapes();
        marker = new MapLocationMarker(shapeFactory, rendererWrapper);
        allShapesProvider.addMarkerShape(marker);
    }

    void updateMapPosition(GeolocationPosition position) {
        marker.update(position);
    }

    void updateMapPositionLost(GeolocationPosition position) {
        marker.positionLost(position);
    }

    public boolean isInit() {
        return rendererWrapper != null && rendererWrapper.isInit();
    }
}
