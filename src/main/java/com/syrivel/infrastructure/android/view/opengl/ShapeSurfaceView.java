/*
 * Hosts an OpenGL surface that draws shapes through a ShapeRenderer and turns touch gestures into
 * view changes. initSurface wires one shared RenderStateWrapper into the renderer, registers this
 * view as renderer, state and gesture listener, and builds the FingerGesture that receives
 * touches. Drag, focus, zoom-button and state-restore requests become Commands that runCommands
 * queues; they run only when the renderer calls onBeforeRender. Pinch zoom, setScale and the plain
 * getters and setters act on the wrapper at once. Scale changes are announced on the injected
 * event bus.
 */
package com.syrivel.infrastructure.android.view.opengl;

import android.content.Context;
import android.graphics.RectF;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnMapDraggedEvent;
import com.syrivel.common.event.EventBus;
import com.syrivel.domain.command.Command;
import com.syrivel.domain.command.runner.CommandRunner;
import com.syrivel.domain.map.event.EventFactory;
import com.syrivel.domain.map.utils.IBundle;
import com.syrivel.domain.map.utils.PointF;
import com.syrivel.infrastructure.android.memory.Pool;
import com.syrivel.infrastructure.android.view.opengl.command.scale.ScaleCalculator;
import com.syrivel.infrastructure.android.view.opengl.factory.ScaleCalculatorFactory;
import com.syrivel.infrastructure.android.view.opengl.factory.SurfaceCommandFactory;
import com.syrivel.infrastructure.android.view.opengl.shapeprovider.AllShapesProvider;

import java.util.EventListener;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

import javax.microedition.khronos.opengles.GL10;

public class ShapeSurfaceView extends GLSurfaceView implements FingerGesture.FingerGestureListener, RenderStateWrapper.OnChangedListener, ShapeRenderer.RendererListener, CommandRunner {

    private final EventFactory eventFactory;
    private Pool<GLPointF> pointPool;
    private ShapeRenderer renderer;
    private FingerGesture fingerGesture;
    private RenderStateWrapper rendererWrapper;
    private SurfaceClickListener surfaceClickListener;
    private ScaleCalculatorFactory scaleFactory = new ScaleCalculatorFactory();
    /**
     * Concurrent queue, so commands can be offered by view code and polled during rendering
     * without extra locking; it holds every command not yet executed.
     */
    private Queue<Command> onRenderCommandQueue = new LinkedBlockingQueue<>();

    private SurfaceCommandFactory commandFactory;
    private EventBus eventBus;

    public ShapeSurfaceView(Context context, SurfaceCommandFactory commandFactory, EventFactory eventFactory, EventBus eventBus) {
        super(context);
        this.eventFactory = eventFactory;
        this.commandFactory = commandFactory;
        this.eventBus = eventBus;
        initSurface(context);
    }

    public float getRenderHeight() {
        return rendererWrapper.getRendererHeight();
    }

    public float getRenderWidth() {
        return rendererWrapper.getRendererWidth();
    }

    public float getMinScale() {
        return rendererWrapper.getMinScale();
    }

    public void centerSurface() {
        rendererWrapper.centerSurface();
    }

    public void setSurfaceWidth(short surfaceWidth) {
        rendererWrapper.setSurfaceWidth(surfaceWidth);
    }

    public void setSurfaceHeight(short surfaceHeight) {
        rendererWrapper.setSurfaceHeight(surfaceHeight);
    }

    public void restoreSavedOffset() {
        rendererWrapper.restoreSavedOffset();
    }

    @Override
    public void onBeforeRender() {
        // Drains the queue fully before drawing, so several queued moves all apply in the same
        // frame, in the order they were offered; a command offered while draining also runs in
        // this pass.
        while (!onRenderCommandQueue.isEmpty()) {
            onRenderCommandQueue.poll().execute();
        }
    }

    public interface SurfaceClickListener extends EventListener {

        /**
         * Receives the tap already converted to surface coordinates; the point comes from a pool
         * and is released right after this call, so it must not be kept.
         */
        void onClick(GLPointF point);
    }

    private void initSurface(Context context) {
        rendererWrapper = new RenderStateWrapper();

        renderer = new ShapeRenderer(rendererWrapper);
        renderer.setRendererListener(this);
        setRenderer(renderer);
        // Continuous mode redraws every frame on its own; the requestRender calls elsewhere only
        // matter if this mode is changed.
        setRenderMode(RENDERMODE_CONTINUOUSLY);
        rendererWrapper.addStrategyListener(this);
        fingerGesture = new FingerGesture(this, this);

        // Point pool used by onClick; its factory creates zeroed points that
        // getPointOfScreenFromPool overwrites before each use.
        pointPool = new Pool<>(input -> new GLPointF(0, 0), 3);
    }

    public void setSurfacePadding(float verticalPadding, float horizontalPadding) {
        rendererWrapper.setPadding(verticalPadding, horizontalPadding);
    }

    public void setShapeProvider(final AllShapesProvider shapesProvider) {
        renderer.setShapeProvider(shapesProvider);
        // The wrapper is reset after the provider swap and before the redraw request, so the first
        // frame with the new shapes uses the reset state.
        rendererWrapper.reset();
        requestRender();
    }

    public void setSurfaceBackgroundColor(int surfaceBackgroundColor) {
        renderer.setBackgroundColor(surfaceBackgroundColor);
    }

    public void setSurfaceClickListener(SurfaceClickListener surfaceClickListener) {
        this.surfaceClickListener = surfaceClickListener;
    }

    public void setMinZoomScale(float minZoomLevel) {
        // The minimum goes to both the gesture detector and the render state so the two keep the
        // same lower bound.
        fingerGesture.setMinZoom(minZoomLevel);
        rendererWrapper.setMinScale(minZoomLevel);
    }

    @Override
    public void onStrategyChanged() {
        // Copies the wrapper's current scale back into the gesture detector so the next pinch
        // continues from a scale that was changed elsewhere, for example by a queued zoom command.
        fingerGesture.setScale(rendererWrapper.getScale());
        requestRender();
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // When the gesture detector consumes the event, the default handling is skipped.
        return fingerGesture.processTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    public void onScaleChanged(final float newScale, final PointF middlePoint) {
        // Pinch zoom bypasses the command queue: the scale is set around the gesture midpoint
        // directly, then the new scale is published.
        rendererWrapper.setScale(newScale, middlePoint.x, middlePoint.y);
        eventBus.push(eventFactory.newViewScaleChangedEvent(newScale));
    }

    @Override
    public void onZoomStart(final float currentScale, final PointF currentMidPoint) {
        rendererWrapper.setScaleOrigin(currentMidPoint.x, currentMidPoint.y);
    }

    @Override
    public void onDragStart(final float x, final float y) {
        executeCommand(commandFactory.createSetTranslatePivot(rendererWrapper, x, y));
        // Announces the drag on the static BaseEventBus, which is separate from the injected bus
        // used for scale events.
        BaseEventBus.post(new OnMapDraggedEvent());
    }

    @Override
    public void onDragging(final float lastX, final float lastY, final float currentPointX, final float currentPointY) {
        // Only the current finger position is forwarded; lastX and lastY are not used here.
        executeCommand(commandFactory.createTranslateCommand(rendererWrapper, currentPointX, currentPointY));
    }

    @Override
    public void onClick(final float x, final float y) {
        final GLPointF pointOfScreenFromPool = getPointOfScreenFromPool(x, y);

        if (surfaceClickListener != null) {
            surfaceClickListener.onClick(pointOfScreenFromPool);
        }

        // The point goes back to the pool after the listener runs, whether or not a listener is
        // set.
        pointPool.release(pointOfScreenFromPool);
    }

    @Override
    public void onDoubleClick(float x, float y) {
        // Each double tap doubles the current scale around the tapped screen point, e.g. 1.5
        // becomes 3.0.
        focusOnScreenPoint(x, y, rendererWrapper.getScale() * 2);
    }

    private GLPointF getPointOfScreenFromPool(float x, float y) {
        final GLPointF pointOfScreen = pointPool.acquire();
        pointOfScreen.reset();
        pointOfScreen.setX(x);
        pointOfScreen.setY(y);

        // Converts the point in place from screen to surface coordinates using the wrapper's
        // current state.
        rendererWrapper.convertCoordinateFromScreenPoint(pointOfScreen);

        return pointOfScreen;
    }

    private void focusOnScreenPoint(float x, float y, float newScale) {
        executeCommand(commandFactory.createFocusOnScreenPointCommand(rendererWrapper, newScale, x, y));
    }

    public void centerSurfacePoint(float x, float y) {
        executeCommand(commandFactory.createCenterSurfacePoint(rendererWrapper, x, y));
    }

    public void focusOnBoundsWithScale(final RectF bound, final float screenProportion) {
        final ScaleCalculator scaleCalculator = scaleFactory.createScreenAndBoundProportionalCalculator(rendererWrapper, bound, screenProportion);

        // Focuses on the rectangle's center, leaving the scale to the calculator built from the
        // bounds and the screen proportion.
        focusOnSurfacePoint(bound.centerX(), bound.centerY(), scaleCalculator);
    }

    public void focusOnBoundsWithScale(final RectF bound) {
        focusOnBoundsWithScale(bound, 0);
    }

    private void focusOnBounds(final RectF bound, float scaleToApply) {
        final ScaleCalculator scaleCalculator = scaleFactory.createSimpleScale(scaleToApply);

        focusOnSurfacePoint(bound.centerX(), bound.centerY(), scaleCalculator);
    }

    public void focusOnSurfacePoint(float x, float y, ScaleCalculator scaleToApply) {
        executeCommand(commandFactory.createFocusOnSurfacePointCommand(rendererWrapper, scaleToApply, x, y));
    }

    public void saveState(IBundle outState) {
        rendererWrapper.saveState(outState);
    }

    public void restoreState(IBundle savedInstanceState) {
        // Restoring is queued like other view changes, whereas saveState reads the wrapper
        // immediately.
        executeCommand(commandFactory.createRestoreStateCommand(rendererWrapper, savedInstanceState));
    }

    @Override
    public void onAfterRender(final GL10 gl, final RenderStateWrapper rendererWrapper) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // The GL surface resumes before the renderer; on pause the renderer is paused after the
        // surface.
        renderer.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        renderer.pause();
    }

    public void setScale(final Float scale) {
        rendererWrapper.setScale(scale);
        eventBus.push(eventFactory.newViewScaleChangedEvent(scale));
    }

    public void executeCommand(Command command) {
        runCommands(command);
    }

    @Override
    public void runCommands(Command... commands) {
        for (Command command : commands) {
            // All commands are queued before a single redraw request; none of them runs here.
            onRenderCommandQueue.offer(command);
        }
        requestRender();
    }

    public void zoomIn() {
        executeCommand(commandFactory.createZoomInCommand(rendererWrapper));
    }

    public void zoomOut() {
        executeCommand(commandFactory.createZoomOutCommand(rendererWrapper));
    }

    @Override
    public void onSurfaceCreated(final GL10 gl) {
    }
}
