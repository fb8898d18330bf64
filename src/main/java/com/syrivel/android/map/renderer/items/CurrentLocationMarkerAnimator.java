/*
 * Moves the location marker's accuracy, bearing and position smoothly toward each new fix, using
 * three one-second ValueAnimators that run from 0 to 1. Each property keeps a start, an end and a
 * current animated value. animateTo sets a new end and restarts the matching animator only when
 * the change passes a small threshold, and onAnimationUpdate interpolates and reports all three
 * current values to the listener. Float.MIN_VALUE marks a property that has no value yet, so the
 * first fix after a reset is applied at once instead of animated.
 */
package com.syrivel.android.map.renderer.items;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.os.Handler;
import android.os.Looper;

import com.syrivel.android.map.renderer.AbstractMultiTouchDetector;
import com.syrivel.domain.map.utils.PointF;

public class CurrentLocationMarkerAnimator implements ValueAnimator.AnimatorUpdateListener, Animator.AnimatorListener {

    private static final int ACCURACY_ANIMATION_DURATION_MS = 1000;
    private static final int BEARING_ANIMATION_DURATION_MS = 1000;
    private static final int POSITION_ANIMATION_DURATION_MS = 1000;

    /**
     * Changes at or below these thresholds are ignored, so jitter near the current target doesn't
     * restart an animation.
     */
    private static final float MIN_ACCURACY_DELTA_OPENGL_UNITS = .01f;
    private static final float MIN_BEARING_DELTA_DEGREES = .1f;
    private static final float MIN_DISTANCE_DELTA_OPENGL_UNITS = .01f;

    private final ValueAnimator accuracyAnimator;
    private final ValueAnimator bearingAnimator;
    private final ValueAnimator locationAnimator;
    private final OnCurrentLocationMarkerAnimatorListener listener;

    private final Handler handler;
    /**
     * Kept as one instance so invalidate can remove an already pending reset before posting
     * another.
     */
    private final Runnable runnable;

    private float accuracyStartRadius;
    private float accuracyEndRadius;
    private float animatedAccuracy;

    private float bearingStartAngle;
    private float bearingEndAngle;
    private float animatedBearing;

    private final PointF markerStartLocation = new PointF();
    private final PointF markerEndLocation = new PointF();
    private final PointF animatedLocation = new PointF();


    public CurrentLocationMarkerAnimator(OnCurrentLocationMarkerAnimatorListener listener) {
        this.listener = listener;

        accuracyAnimator = newAnimator(ACCURACY_ANIMATION_DURATION_MS);
        bearingAnimator = newAnimator(BEARING_ANIMATION_DURATION_MS);
        locationAnimator = newAnimator(POSITION_ANIMATION_DURATION_MS);

        handler = new Handler(Looper.getMainLooper());
        runnable = this::resetAnimatedValues;

        invalidate();
    }

    /***
     * schedules a reset of the animated values on the main thread
     */
    protected void invalidate() {
        // Removing first leaves at most one reset queued, however often invalidate is called.
        handler.removeCallbacks(runnable);
        handler.post(runnable);
    }

    /***
     * reset the values to their defaults and cancel the animators.
     */
    private void resetAnimatedValues() {
        // Cancelling must come first: cancelling a running animator fires onAnimationEnd, which
        // would otherwise overwrite the values set below.
        cancel();

        // Float.MIN_VALUE is the "no value yet" marker that animateTo checks.
        animatedLocation.set(Float.MIN_VALUE, Float.MIN_VALUE);
        animatedAccuracy = Float.MIN_VALUE;
        animatedBearing = Float.MIN_VALUE;

        markerStartLocation.set(animatedLocation);
        accuracyStartRadius = animatedAccuracy;
        bearingStartAngle = animatedBearing;
        markerEndLocation.set(animatedLocation);
        accuracyEndRadius = accuracyStartRadius;
        bearingEndAngle = bearingStartAngle;
    }

    public void animateTo(final float newAccuracy, final float newHeading, final float x, final float y) {
        // First value after a reset: it is taken directly, and onAnimationEnd is called by hand so
        // start and end match it and the listener is told.
        if (animatedAccuracy == Float.MIN_VALUE) {
            animatedAccuracy = newAccuracy;
            onAnimationEnd(accuracyAnimator);
        } else if (accuracyChanged(newAccuracy)) {
            //cancel any in-progress animator
            accuracyAnimator.cancel();

            //assign new start and end positions
            accuracyStartRadius = accuracyEndRadius;
            // Because the cancel above fires onAnimationEnd on a running animator,
            // accuracyEndRadius already equals the current animated value here, so an interrupted
            // transition continues from where it was. The same holds for bearing and location
            // below.
            accuracyEndRadius = newAccuracy;
            accuracyAnimator.start();
        }

        if (animatedBearing == Float.MIN_VALUE) {
            animatedBearing = newHeading;
            onAnimationEnd(bearingAnimator);
        } else if (bearingChanged(newHeading)) {
            //cancel any in-progress animator
            bearingAnimator.cancel();

            //assign new start and end positions
            bearingStartAngle = bearingEndAngle;
            bearingEndAngle = newHeading;
            bearingAnimator.start();
        }

        // Only x is checked because a reset sets both coordinates together.
        if (animatedLocation.x == Float.MIN_VALUE) {
            animatedLocation.set(x, y);
            onAnimationEnd(locationAnimator);
        } else if (locationChanged(x, y)) {
            //cancel any in-progress animator
            locationAnimator.cancel();

            //assign new start and end positions
            markerStartLocation.set(markerEndLocation);
            markerEndLocation.set(x, y);
            locationAnimator.start();
        }
    }

    public void cancel() {
        accuracyAnimator.cancel();
        bearingAnimator.cancel();
        locationAnimator.cancel();
    }

    private ValueAnimator newAnimator(long durationMs) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f)
                .setDuration(durationMs);
        valueAnimator.addListener(this);
        valueAnimator.addUpdateListener(this);
        return valueAnimator;
    }

    private boolean accuracyChanged(final float accuracyRadius) {
        // Compared with the target, not the animated value: with target 2.0, a new value of 2.005
        // is ignored even mid-animation.
        return Math.abs(accuracyEndRadius - accuracyRadius) > MIN_ACCURACY_DELTA_OPENGL_UNITS;
    }

    private boolean bearingChanged(final float angle) {
        return Math.abs(bearingEndAngle - angle) > MIN_BEARING_DELTA_DEGREES;
    }

    private boolean locationChanged(final float x, final float y) {
        // Compares the distance between the current target and the new point, as returned by
        // distanceBetweenPoints, with 0.01 units.
        return AbstractMultiTouchDetector.distanceBetweenPoints(markerEndLocation.x, markerEndLocation.y, x, y) > MIN_DISTANCE_DELTA_OPENGL_UNITS;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        if (valueAnimator == accuracyAnimator) {
            animatedAccuracy = lerp(accuracyStartRadius, accuracyEndRadius, accuracyAnimator.getAnimatedFraction());
        } else if (valueAnimator == bearingAnimator) {
            // Shortest signed turn in the range [-180, 180). Example: start 350 and end 10 give
            // ((-340 % 360) + 540) % 360 - 180 = 200 - 180 = 20, so the marker turns +20 degrees
            // instead of -340.
            float bearingDelta = ((bearingEndAngle - bearingStartAngle) % 360f + 540f) % 360f - 180f;
            // The result is wrapped into [0, 360): halfway through the example it is 350 + 10 =
            // 360, which wraps to 0.
            animatedBearing = ((bearingStartAngle + bearingAnimator.getAnimatedFraction() * bearingDelta) % 360f + 360f) % 360f;
        } else if (valueAnimator == locationAnimator) {
            animatedLocation.set(
                    lerp(markerStartLocation.x, markerEndLocation.x, locationAnimator.getAnimatedFraction()),
                    lerp(markerStartLocation.y, markerEndLocation.y, locationAnimator.getAnimatedFraction())
            );
        }
        // All three current values are reported on every frame of any of the animators, so the
        // listener always receives a complete state.
        listener.onAnimate(animatedAccuracy, animatedBearing, animatedLocation.x, animatedLocation.y);
    }

    @Override
    public void onAnimationStart(Animator animator) {
        //not used
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // Also runs when an animator is cancelled, and when animateTo calls it directly for a
        // first value.
        if (animator == accuracyAnimator) {
            accuracyStartRadius = animatedAccuracy;
            accuracyEndRadius = animatedAccuracy;
        } else if (animator == bearingAnimator) {
            bearingStartAngle = animatedBearing;
            bearingEndAngle = animatedBearing;
        } else if (animator == locationAnimator) {
            markerStartLocation.set(animatedLocation);
            markerEndLocation.set(animatedLocation);
        }
        listener.onAnimate(animatedAccuracy, animatedBearing, animatedLocation.x, animatedLocation.y);
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        //not used
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        //not used
    }

    private static float lerp(float pt1, float pt2, float delta) {
        // A delta of 0 gives pt1 and 1 gives pt2; for example lerp(2, 6, 0.25) = 3.
        return pt1 + (delta * (pt2 - pt1));
    }

    public interface OnCurrentLocationMarkerAnimatorListener {
        void onAnimate(final float currentAccuracy, final float currentAngle, final float x, final float y);
    }
}
