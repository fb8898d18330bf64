package com.syrivel.infrastructure.android.view.map;

import android.content.Context;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.syrivel.android.core.container.EditionPreferences;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.common.event.EventBus;
import com.syrivel.common.exception.ValueCannotBeNullException;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.domain.command.Command;
import com.syrivel.domain.command.runner.CommandRunner;
import com.syrivel.domain.command.runner.CommandRunnerListenerDecorator;
import com.syrivel.domain.map.event.EventFactory;
import com.syrivel.domain.map.event.OnMetapointBecameInvisibleEvent;
import com.syrivel.domain.map.event.OnMetapointBecameVisibleEvent;
import com.syrivel.domain.map.listener.MetaPointVisibilityChangedListener;
import com.syrivel.domain.map.presenter.MapViewBrowsingModePresenter;
import com.syrivel.domain.map.utils.IBundle;
import com.syrivel.domain.map.utils.IObjectBundle;
import com.syrivel.domain.map.utils.PointF;
import com.syrivel.domain.map.utils.Rect;
import com.syrivel.domain.map.view.MapView;
import com.syrivel.infrastructure.android.view.map.event.OnPauseEvent;
import com.syrivel.infrastructure.android.view.map.event.OnResumeEvent;
import com.syrivel.infrastructure.android.view.map.event.OnZoomInButtonPressedEvent;
import com.syrivel.infrastructure.android.view.map.event.OnZoomOutButtonPressedEvent;
import com.syrivel.infrastructure.android.view.map.factory.MapSurfaceCommandFactory;
import com.syrivel.infrastructure.android.view.map.listener.OnPauseResumeListener;
import com.syrivel.infrastructure.android.view.map.listener.OnZoomButtonPressedListener;
import com.syrivel.infrastructure.android.view.map.shapeprovider.AllMapShapesProvider;
import com.syrivel.infrastructure.android.view.map.shapeprovider.CompiledShapeProvider;
import com.syrivel.infrastructure.android.view.map.utils.ColorUtils;
import com.syrivel.infrastructure.android.view.opengl.GLPointF;
import com.syrivel.infrastructure.android.view.opengl.ShapeSurfaceView;
import com.syrivel.infrastructure.android.view.opengl.shape.CompiledMetaPointOpenGLShape;
import com.syrivel.infrastructure.android.view.opengl.shape.CompiledTextPolygon;
import com.syrivel.infrastructure.android.view.opengl.shape.OpenGLShape;
import com.syrivel.infrastructure.android.view.opengl.shape.ShapeFactory;
import com.syrivel.infrastructure.android.view.opengl.shape.filter.FilterFactory;
import com.syrivel.infrastructure.android.view.opengl.shape.filter.MetaPointFilter;
import com.syrivel.infrastructure.android.view.opengl.shapeprovider.ShapeProviderBuilder;
import com.syrivel.infrastructure.android.view.opengl.text.GLFont;
import com.syrivel.infrastructure.android.view.opengl.text.GLFontLoader;
import com.syrivel.infrastructure.android.view.opengl.text.GLText;

import java.util.ArrayList;
import java.util.List;

/**
 * Main map view.
 * 
 *
 */
public class MapViewLayout extends LinearLayout implements ShapeSurfaceView.SurfaceClickListener, OnPauseResumeListener,
        OnZoomButtonPressedListener, MapView, MetaPointVisibilityChangedListener {

    /**
     * The share of the screen a focused booth should fill. At 0.6, the booth bounds take about 60%
     * of the view.
     */
    private static final float BOOTHS_FOCUS_SCREEN_PROPORTION = 0.6F;

    /**
     * The key under which floorplanProvider is stored in the object bundle. Saving and loading
     * must use the same key.
     */
    public static final String CURRENT_PROVIDER_SAVED_KEY = "current.map.provider";

    private ShapeProviderBuilder<CompiledShapeProvider> floorplanProvider;
    private AllMapShapesProvider allShapesProvider;
    private GLFont glFont;
    private GLText textFont;
    private final ShapeFactory shapeFactory;

    private final ShapeSurfaceView surfaceView;
    private final MapSurfaceCommandFactory commandFactory;
    private BoothSelector boothSelector;
    private final MapViewBrowsingModePresenter presenter;

    /**
     * We use this attribute to know which command runner to use when we add/remove shape.
     * In case a {@link CommandRunnerListenerDecorator} is used (instead of the {@link com.syrivel.infrastructure.android.view.opengl.ShapeSurfaceView}),
     * the map is in a batch update mode.
     */
    private CommandRunner surfaceCommandRunner;
    private MetaPointFilter metaPointFilter;
    private String currentFloorplan;

    public MapViewLayout(Context context, ShapeProviderBuilder<CompiledShapeProvider> floorplanProvider,
            ShapeFactory shapeFactory, MapViewBrowsingModePresenter presenter,
            EventFactory eventFactory, EventBus eventBus) {
        super(context);
        this.presenter = presenter;
        // The view is handed to the presenter before surfaceView and the other fields are set.
        // Until the constructor finishes, they are still null.
        this.presenter.setView(this);

        this.floorplanProvider = floorplanProvider;
        this.shapeFactory = shapeFactory;
        this.commandFactory = new MapSurfaceCommandFactory();
        this.surfaceView = new ShapeSurfaceView(context, this.commandFactory, eventFactory, eventBus);
        this.addView(this.surfaceView);
        this.surfaceView.setSurfaceClickListener(this);
        // The default runner executes commands right away. Only executeBatchUpdate swaps it for a
        // collecting runner, and only for the duration of the batch.
        this.surfaceCommandRunner = this.surfaceView;

        initVariables();
        // Must follow initVariables, because it uses metaPointFilter and surfaceView.
        this.restorePreferences();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void listenTo(EventBus eventBus) {
        eventBus.register(OnPauseEvent.class, this);
        eventBus.register(OnResumeEvent.class, this);
        eventBus.register(OnZoomOutButtonPressedEvent.class, this);
        eventBus.register(OnZoomInButtonPressedEvent.class, this);
        eventBus.register(OnMetapointBecameInvisibleEvent.class, this);
        eventBus.register(OnMetapointBecameVisibleEvent.class, this);
    }

    /**
     * As soon as we have defined the presenter and a shape provider, we can send commands
     */
    private void initCommands() {
        // Order matters: the min scale is computed from the current provider before the surface
        // scales to it, and centering comes last. The commands go through surfaceCommandRunner, so
        // inside a batch they are queued.
        this.surfaceCommandRunner.runCommands(commandFactory.createSetMinScaleCommand(surfaceView, allShapesProvider));
        this.surfaceCommandRunner.runCommands(commandFactory.createScaleToMinScaleCommand(surfaceView));
        this.surfaceCommandRunner.runCommands(commandFactory.createSetPaddingToHalfOfSurface(surfaceView));
        this.surfaceCommandRunner.runCommands(commandFactory.createCenterSurfaceCommand(surfaceView));
    }

    /**
     * Never returns null. It returns an empty string until a floorplan has been loaded.
     */
    public String getCurrentFloorPlan() {
        return StringUtils.replaceNullWithEmptyString(this.currentFloorplan);
    }

    @Override
    public void loadFloorplan(String floorplanName) {
        // The selection is reset before the provider changes. allShapesProvider must be assigned
        // before setShapeProvider reads it, and the presenter is told only once the surface uses
        // the new shapes.
        this.currentFloorplan = floorplanName;
        this.boothSelector.reset();
        CompiledShapeProvider provider = this.floorplanProvider.buildShapeProviderForIdentifier(floorplanName);
        this.allShapesProvider = new AllMapShapesProvider(provider);
        this.setShapeProvider();
        presenter.onFloorplanLoaded(floorplanName);
    }

    private void setShapeProvider() {
        this.initShapeProvider();
        // The provider is fully prepared before the surface gets it. Its size is applied before
        // rendering.
        this.surfaceView.setShapeProvider(allShapesProvider);
        this.surfaceView.setSurfaceWidth(this.allShapesProvider.getMapWidth());
        this.surfaceView.setSurfaceHeight(this.allShapesProvider.getMapHeight());
        this.surfaceView.requestRender();

        this.initCommands();
    }

    private void initShapeProvider() {
        CompiledTextPolygon compiledTextPolygon = this.shapeFactory.createCompiledPolygon();
        compiledTextPolygon.setText(this.textFont);
        this.allShapesProvider.setCompiledTextPolygon(compiledTextPolygon);

        // The image shape is built with the shared metaPointFilter, so later show and hide calls
        // affect what it draws.
        CompiledMetaPointOpenGLShape compiledImpageShape = this.shapeFactory.createEmtpyCompiledImage(this.metaPointFilter);
        this.allShapesProvider.setCompiledImageShape(compiledImpageShape);
        
        this.boothSelector.setShapeProvider(this.allShapesProvider);
        this.allShapesProvider.removeAllOtherShapes();
    }

    private void restorePreferences() {
        // Re-applies the stored layer filter IDs through the same path used by visibility events.
        for (Short preference : EditionPreferences.INSTANCE.getStoreLayersFilterID()) {
            onMetaPointBecameVisible(preference);
        }
    }

    private void initVariables() {
        int backgroundColor = ResourceUtils.INSTANCE.getColor("map_background_color");
        this.surfaceView.setSurfaceBackgroundColor(backgroundColor);

        this.glFont = GLFontLoader.loadMapFont(getContext(), "map_font.bff");
        this.textFont = new GLText(this.glFont);
        int textColor = ResourceUtils.INSTANCE.getColor("map_booth_text_color");
        this.textFont.setColor(ColorUtils.getRedFloat(textColor),
                ColorUtils.getGreenFloat(textColor), ColorUtils.getBlueFloat(textColor));

        // Must exist before restorePreferences runs, because that method writes to this filter.
        this.metaPointFilter = FilterFactory.createMetaPointFilter();


        this.boothSelector = new BoothSelector(this.shapeFactory);
    }

    public GLFont getGlFont() {
        return this.glFont;
    }


    // region Lifecycle: onResume & onPause

    /**
     * Called to resume the view to work properly.
     */
    @Override
    public void onResume(Context context) {
        // The shape factory, the font and the booth selector are reset on every resume, alongside
        // the surface.
        this.shapeFactory.resetFactory();
        this.textFont.reset();
        this.surfaceView.onResume();
        this.boothSelector.resetOnResume();
    }

    /**
     * Called to pause the current view.
     */
    @Override
    public void onPause() {
        this.surfaceView.onPause();
    }

    // endregion

    // region OnTouch & Click

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // Every touch goes to the surface, and its return value decides whether the event is
        // consumed.
        return this.surfaceView.onTouchEvent(event);
    }

    /**
     * Call when a single tap occurs on the surface.
     *
     * @param position the position (in surface scale) of the single tap.
     */
    @Override
    public void onClick(GLPointF position) {
        // A click before loadFloorplan is reported as an exception and otherwise ignored.
        if (this.allShapesProvider == null) {
            ATouchApplication.getInstance(getContext()).sendException(new ValueCannotBeNullException("allShapesProvider in GLMapView.onClick", "Could onClick happen before loadFloorplan?"));
            return;
        }

        // Other shapes take precedence. The booth lookup runs only when no other shape was hit or
        // the presenter did not handle the click.
        Integer otherShapeId = allShapesProvider.getOtherShapeByPos(position.getX(), position.getY());
        boolean handlerClick = (otherShapeId != null ? presenter.onShapeClicked(position.getX(), position.getY(), getContext()) : false);
        if (!handlerClick) {
            Integer bootId = this.allShapesProvider.getBootShapeByPos(position.getX(), position.getY());
            if (bootId != null) {
                String idGeozone = this.allShapesProvider.getShapeForeignID(bootId);
                presenter.onGeozoneClicked(idGeozone, getContext());
            }
        }
    }

    // endregion

    // region Add & Remove shapes

    public void addShape(OpenGLShape shape) {
        // Add and remove go through surfaceCommandRunner, so inside executeBatchUpdate they are
        // collected instead of run.
        Command addShapeCommand = this.commandFactory.createAddShapeCommand(shape, this.allShapesProvider);
        this.surfaceCommandRunner.runCommands(addShapeCommand);
    }

    public void addMarkerShape(OpenGLShape shape) {
        Command addShapeCommand = this.commandFactory.createAddMarkerShapeCommand(shape, this.allShapesProvider);
        this.surfaceCommandRunner.runCommands(addShapeCommand);
    }

    /**
     * Finds booth center for scrolling to booth
     *
     * @param boothID id of booth
     * @return a {@link PointF} or {@link PointF#NULL_POINT} if booth is not displayed on map.
     */
    public PointF findBoothCenter(String boothID) {
        // Requires a loaded floorplan. The result is in map coordinates: bounds (10,20)-(30,60)
        // give the center (20,40).
        Integer shape = this.allShapesProvider.getShapeByForeignID(boothID);
        if (shape == null) {
            return PointF.NULL_POINT;
        }

        RectF bounds = this.allShapesProvider.getPolygonBounds(shape);
        return new PointF(bounds.centerX(), bounds.centerY());
    }

    public void removeShape(OpenGLShape shape) {
        Command removeShapeCommand = this.commandFactory.createRemoveShapeCommand(this.allShapesProvider, shape);
        this.surfaceCommandRunner.runCommands(removeShapeCommand);
    }

    public void removeMarkerShape(OpenGLShape shape) {
        Command addShapeCommand = this.commandFactory.createRemoveMarkerShapeCommand(this.allShapesProvider, shape);
        this.surfaceCommandRunner.runCommands(addShapeCommand);
    }

    // endregion

    @Override
    public void onZoomInButtonPressed() {
        this.surfaceView.zoomIn();
    }

    @Override
    public void onZoomOutButtonPressed() {
        this.surfaceView.zoomOut();
    }


    /***********************************
     ******* MAP INTERFACE *************
     ***********************************/
    /**
     * {@inheritDoc}
     */
    @Override
    public void clearBoothSelection() {
        this.boothSelector.clearSelect();
        this.surfaceView.requestRender();
    }

    @Override
    public void centerMap(float x, float y) {
        this.surfaceView.centerSurfacePoint(x, y);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void load(IBundle bundle) {
        this.surfaceView.restoreState(bundle);
        this.boothSelector.restoreState(bundle);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void save(IBundle bundle) {
        this.surfaceView.saveState(bundle);
        this.boothSelector.saveState(bundle);
    }

    /**
     * Same as {@link #load(IBundle)} but for expensive object that are too big for an
     * Android {@link Bundle}.
     * Implementation should be optimized and NOT use {@link Bundle}.
     *
     * @param bundle the bundle from where we can retrieve the last expensive objects saved.
     */
    @Override
    public void loadExpensiveObject(IObjectBundle bundle) {
        // Replaces the provider builder only when the key is present. Otherwise the builder from
        // the constructor is kept.
        if (bundle.containKey(CURRENT_PROVIDER_SAVED_KEY)) {
            this.floorplanProvider = (ShapeProviderBuilder<CompiledShapeProvider>) bundle.get(CURRENT_PROVIDER_SAVED_KEY);
        }
    }

    /**
     * Same as {@link #save(IBundle)} but for expensive object that are too big for an
     * Android {@link Bundle}.
     * Implementation should be optimized and NOT use {@link Bundle}.
     *
     * @param bundle the bundle with the last state.
     */
    @Override
    public void saveExpensiveObject(IObjectBundle bundle) {
        // Stores the provider builder, not the loaded floorplan or its shapes.
        bundle.put(CURRENT_PROVIDER_SAVED_KEY, this.floorplanProvider);
    }


    // region Focus & scroll on booth/geozone

    /**
     * Scrolls to the booth and adjusts the map zoom to {@link #BOOTHS_FOCUS_SCREEN_PROPORTION}.
     *
     * @param boothID id of booth to scroll at.
     */
    @Override
    public void focusOnBooth(String boothID) {
        // An unknown booth ID leaves the map unchanged.
        Integer boothShapePos = this.allShapesProvider.getShapeByForeignID(boothID);
        if (boothShapePos != null) {
            RectF viewToFoc = this.allShapesProvider.getPolygonBounds(boothShapePos);
            this.surfaceView.focusOnBoundsWithScale(viewToFoc, BOOTHS_FOCUS_SCREEN_PROPORTION);
        }
    }

    /**
     * Focuses the map on the given rect (i.e: center it and zoom until we see it)
     * with a padding between the max scale and the map view.
     * @param rectF the area to focus on.
     * @param focusScreenProportion 0 < focusScreenProportion <= 1. 1 mean we wants to focus the view without a padding between max possible zoom and the viewToFocus,
     * 0.5 means that the viewToFocus will takes half of the screen.
     */
    @Override
    public void focusOnRect(Rect rectF, float focusScreenProportion) {
        // Copies the domain Rect edges into an Android RectF for the surface.
        RectF boothsRect = new RectF(rectF.left, rectF.top, rectF.right, rectF.bottom);
        this.surfaceView.focusOnBoundsWithScale(boothsRect, focusScreenProportion);
    }


    // endregion


    // region Handle metaPointFilter visibilty changes

    /**
     * Called when we want a particular type of booth to be shown.
     * @param metaPointID An identifier of the meta point to show
     */
    @Override
    public void onMetaPointBecameVisible(short metaPointID) {
        // requestRender makes the filter change visible without waiting for other input.
        this.metaPointFilter.showMetaPoint(metaPointID);
        this.surfaceView.requestRender();
    }

    /**
     * Called when we don't want to see a particular type of booth anymore
     * @param metaPointID An identifier of the meta point to hide
     */
    @Override
    public void onMetaPointBecameInvisible(short metaPointID) {
        this.metaPointFilter.hideMetaPoint(metaPointID);
        this.surfaceView.requestRender();
    }

    // endregion


    /**
     * Used in batch update mode. See {@link #surfaceCommandRunner}.
     * @param destinationCommand a list to add all commands.
     */
    private CommandRunner createCommandRunnerListener(final List<Command> destinationCommand) {
        // Each command is appended to the list instead of being run.
        return new CommandRunnerListenerDecorator(destinationCommand::add);
    }

    /**
     * Allow users to send several commands without needing to redraw the view.
     *
     * @param batchUpdate the commands to run.
     */
    public void executeBatchUpdate(Runnable batchUpdate) {
        // All commands issued by batchUpdate are gathered and then run in one call, in the order
        // they were issued. An empty batch runs an empty array.
        final List<Command> toExecute = new ArrayList<>();
        this.surfaceCommandRunner = createCommandRunnerListener(toExecute);

        //Collect all commands from the batchUpdate.
        batchUpdate.run();

        // The direct runner is restored before the collected commands run, so later commands
        // execute immediately again.
        this.surfaceCommandRunner = this.surfaceView;
        this.surfaceCommandRunner.runCommands(toExecute.toArray(new Command[toExecute.size()]));
    }
}
