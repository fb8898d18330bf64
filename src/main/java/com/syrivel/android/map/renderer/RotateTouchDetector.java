/*
 * Turns touch callbacks from AbstractMultiTouchDetector into tap, long tap, one-finger drag and
 * two-finger rotation events for OnMultitouchGestureListener. Two-finger moves can only be
 * classified as rotation, which starts after a 5 degree twist and then reports each further turn
 * of more than 0.5 degrees. Rotation callbacks also require rotateEnable and the map-rotation
 * setting from EditionPackageResources. Per-gesture state resets on every actionDown, while zoom
 * level and tilt percent persist.
 */
package com.syrivel.android.map.renderer;

import android.content.Context;
import android.view.MotionEvent;

import com.syrivel.android.uicomponents.entitylistview.fastscroll.Utils;
import com.syrivel.data.local.EditionPackageResources;

public class RotateTouchDetector extends AbstractMultiTouchDetector {

    private static final float MIN_ZOOM_LEVEL = 1f;
    private static final float MAX_ZOOM_LEVEL = 20f;
    private static final float ZOOM_INCREMENT = 0.05f;

    private static final float TILT_INCREMENT_IN_PERCENTS = 4.5f;

    private static final float ZOOM_START_THRESHOLD_IN_DP = 30;
    private static final float ZOOM_MIN_DELTA_IN_DP = 15;
    private static final float TILT_START_THRESHOLD_IN_DP = 20;
    private static final float TILT_START_MAX_VERTICAL_FINGERS_DISTANCE_IN_DP = 55;
    private static final float TILT_MIN_DELTA_IN_DP = 1;
    /**
     * Rotation starts once the finger line has turned more than 5 degrees from its initial
     * direction; after that, each report needs more than 0.5 degrees of further turn.
     */
    private static final double ROTATION_START_THRESHOLD_ANGLE_IN_DEGREES = 5;
    private static final double ROTATION_MIN_ANGLE_DELTA_IN_DEGREES = 0.5;

    private static final int DRAG_START_THRESHOLD_IN_DP = 5;
    private static final int DRAG_MIN_DISTANCE_DELTA_IN_DP = 5;

    /**
     * Pixel versions of the dp thresholds, computed once per instance from the context's
     * resources.
     */
    private final float ZOOM_START_THRESHOLD_IN_PX;
    private final float ZOOM_MIN_DELTA_IN_PX;
    private final float TILT_START_THRESHOLD_IN_PX;
    private final float TILT_START_MAX_VERTICAL_FINGERS_DISTANCE_IN_PX;
    private final float TILT_MIN_DELTA_IN_PX;
    private final int DRAG_START_THRESHOLD_IN_PX;
    private final int DRAG_MIN_DISTANCE_DELTA_IN_PX;


    private enum GestureType {NONE, DRAG, TILT, ROTATE, ZOOM}

    public interface OnMultitouchGestureListener {
        void onTap(float x, float y);

        void onLongTap(float x, float y);

        boolean onZoom(float x, float y, float zoomLevel);

        void onTilt(float tiltPercent);

        void onRotate(float centerX, float centerY, float rotationAngle);

        void onDrag(float x, float y, float dx, float dy);
    }

    private OnMultitouchGestureListener listener;
    private float zoomLevel;
    private float tiltPercent;
    /**
     * NEGATIVE_INFINITY marks a missing baseline, which the first handler call of a gesture
     * records.
     */
    private double lastAngle;
    private float lastZoomDistance;
    /**
     * The only values this class assigns are NONE, DRAG and ROTATE, and the value holds until
     * actionDown clears it.
     */
    private GestureType gestureType;
    /**
     * Pointer that began the drag, or -1; drag callbacks stop if a different pointer becomes
     * active.
     */
    private int originalDragPointerId;

    private boolean zoomEnable = true;
    private boolean tiltEnable = true;
    private boolean rotateEnable = true;

    public RotateTouchDetector(Context context, OnMultitouchGestureListener listener) {
        this.listener = listener;
        clear();

        ZOOM_START_THRESHOLD_IN_PX = Utils.DpToPx(context.getResources(), ZOOM_START_THRESHOLD_IN_DP);
        ZOOM_MIN_DELTA_IN_PX = Utils.DpToPx(context.getResources(), ZOOM_MIN_DELTA_IN_DP);
        TILT_START_THRESHOLD_IN_PX = Utils.DpToPx(context.getResources(), TILT_START_THRESHOLD_IN_DP);
        TILT_START_MAX_VERTICAL_FINGERS_DISTANCE_IN_PX = Utils.DpToPx(context.getResources(), TILT_START_MAX_VERTICAL_FINGERS_DISTANCE_IN_DP);
        TILT_MIN_DELTA_IN_PX = Utils.DpToPx(context.getResources(), TILT_MIN_DELTA_IN_DP);
        DRAG_START_THRESHOLD_IN_PX = Utils.DpToPx(context.getResources(), DRAG_START_THRESHOLD_IN_DP);
        DRAG_MIN_DISTANCE_DELTA_IN_PX = Utils.DpToPx(context.getResources(), DRAG_MIN_DISTANCE_DELTA_IN_DP);
    }

    public void clear() {
        this.zoomLevel = MIN_ZOOM_LEVEL;
        this.tiltPercent = 0;
        clearGesture();
    }

    /**
     * Per-gesture reset that leaves zoomLevel and tiltPercent unchanged.
     */
    private void clearGesture() {
        this.gestureType = GestureType.NONE;
        this.originalDragPointerId = -1;
        this.lastZoomDistance = Float.NEGATIVE_INFINITY;
        this.lastAngle = Double.NEGATIVE_INFINITY;
    }

    @Override
    protected void actionDown(MotionEvent event) {
        // Base handling comes first, then the new sequence is classified from scratch.
        super.actionDown(event);
        clearGesture();
    }


    @Override
    protected void actionUp(MotionEvent event) {
        // Tap or long tap fires only if no gesture was recognised and twoFingersDown() is false;
        // longPress() picks which callback runs.
        if (gestureType == GestureType.NONE && !twoFingersDown()) {
            int pointerIndex = event.findPointerIndex(this.getActivePointerId());
            if (pointerIndex != -1) {
                float x = event.getX(pointerIndex);
                float y = event.getY(pointerIndex);

                if (this.longPress()) {
                    listener.onLongTap(x, y);
                } else {
                    listener.onTap(x, y);
                }
            }
        }

        super.actionUp(event);
    }

    @Override
    protected void handleSingleTouchMove(float aX, float aY) {
        // The sequence becomes a drag only beyond DRAG_START_THRESHOLD_IN_PX from the first touch,
        // and that promoting move emits nothing.
        if (gestureType == GestureType.NONE) {
            float distanceFromOriginalToCurrentPoint = distanceBetweenPoints(getActivePointerFirstTouch().x, getActivePointerFirstTouch().y, aX, aY);
            if (distanceFromOriginalToCurrentPoint > DRAG_START_THRESHOLD_IN_PX) {
                gestureType = GestureType.DRAG;
                originalDragPointerId = getActivePointerId();
            }
        } else if (gestureType == GestureType.DRAG) {
            if (originalDragPointerId == getActivePointerId()) {

                // Deltas are last minus current, so a move from y 300 to 280 gives dy = 20.
                float dx = getActivePointerLastTouch().x - aX;
                float dy = getActivePointerLastTouch().y - aY;

                if (Math.abs(dx) > DRAG_MIN_DISTANCE_DELTA_IN_PX || Math.abs(dy) > DRAG_MIN_DISTANCE_DELTA_IN_PX) {
                    listener.onDrag(aX, aY, dx, dy);
                }
            }
        }
    }

    @Override
    protected void handleMultiTouchMove(float aX, float aY, float bX, float bY) {
        // Once the sequence is ROTATE, the edition's rotation setting is checked on every move, so
        // turning it off stops callbacks mid-gesture. DRAG has no case here.
        switch (gestureType) {
            case NONE: {
                gestureType = getDetectedGestureType(aX, aY, bX, bY);
                break;
            }
            case ROTATE: {
                if (EditionPackageResources.Companion.getInstance().isMapRotationEnabled()) {
                    handleRotation(aX, aY, bX, bY);
                }
                break;
            }
        }
    }


    /**
     * Returns ROTATE when the current finger line is more than 5 degrees from the line through
     * both first touches, otherwise NONE so the next move tries again; finger spacing and vertical
     * motion are not considered.
     */
    private GestureType getDetectedGestureType(float aX, float aY, float bX, float bY) {
        GestureType result = GestureType.NONE;

        // only rotation is detected by this detector
        double angle = Math.toDegrees(angleBetweenLines(aX, aY, bX, bY, getActivePointerFirstTouch().x, getActivePointerFirstTouch().y, getSecondPointerFirstTouch().x, getSecondPointerFirstTouch().y));
        double angleDelta = Math.abs(angle);

        return angleDelta > ROTATION_START_THRESHOLD_ANGLE_IN_DEGREES ? GestureType.ROTATE : result;
    }

    /**
     * After storing a baseline on its first call, steps zoom by 0.05 toward the pinch direction
     * whenever the spacing moves more than ZOOM_MIN_DELTA_IN_PX, committing the step only if
     * onZoom returns true.
     */
    private void handleZoom(float aX, float aY, float bX, float bY) {
        if (!zoomEnable) return;

        float distanceBetweenFingers = distanceBetweenPoints(aX, aY, bX, bY);
        if (Float.isInfinite(lastZoomDistance)) {
            lastZoomDistance = distanceBetweenFingers;
        } else {
            float dd = (distanceBetweenFingers - lastZoomDistance);
            if (Math.abs(dd) > ZOOM_MIN_DELTA_IN_PX) {
                lastZoomDistance = distanceBetweenFingers;
                float newZoomLevel = zoomLevel + (dd >= 0 ? ZOOM_INCREMENT : -ZOOM_INCREMENT);
                newZoomLevel = clampToBounds(MIN_ZOOM_LEVEL, MAX_ZOOM_LEVEL, newZoomLevel);
                float zoomPointX = (aX + bX) / 2f;
                float zoomPointY = (aY + bY) / 2f;

                if (listener.onZoom(zoomPointX, zoomPointY, newZoomLevel)) {
                    zoomLevel = newZoomLevel;
                }
            }
        }
    }

    /**
     * Sets the base for the next zoom step without clamping.
     */
    public void setZoomLevel(float zoomLevel) {
        this.zoomLevel = zoomLevel;
    }

    /**
     * Reports the turn around the fingers' midpoint; the baseline moves only on a report, so with
     * a baseline of 10 degrees, 10.4 reports nothing and 10.7 reports about 0.7.
     */
    private void handleRotation(float aX, float aY, float bX, float bY) {
        if (!rotateEnable) return;

        double angle = Math.toDegrees(Math.atan2(aY - bY, aX - bX));

        if (Double.isInfinite(lastAngle)) {
            lastAngle = angle;
        } else {
            double dd = (angle - lastAngle);
            if (Math.abs(dd) > ROTATION_MIN_ANGLE_DELTA_IN_DEGREES) {
                lastAngle = angle;
                float deltaAngle = clampTo360((float) dd);
                listener.onRotate((aX + bX) / 2, (aY + bY) / 2, deltaAngle);
            }
        }
    }

    /**
     * Each active-finger move above TILT_MIN_DELTA_IN_PX shifts tilt by 4.5 percent, upward moves
     * increasing it, clamped to 0..100.
     */
    private void handleTilt(float yCoord) {
        if (!tiltEnable) return;

        float deltaY = getActivePointerLastTouch().y - yCoord;
        if (Math.abs(deltaY) > TILT_MIN_DELTA_IN_PX) {
            float newTiltPercent = tiltPercent + (deltaY >= 0 ? TILT_INCREMENT_IN_PERCENTS : -TILT_INCREMENT_IN_PERCENTS);
            newTiltPercent = clampToBounds(0f, 100f, newTiltPercent);
            tiltPercent = newTiltPercent;
            listener.onTilt(newTiltPercent);
        }
    }


    protected float getTiltPercent() {
        return tiltPercent;
    }

    /**
     * Each flag gates only its handler; classification still happens.
     */
    public void setZoomEnable(boolean enable) {
        this.zoomEnable = enable;
    }

    public void setTiltEnable(boolean enable) {
        this.tiltEnable = enable;
    }

    public void setRotateEnable(boolean enable) {
        this.rotateEnable = enable;
    }
}
