/*
 * Feeds each touch event to both an Android GestureDetector and a ScaleGestureDetector and turns
 * their callbacks into the listener's screen-pixel events. Drags are reported with the previous
 * and current finger points, and pinches with a running scale that is kept here and multiplied by
 * each pinch step. The owner must pass every touch through processTouchEvent and keep the scale in
 * sync through setScale when the map zooms by other means.
 */
package com.syrivel.infrastructure.android.view.opengl;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.syrivel.domain.map.utils.PointF;

/**
 * Turns the touches on a view into map gestures: tap, double tap, drag and pinch (never below the
 * minimum zoom).
 */
public class FingerGesture {

    /** The gestures, in screen pixels. */
    public interface FingerGestureListener {
        void onClick(float x, float y);

        void onDoubleClick(float x, float y);

        void onDragStart(float x, float y);

        void onDragging(float lastX, float lastY, float x, float y);

        void onZoomStart(float currentScale, PointF midPoint);

        void onScaleChanged(float newScale, PointF midPoint);
    }

    private final FingerGestureListener listener;
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    /**
     * Carried over from pinch to pinch: each scale step multiplies it, so it has to match the
     * map's real scale.
     */
    private float scale = 1;
    /**
     * Zero until setMinZoom is called, so a pinch can shrink the scale without a floor.
     */
    private float minZoom;
    private boolean dragging;

    public FingerGesture(View view, FingerGestureListener listener) {
        this.listener = listener;
        gestureDetector = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Each new touch starts a new drag, so the next scroll sends onDragStart again.
                dragging = false;
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                FingerGesture.this.listener.onClick(e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                FingerGesture.this.listener.onDoubleClick(e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // While two fingers pinch, scrolls are dropped so the map does not also pan.
                if (scaleDetector.isInProgress()) {
                    return false;
                }
                if (!dragging) {
                    dragging = true;
                    // distanceX is the last x minus the current x, so e2 plus the distance gives
                    // the previous point: moving from 100 to 90 gives distance 10 and previous
                    // 100.
                    FingerGesture.this.listener.onDragStart(e2.getX() + distanceX, e2.getY() + distanceY);
                }
                FingerGesture.this.listener.onDragging(e2.getX() + distanceX, e2.getY() + distanceY, e2.getX(), e2.getY());
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(view.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                FingerGesture.this.listener.onZoomStart(scale, new PointF(detector.getFocusX(), detector.getFocusY()));
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Example: scale 2, factor 0.4 and min zoom 1 give max(1, 0.8) = 1.
                scale = Math.max(minZoom, scale * detector.getScaleFactor());
                FingerGesture.this.listener.onScaleChanged(scale, new PointF(detector.getFocusX(), detector.getFocusY()));
                return true;
            }
        });
    }

    public boolean processTouchEvent(MotionEvent event) {
        // The scale detector always sees the event first, and the gesture detector call sits left
        // of the || so it is never skipped.
        boolean handled = scaleDetector.onTouchEvent(event);
        return gestureDetector.onTouchEvent(event) || handled;
    }

    public void setMinZoom(float minZoom) {
        this.minZoom = minZoom;
    }

    /** The scale the map is at, where the next pinch starts from. */
    public void setScale(float scale) {
        // Without this, a pinch after a button zoom would start from the old scale and jump back.
        this.scale = scale;
    }
}
