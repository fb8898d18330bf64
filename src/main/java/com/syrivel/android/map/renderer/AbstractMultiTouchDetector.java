package com.syrivel.android.map.renderer;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Represents a multi touch detector.
 * <p>
 * To use this it must attach the {@link #onTouchEvent} method
 * to {@link android.view.View.OnTouchListener#onTouch(android.view.View, MotionEvent)}
 * or {@link android.view.View#onTouchEvent(MotionEvent)}.
 * <p>
 * Call {@link #onTouchEvent(MotionEvent)} with each motion event that occurs.
 * When handled, {@link #handleSingleTouchMove} is called for 1 finger down and
 * {@link #handleMultiTouchMove(float, float, float, float)} is called for 2
 * finger down.
 */
public abstract class AbstractMultiTouchDetector {

    /**
     * The four points are allocated once and changed in place. The getters hand out these same
     * instances, so callers see later updates and must copy a point to keep its value.
     */
    private final PointF activePointerFirstTouch = new PointF(0.0f, 0.0f);
    private final PointF activePointerLastTouch = new PointF(0.0f, 0.0f);
    private final PointF secondPointerFirstTouch = new PointF(0.0f, 0.0f);
    private final PointF secondPointerLastTouch = new PointF(0.0f, 0.0f);
    // Current active pointer.
    private int activePointerId;
    // Second pointer for multitouch actions.
    private int secondPointerId;
    // Time of initial down event.
    private long actionDownTime;

    /**
     * Gets the pointer id of the currently active pointer finger (= first
     * finger down). -1 if there is no active pointer.
     *
     * @return the pointer id of the currently active pointer finger, -1
     * if there is no active pointer.
     */
    protected int getActivePointerId() {
        // actionUp and ACTION_CANCEL set this to -1. Before the first ACTION_DOWN it holds the
        // field default 0.
        return activePointerId;
    }

    /**
     * Gets the pointer id of the currently active second pointer finger,
     * without resetting it. -1 if there is no second pointer.
     *
     * @return the pointer id of the currently active second pointer finger.
     */
    public int getSecondPointerId() {
        return secondPointerId;
    }

    /**
     * Checks whether two fingers are on the map.
     *
     * @return true for two finger down, false otherwise.
     */
    protected boolean twoFingersDown() {
        // Every down, every pointer-up and every failed second-pointer lookup resets
        // secondPointerId to -1, so this is true only between a pointer-down and the next of those
        // events.
        return activePointerId != -1 && secondPointerId != -1;
    }

    /**
     * Checks if the user is holding down their touch for a certain time
     * (long press) or if they are swiping/moving their touch quickly (flick).
     * <p>
     * Note that this function compares the current time with the time of the
     * last down event.
     *
     * @return true for long press, false for flick.
     */
    protected boolean longPress() {
        // This uses the same clock as actionDown, so the result always refers to the latest
        // first-finger down, even after that finger has lifted.
        return System.currentTimeMillis() - actionDownTime >
                ViewConfiguration.getLongPressTimeout();
    }

    protected PointF getActivePointerFirstTouch() {
        return activePointerFirstTouch;
    }

    protected PointF getSecondPointerFirstTouch() {
        return secondPointerFirstTouch;
    }

    protected PointF getActivePointerLastTouch() {
        return activePointerLastTouch;
    }

    protected PointF getSecondPointerLastTouch() {
        return secondPointerLastTouch;
    }

    /**
     * This should be linked to
     * {@link android.view.View.OnTouchListener#onTouch(android.view.View, MotionEvent)}
     * or {@link android.view.View#onTouchEvent(MotionEvent)}. It must be
     * called for each motion event e.g. for each finger down, finger down
     * move, etc.
     *
     * @param event the motion event to handle.
     * @return always true.
     */
    public boolean onTouchEvent(MotionEvent event) {

        // Get the action that was done, without the pointer index bits.
        switch (event.getActionMasked()) {
            /*
               A pressed gesture has started, the motion contains the
               initial starting location.

               Single callback.
             */
            case MotionEvent.ACTION_DOWN: {
                actionDown(event);
                break;
            }

            /*
               A non-primary pointer has gone down.

               Many callbacks (one per pointer).
             */
            case MotionEvent.ACTION_POINTER_DOWN: {
                actionPointerDown(event);
                break;
            }

            /*
               Ongoing motion events, i.e. pointer moving on the screen.
               The motion contains the most recent location and earlier
               locations of the pointer as the gesture continues.

               Multiple callbacks.
             */
            case MotionEvent.ACTION_MOVE: {
                actionMove(event);
                break;
            }

            /*
               A non-primary pointer has gone up.
             */
            case MotionEvent.ACTION_POINTER_UP: {
                actionPointerUp(event);
                break;
            }

            /*
               A pressed gesture has finished, the motion contains the
               final release location as well as any intermediate historical
               touch locations.

               Single callback.
             */
            case MotionEvent.ACTION_UP: {
                actionUp(event);
                break;
            }

            /*
               The current gesture has been aborted. You will not receive any
               additional motion events for this gesture.
             */
            case MotionEvent.ACTION_CANCEL: {
                // Cancel clears only the active pointer id. The second pointer keeps its id and
                // points until the next down or pointer-up resets them.
                actionCancel();
                break;
            }
        }

        // Handled.
        return true;
    }

    /**
     * Function which is called once when the first finger goes down on the
     * map. This will set the active pointer id to the current one.
     *
     * @param event the motion event to handle.
     */
    protected void actionDown(MotionEvent event) {

        // Keep track of when the finger completes a down motion.
        actionDownTime = System.currentTimeMillis();

        // Take the id of the pointer at the action index.
        int index = event.getActionIndex();
        activePointerId = event.getPointerId(index);

        activePointerFirstTouch.set(event.getX(index), event.getY(index));
        // The last touch starts equal to the first touch, so a comparison of the two shows no
        // movement before the first move event.
        activePointerLastTouch.set(activePointerFirstTouch);

        // Cancel second finger at this point. There can never be a
        // multi touch if only one finger is on the map.
        cancelSecondPointer();
    }

    /**
     * Cancel current second pointer down event and no multi touch action
     * will be handled anymore for this pointer.
     */
    private void cancelSecondPointer() {
        secondPointerId = -1;
        secondPointerFirstTouch.set(0.0f, 0.0f);
        secondPointerLastTouch.set(0.0f, 0.0f);
    }

    /**
     * Function which is called each time a pointer (except active one) goes
     * down on the map. This will set the second pointer id to the newest one.
     *
     * @param event the motion event to handle.
     */
    protected void actionPointerDown(MotionEvent event) {
        secondPointerId = event.getPointerId(event.getActionIndex());

        // Try to find the current second pointer by it's pointer id.
        int index = event.findPointerIndex(secondPointerId);
        // If the lookup fails, the second pointer is dropped and later moves fall back to
        // handleSingleTouchMove.
        if (index != -1) {
            secondPointerFirstTouch.set(event.getX(index), event.getY(index));
        } else {
            // Cancel second pointer down event.
            cancelSecondPointer();
        }
    }

    /**
     * Function which is called each time a pointer does a down move motion
     * on the map. If only the active pointer is moving then a single swipe
     * is done. If the active pointer is already down and the second pointer
     * moves a multi move is done with both pointer as parameters to the
     * {@link #handleMultiTouchMove(float, float, float, float)}.
     *
     * @param event the motion event to handle.
     */
    private void actionMove(MotionEvent event) {

        // Step 1. Try to find the current first pointer by it's pointer id.
        int index = event.findPointerIndex(activePointerId);
        // A move event without the active pointer triggers no callback, and neither last touch is
        // updated.
        if (index == -1) {
            return;
        }

        float activeX = event.getX(index);
        float activeY = event.getY(index);

        // Step 2. Check if there is a second pointer for a multi touch.
        if (secondPointerId == -1) {

            // Only one pointer moving so it's a swipe.
            handleSingleTouchMove(activeX, activeY);
        } else {

            // Try to find the current second pointer by it's pointer id.
            index = event.findPointerIndex(secondPointerId);
            // If the second pointer is missing, no callback fires and no last touch is updated, so
            // the next move is measured against the older values.
            if (index == -1) {
                return;
            }
            float secondX = event.getX(index);
            float secondY = event.getY(index);

            // Multi touch swipe.
            handleMultiTouchMove(activeX, activeY, secondX, secondY);

            // Update the previous move touches.
            secondPointerLastTouch.set(secondX, secondY);
        }

        // Update the previous move touches at the end (used for multi touch
        // motion callback).
        activePointerLastTouch.set(activeX, activeY);
    }

    /**
     * Function which is called each time a pointer (except the last one) goes
     * up. If it was the active pointer then the next active pointer is the
     * first other pointer found. This will also set the second pointer id
     * to -1.
     *
     * @param event the motion event to handle.
     */
    protected void actionPointerUp(MotionEvent event) {
        int index = event.getActionIndex();

        // Update active pointer if it goes up to make sure another pointer
        // becomes the active.
        if (event.getPointerId(index) == activePointerId) {
            // The replacement comes from index 1 or index 0, whichever is not the lifted pointer.
            // ACTION_POINTER_UP always leaves at least one other pointer, because the last pointer
            // up arrives as ACTION_UP.
            if (index == 0) {
                activePointerId = event.getPointerId(1);
            } else {
                activePointerId = event.getPointerId(0);
            }
        }
        // The second pointer is always dropped, even if a third finger stays down. Multi touch
        // resumes only after another ACTION_POINTER_DOWN.
        cancelSecondPointer();
    }

    /**
     * Function which is called when the active pointer goes up.
     *
     * @param event the motion event to handle.
     */
    protected void actionUp(MotionEvent event) {
        // Up only clears the active pointer id. The stored touch points keep their last values.
        actionCancel();
    }

    /**
     * Function which is called when the gesture is cancelled.
     */
    private void actionCancel() {
        activePointerId = -1;
    }

    /**
     * Handles a single touch motion event (swipe/move/flick).
     *
     * @param x move x value.
     * @param y move y value.
     */
    protected abstract void handleSingleTouchMove(float x, float y);

    /**
     * Handles a multi touch motion event (zoom/two finger rotate).
     *
     * @param x1 first motion x.
     * @param y1 first motion y.
     * @param x2 second motion x.
     * @param y2 second motion y.
     */
    protected abstract void handleMultiTouchMove(float x1, float y1,
                                                 float x2, float y2);

    /**
     * Calculate the distance between two points.
     *
     * @param x1 first x.
     * @param y1 first y.
     * @param x2 second x.
     * @param y2 second y.
     * @return distance between the points.
     */
    public static float distanceBetweenPoints(float x1, float y1, float x2,
                                              float y2) {
        // Euclidean distance, e.g. (0,0) and (3,4) give 5.
        return (float) Math.sqrt(Math.pow(x1 - x2, 2) + Math.pow(y1 - y2, 2));
    }

    /**
     * Sets value to be within an upper and lower bounds.
     *
     * @param min    lower bound.
     * @param max    upper bound.
     * @param number number to set.
     * @return a limited value.
     */
    public static float clampToBounds(float min, float max, float number) {
        // e.g. (0, 10, 15) gives 10 and (0, 10, -2) gives 0. If min is greater than max the result
        // is always min.
        return Math.max(min, Math.min(max, number));
    }

    /**
     * Calculates the angle between two lines defined by two points.
     *
     * @param line1x1 first x value for line one.
     * @param line1y1 first y value for line one.
     * @param line1x2 second x value for line one.
     * @param line1y2 second y value for line one.
     * @param line2x1 first x value for line two.
     * @param line2y1 first y value for line two.
     * @param line2x2 second x value for line two.
     * @param line2y2 second y value for line two.
     * @return the angle between the two lines.
     */
    public static double angleBetweenLines(float line1x1, float line1y1, float line1x2, float line1y2, float line2x1, float line2y1, float line2x2, float line2y2) {
        // Each atan2 angle is in radians within -π..π. The difference is not normalised, so it
        // lies within -2π..2π.
        double angle1 = Math.atan2(line1y1 - line1y2, line1x1 - line1x2);
        double angle2 = Math.atan2(line2y1 - line2y2, line2x1 - line2x2);
        return angle1 - angle2;
    }

    public static float clampTo360(float angle) {
        // Java % keeps the sign of the dividend, hence the +360 for negatives. In degrees, 370
        // gives 10 and -30 gives 330.
        return angle % 360 + (angle < 0 ? 360 : 0);
    }
}
