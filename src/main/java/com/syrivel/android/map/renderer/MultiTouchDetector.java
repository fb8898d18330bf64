/*
 * Turns touch callbacks from AbstractMultiTouchDetector into map gestures reported through
 * OnMultitouchGestureListener: tap or long tap, one-finger drag, and two-finger zoom, rotation or
 * tilt. Each touch sequence starts in GestureType NONE. Single-finger moves can promote it to
 * DRAG, and two-finger moves classify it once as ROTATE, ZOOM or TILT. After that only the
 * matching handler runs until actionDown clears the per-gesture state. Zoom level and tilt percent
 * survive across gestures and change in fixed steps, and every threshold is converted from dp to
 * pixels once in the constructor.
 */
package com.syrivel.android.map.renderer;

import android.content.Context;
import android.view.MotionEvent;

import com.syrivel.android.uicomponents.entitylistview.fastscroll.Utils;

public class MultiTouchDetector extends AbstractMultiTouchDetector {

    /**
     * Zoom stays within [MIN_ZOOM_LEVEL, MAX_ZOOM_LEVEL] and moves by ZOOM_INCREMENT per accepted
     * pinch step, so going from 1 to 20 takes 380 steps.
     */
    private static final float MIN_ZOOM_LEVEL = 1f;
    private static final float MAX_ZOOM_LEVEL = 20f;
    private static final float ZOOM_INCREMENT = 0.05f;

    /**
     * Tilt moves by this many percent per qualifying vertical move and is clamped to 0..100; 22
     * steps reach 99 and the 23rd clamps to 100.
     */
    private static final float TILT_INCREMENT_IN_PERCENTS = 4.5f;

    /**
     * START thresholds decide which gesture a touch sequence becomes; MIN_DELTA values are the
     * smallest further movement that produces a callback once the gesture is chosen.
     */
    private static final float ZOOM_START_THRESHOLD_IN_DP = 30;
    private static final float ZOOM_MIN_DELTA_IN_DP = 15;
    private static final float TILT_START_THRESHOLD_IN_DP = 20;
    private static final float TILT_START_MAX_VERTICAL_FINGERS_DISTANCE_IN_DP = 55;
    private static final float TILT_MIN_DELTA_IN_DP = 1;
    private static final double ROTATION_START_THRESHOLD_ANGLE_IN_DEGREES = 10;
    private static final double ROTATION_MIN_ANGLE_DELTA_IN_DEGREES = 1.5;

    private static final int DRAG_START_THRESHOLD_IN_DP = 5;
    private static final int DRAG_MIN_DISTANCE_DELTA_IN_DP = 5;

    private enum GestureType {NONE, DRAG, TILT, ROTATE, ZOOM}

    private final float ZOOM_START_THRESHOLD_IN_PX;
    private final float ZOOM_MIN_DELTA_IN_PX;
    private final float TILT_START_THRESHOLD_IN_PX;
    private final float TILT_START_MAX_VERTICAL_FINGERS_DISTANCE_IN_PX;
    private final float TILT_MIN_DELTA_IN_PX;
    private final int DRAG_START_THRESHOLD_IN_PX;
    private final int DRAG_MIN_DISTANCE_DELTA_IN_PX;


    public interface OnMultitouchGestureListener {
        void onTap(float x, float y);

        void onLongTap(float x, float y);

        /**
         * Zoom level changed.
         *
         * @param x         zoomed point x coordinate in pixels
         * @param y         zoomed point y coordinate in pixels
         * @param zoomLevel new zoom level
         * @return if zoom was performed
         */
        boolean onZoom(float x, float y, float zoomLevel);

        /**
         * Tilt value changed.
         *
         * @param tiltPercent tilt value in percents
         */
        void onTilt(float tiltPercent);

        /**
         * Map was rotated.
         *
         * @param centerX
         * @param centerY
         * @param rotationAngle rotation angle in degrees
         */
        void onRotate(float centerX, float centerY, float rotationAngle);

        /**
         * Map was dragged.
         *
         * @param x  destination x coordinate in pixels
         * @param y  destination y coordinate in pixels
         * @param dx delta x since last drag
         * @param dy delta y since last drag
         */
        void onDrag(float x, float y, float dx, float dy);
    }

    private OnMultitouchGestureListener listener;
    private float zoomLevel;
    private float tiltPercent;
    /**
     * NEGATIVE_INFINITY in lastAngle and lastZoomDistance means no baseline has been taken for the
     * current gesture yet, so the first handler call only records one.
     */
    private double lastAngle;
    private float lastZoomDistance;
    /**
     * Set by classification and kept until actionDown clears it, so one touch sequence yields one
     * kind of gesture.
     */
    private GestureType gestureType;
    /**
     * Pointer that started the drag, or -1 when there is none; drag callbacks are emitted only
     * while the active pointer is still this one.
     */
    private int originalDragPointerId;

    private boolean zoomEnable = true;
    private boolean tiltEnable = true;
    private boolean rotateEnable = true;

    /**
     * clear() runs before the pixel thresholds are assigned, which works because it does not read
     * them.
     */
    public MultiTouchDetector(Context context, OnMultitouchGestureListener listener) {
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
     * Per-gesture reset; zoomLevel and tiltPercent are left alone, so successive pinches and tilts
     * continue from the values already reached.
     */
    private void clearGesture() {
        this.gestureType = GestureType.NONE;
        this.originalDragPointerId = -1;
        this.lastZoomDistance = Float.NEGATIVE_INFINITY;
        this.lastAngle = Double.NEGATIVE_INFINITY;
    }

    @Override
    protected void actionDown(MotionEvent event) {
        // The base class handles the down first, then per-gesture state is cleared so the new
        // sequence is classified from scratch.
        super.actionDown(event);
        clearGesture();
    }


    @Override
    protected void actionUp(MotionEvent event) {
        // A tap is reported only when no gesture was recognised during the sequence and
        // twoFingersDown() is false; longPress() chooses between onLongTap and onTap.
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

        // Base handling runs after the tap check, so the check reads the active pointer before the
        // base class processes the up.
        super.actionUp(event);
    }

    @Override
    protected void handleSingleTouchMove(float aX, float aY) {
        // A drag starts only once the finger is more than DRAG_START_THRESHOLD_IN_PX from its
        // first touch; the move that promotes the sequence emits no onDrag.
        if (gestureType == GestureType.NONE) {
            float distanceFromOriginalToCurrentPoint = distanceBetweenPoints(getActivePointerFirstTouch().x, getActivePointerFirstTouch().y, aX, aY);
            if (distanceFromOriginalToCurrentPoint > DRAG_START_THRESHOLD_IN_PX) {
                gestureType = GestureType.DRAG;
                originalDragPointerId = getActivePointerId();
            }
        } else if (gestureType == GestureType.DRAG) {
            // If the active pointer is no longer the one that started the drag, no further drag
            // callbacks are emitted in this sequence.
            if (originalDragPointerId == getActivePointerId()) {

                // Deltas are last minus current, so a finger moving right from x 100 to 110 gives
                // dx = -10.
                float dx = getActivePointerLastTouch().x - aX;
                float dy = getActivePointerLastTouch().y - aY;

                // Moves of at most DRAG_MIN_DISTANCE_DELTA_IN_PX on both axes produce no callback.
                if (Math.abs(dx) > DRAG_MIN_DISTANCE_DELTA_IN_PX || Math.abs(dy) > DRAG_MIN_DISTANCE_DELTA_IN_PX) {
                    listener.onDrag(aX, aY, dx, dy);
                }
            }
        }
    }

    @Override
    protected void handleMultiTouchMove(float aX, float aY, float bX, float bY) {
        // The classifying move only sets gestureType, and the chosen handler starts on the next
        // move. DRAG has no case, so two-finger moves do nothing once a drag is in progress.
        switch (gestureType) {
            case NONE: {
                gestureType = getDetectedGestureType(aX, aY, bX, bY);
                break;
            }
            case ZOOM: {
                handleZoom(aX, aY, bX, bY);
                break;
            }
            case ROTATE: {
                handleRotation(aX, aY, bX, bY);
                break;
            }
            case TILT: {
                handleTilt(aY);
                break;
            }
        }
    }


    /**
     * Classifies a two-finger move in the order rotation, then zoom, then tilt, comparing current
     * positions with both pointers' first-touch positions. NONE means undecided, and the next move
     * tries again.
     */
    private GestureType getDetectedGestureType(float aX, float aY, float bX, float bY) {
        GestureType result = GestureType.NONE;

        //check first if rotate gesture is to be checked
        double angle = Math.toDegrees(angleBetweenLines(aX, aY, bX, bY, getActivePointerFirstTouch().x, getActivePointerFirstTouch().y, getSecondPointerFirstTouch().x, getSecondPointerFirstTouch().y));
        // Rotation wins whenever the angle between the current finger line and the initial finger
        // line exceeds 10 degrees, whatever the change in distance.
        double angleDelta = Math.abs(angle);
        if (angleDelta > ROTATION_START_THRESHOLD_ANGLE_IN_DEGREES) {
            result = GestureType.ROTATE;
        } else {
            // Zoom is chosen when either finger's current distance to the other finger's first
            // touch differs from the original spacing by more than ZOOM_START_THRESHOLD_IN_PX. For
            // example, at 1 px per dp with fingers first 200 px apart, finger B now 240 px from
            // A's first touch gives 40 > 30, so the result is ZOOM.
            float originalDistanceBetweenFingers = distanceBetweenPoints(getActivePointerFirstTouch().x, getActivePointerFirstTouch().y,
                    getSecondPointerFirstTouch().x, getSecondPointerFirstTouch().y);
            float distanceBetweenActivePointerFirstAndCurrentSecond = distanceBetweenPoints(getActivePointerFirstTouch().x, getActivePointerFirstTouch().y, bX, bY);
            float distanceBetweenSecondPointerFirstAndCurrentActive = distanceBetweenPoints(getSecondPointerFirstTouch().x, getSecondPointerFirstTouch().y, aX, aY);

            //check if gesture is zoom or tilt
            if (Math.abs(originalDistanceBetweenFingers - distanceBetweenActivePointerFirstAndCurrentSecond) > ZOOM_START_THRESHOLD_IN_PX ||
                    Math.abs(originalDistanceBetweenFingers - distanceBetweenSecondPointerFirstAndCurrentActive) > ZOOM_START_THRESHOLD_IN_PX) {
                result = GestureType.ZOOM;
            } else {
                // Tilt needs either finger to have moved vertically more than
                // TILT_START_THRESHOLD_IN_PX while the two fingers stay within
                // TILT_START_MAX_VERTICAL_FINGERS_DISTANCE_IN_PX of each other vertically.
                float activeYDelta = Math.abs(getActivePointerFirstTouch().y - aY);
                float secondYDelta = Math.abs(getSecondPointerFirstTouch().y - bY);

                if ((activeYDelta > TILT_START_THRESHOLD_IN_PX || secondYDelta > TILT_START_THRESHOLD_IN_PX)
                        && Math.abs(aY - bY) < TILT_START_MAX_VERTICAL_FINGERS_DISTANCE_IN_PX) {
                    result = GestureType.TILT;
                }
            }
        }

        return result;
    }

    /**
     * Each call where the finger distance has changed by more than ZOOM_MIN_DELTA_IN_PX since the
     * stored baseline moves zoom by one fixed step, however large the change; the first call of a
     * gesture only stores the baseline.
     */
    private void handleZoom(float aX, float aY, float bX, float bY) {
        if (!zoomEnable) return;

        float distanceBetweenFingers = distanceBetweenPoints(aX, aY, bX, bY);
        if (Float.isInfinite(lastZoomDistance)) {
            lastZoomDistance = distanceBetweenFingers;
        } else {
            float dd = (distanceBetweenFingers - lastZoomDistance);
            if (Math.abs(dd) > ZOOM_MIN_DELTA_IN_PX) {
                // The baseline advances even when the listener rejects the step, so a rejected
                // step is not retried.
                lastZoomDistance = distanceBetweenFingers;
                // At zoomLevel 1.0, closing fingers give 0.95, which clamps back to 1.0 and is
                // still offered to onZoom.
                float newZoomLevel = zoomLevel + (dd >= 0 ? ZOOM_INCREMENT : -ZOOM_INCREMENT);
                newZoomLevel = clampToBounds(MIN_ZOOM_LEVEL, MAX_ZOOM_LEVEL, newZoomLevel);
                float zoomPointX = (aX + bX) / 2f;
                float zoomPointY = (aY + bY) / 2f;

                // zoomLevel is committed only when onZoom returns true, keeping it in step with
                // what the listener accepted.
                if (listener.onZoom(zoomPointX, zoomPointY, newZoomLevel)) {
                    zoomLevel = newZoomLevel;
                }
            }
        }
    }

    /**
     * Sets the base for the next pinch step; no clamping is applied here.
     */
    public void setZoomLevel(float zoomLevel) {
        this.zoomLevel = zoomLevel;
    }

    /**
     * Reports rotation around the midpoint between the fingers. The baseline moves only when a
     * change above ROTATION_MIN_ANGLE_DELTA_IN_DEGREES is reported, so slow turns accumulate: with
     * a baseline of 30, a reading of 31 reports nothing, while 31.6 reports about 1.6 and becomes
     * the new baseline.
     */
    private void handleRotation(float aX, float aY, float bX, float bY) {
        if (!rotateEnable) return;

        // Math.atan2 gives the direction from finger B to finger A within -180..180 degrees; the
        // raw difference, which can jump across that boundary, goes through clampTo360 before it
        // is reported.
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
     * Uses only the active finger's vertical motion. deltaY is last minus current y, so moving up
     * adds one step and moving down subtracts one, once per call above TILT_MIN_DELTA_IN_PX.
     * onTilt still fires when clamping leaves the value unchanged, for example 0 stays 0 while
     * moving down.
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
     * Disabling a gesture stops its handler but not its classification, so a sequence classified
     * as that gesture gives no callbacks until the next actionDown; the tilt and rotate setters
     * below work the same way.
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
