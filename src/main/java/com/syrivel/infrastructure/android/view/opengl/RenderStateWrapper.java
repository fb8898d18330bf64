package com.syrivel.infrastructure.android.view.opengl;

import android.graphics.RectF;

import com.syrivel.domain.map.utils.IBundle;
import com.syrivel.infrastructure.android.view.opengl.transformation.IPointStrategy;
import com.syrivel.infrastructure.android.view.opengl.transformation.TransformationFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * What part of the map the surface shows: the renderer's size in pixels, the map's size in map
 * units, the scale (pixels per map unit) and the offset (the map point at the top left of the
 * screen). The offset is kept so that the map (plus the padding, in pixels) covers the screen.
 */
public class RenderStateWrapper {

    private static final String SCALE_KEY = "render.state.scale";
    private static final String OFFSET_X_KEY = "render.state.offset.x";
    private static final String OFFSET_Y_KEY = "render.state.offset.y";
    private static final float ZOOM_STEP = 2f;

    /** Told when the scale or the offset changes. */
    public interface OnChangedListener {
        void onStrategyChanged();
    }

    private final List<OnChangedListener> listeners = new ArrayList<>();
    private int rendererWidth;
    private int rendererHeight;
    private short surfaceWidth;
    private short surfaceHeight;
    private float scale = 1;
    private float minScale;
    private float offsetX;
    private float offsetY;
    private float savedOffsetX;
    private float savedOffsetY;
    private float verticalPadding;
    private float horizontalPadding;
    private float pivotX;
    private float pivotY;
    private float scaleOriginX;
    private float scaleOriginY;

    public void addStrategyListener(OnChangedListener listener) {
        listeners.add(listener);
    }

    /** The renderer's size, in pixels, once its surface is made. */
    public void setRendererSize(int width, int height) {
        rendererWidth = width;
        rendererHeight = height;
        changed();
    }

    public int getRendererWidth() {
        return rendererWidth;
    }

    public int getRendererHeight() {
        return rendererHeight;
    }

    public void setSurfaceWidth(short surfaceWidth) {
        this.surfaceWidth = surfaceWidth;
    }

    public void setSurfaceHeight(short surfaceHeight) {
        this.surfaceHeight = surfaceHeight;
    }

    public short getSurfaceWidth() {
        return surfaceWidth;
    }

    public short getSurfaceHeight() {
        return surfaceHeight;
    }

    /** Both the renderer's and the map's size are known. */
    public boolean isInit() {
        return rendererWidth > 0 && rendererHeight > 0 && surfaceWidth > 0 && surfaceHeight > 0;
    }

    public float getScale() {
        return scale;
    }

    public float getMinScale() {
        return minScale;
    }

    public void setMinScale(float minScale) {
        this.minScale = minScale;
    }

    public void setPadding(float verticalPadding, float horizontalPadding) {
        this.verticalPadding = verticalPadding;
        this.horizontalPadding = horizontalPadding;
    }

    /** Scale about the centre of the screen. */
    public void setScale(float newScale) {
        focusOn(offsetX + rendererWidth / 2f / scale, offsetY + rendererHeight / 2f / scale, newScale);
    }

    /** The map point under the screen point where a pinch starts; it stays under the fingers. */
    public void setScaleOrigin(float screenX, float screenY) {
        scaleOriginX = offsetX + screenX / scale;
        scaleOriginY = offsetY + screenY / scale;
    }

    /** Scale during a pinch: the scale origin moves to the screen point between the fingers. */
    public void setScale(float newScale, float screenX, float screenY) {
        scale = Math.max(newScale, minScale);
        offsetX = scaleOriginX - screenX / scale;
        offsetY = scaleOriginY - screenY / scale;
        changed();
    }

    /** The map point shown at the screen point where a drag starts. */
    public void setTranslatePivot(float screenX, float screenY) {
        pivotX = offsetX + screenX / scale;
        pivotY = offsetY + screenY / scale;
    }

    /** Drag: the pivot follows the finger. */
    public void translateTo(float screenX, float screenY) {
        offsetX = pivotX - screenX / scale;
        offsetY = pivotY - screenY / scale;
        changed();
    }

    /** Centres the screen on a map point at a new scale. */
    public void focusOn(float x, float y, float newScale) {
        scale = Math.max(newScale, minScale);
        centerOnSurfacePoint(x, y);
    }

    /** Centres the screen on a map point. */
    public void centerOnSurfacePoint(float x, float y) {
        offsetX = x - rendererWidth / 2f / scale;
        offsetY = y - rendererHeight / 2f / scale;
        changed();
    }

    public void centerSurface() {
        centerOnSurfacePoint(surfaceWidth / 2f, surfaceHeight / 2f);
    }

    public void zoomIn() {
        setScale(scale * ZOOM_STEP);
    }

    public void zoomOut() {
        setScale(scale / ZOOM_STEP);
    }

    /** Back to no zoom and the map's corner at the top left. */
    public void reset() {
        scale = 1;
        offsetX = 0;
        offsetY = 0;
        changed();
    }

    public void saveState(IBundle outState) {
        savedOffsetX = offsetX;
        savedOffsetY = offsetY;
        outState.putString(SCALE_KEY, String.valueOf(scale));
        outState.putString(OFFSET_X_KEY, String.valueOf(offsetX));
        outState.putString(OFFSET_Y_KEY, String.valueOf(offsetY));
    }

    public void restoreState(IBundle savedState) {
        if (savedState.containKey(SCALE_KEY)) {
            scale = Float.parseFloat(savedState.getString(SCALE_KEY));
            savedOffsetX = Float.parseFloat(savedState.getString(OFFSET_X_KEY));
            savedOffsetY = Float.parseFloat(savedState.getString(OFFSET_Y_KEY));
            restoreSavedOffset();
        }
    }

    public void restoreSavedOffset() {
        offsetX = savedOffsetX;
        offsetY = savedOffsetY;
        changed();
    }

    /** The part of the map on screen, in map units. */
    public RectF getRenderedBounds() {
        return new RectF(offsetX, offsetY, offsetX + rendererWidth / scale, offsetY + rendererHeight / scale);
    }

    /** Map units to screen pixels. */
    public IPointStrategy getCurrentStrategy() {
        return TransformationFactory.createStackStrategy(TransformationFactory.createTranslate(-offsetX, -offsetY),
                TransformationFactory.createScaleStrategy(scale));
    }

    /** Turns a screen point into the map point under it, in place. */
    public void convertCoordinateFromScreenPoint(GLPointF point) {
        point.setX(offsetX + point.getX() / scale);
        point.setY(offsetY + point.getY() / scale);
    }

    float getOffsetX() {
        return offsetX;
    }

    float getOffsetY() {
        return offsetY;
    }

    private void changed() {
        keepMapOnScreen();
        for (OnChangedListener listener : listeners) {
            listener.onStrategyChanged();
        }
    }

    /** The screen may go past the map's edges by the padding, no further. */
    private void keepMapOnScreen() {
        if (!isInit()) {
            return;
        }
        float padX = horizontalPadding / scale;
        float padY = verticalPadding / scale;
        offsetX = clamp(offsetX, -padX, surfaceWidth + padX - rendererWidth / scale);
        offsetY = clamp(offsetY, -padY, surfaceHeight + padY - rendererHeight / scale);
    }

    private static float clamp(float value, float min, float max) {
        return max < min ? (min + max) / 2 : Math.max(min, Math.min(max, value));
    }
}
