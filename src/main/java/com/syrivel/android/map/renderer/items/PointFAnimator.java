/*
 * Moves a point linearly from a start to an end over a fixed duration, hands each intermediate
 * point to a listener, then reports the end. One ValueAnimator is created lazily and reused. Each
 * animate call cancels the current run and replaces its listeners before starting again.
 */
package com.syrivel.android.map.renderer.items;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.PointF;

import com.syrivel.infrastructure.android.view.map.utils.GeometryUtils;

public class PointFAnimator {

    /**
     * Default duration in milliseconds, also used by EnteringAutoFollowAnimator for both of its
     * phases.
     */
    public static final int ANIMATION_INTERVAL = 450;
    /**
     * A single instance overwritten on every frame and passed to the listener, which must copy it
     * to keep a value.
     */
    private final PointF current = new PointF();
    private final PointFAnimatorListener listener;

    private final int interval;
    private ValueAnimator valueAnimator;

    public PointFAnimator(PointFAnimatorListener listener, int animInterval) {
        this.listener = listener;
        this.interval = animInterval;
    }

    public PointFAnimator animate(final PointF startPoint, final PointF endPoint) {
        if (valueAnimator == null) {
            valueAnimator = ValueAnimator
                    .ofFloat(0f, 1f)
                    .setDuration(interval);
        } else {
            // Cancelling before the listeners are removed means the previous run's listener still
            // receives its onAnimationEnd.
            valueAnimator.cancel();

            // just in case a listener has been added in a previous animation
            valueAnimator.removeAllUpdateListeners();
            valueAnimator.removeAllListeners();
        }
        valueAnimator.addUpdateListener(animator -> {
            // The start and end points are held by reference for the whole run, so a change to
            // them by the caller shows in later frames.
            current.set(GeometryUtils.lerp(startPoint.x, endPoint.x, valueAnimator.getAnimatedFraction()),
                    GeometryUtils.lerp(startPoint.y, endPoint.y, valueAnimator.getAnimatedFraction()));
            listener.onAnimate(current);
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                listener.onAnimationEnd(animation);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        valueAnimator.start();
        return this;
    }

    public void cancel() {
        if (valueAnimator != null) {
            valueAnimator.cancel();
        }
    }

    public interface PointFAnimatorListener {
        void onAnimate(PointF pointF);

        void onAnimationEnd(Animator animator);
    }
}
