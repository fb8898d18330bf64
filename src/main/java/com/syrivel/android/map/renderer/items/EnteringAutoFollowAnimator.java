/*
 * Brings the map into auto-follow in two phases. It first pans the floor mesh centre from one
 * point to another over PointFAnimator.ANIMATION_INTERVAL. When the pan ends, it rotates the mesh
 * from a start angle to an end angle over the same interval. The end of the rotation clears
 * running, which hasFinished reports, so callers can poll for completion.
 */
package com.syrivel.android.map.renderer.items;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.PointF;

import com.syrivel.android.map.renderer.FloorMesh;
import com.syrivel.infrastructure.android.view.map.utils.GeometryUtils;

public class EnteringAutoFollowAnimator {

    private final PointF from;
    private final PointF to;

    private boolean running = true;
    private PointFAnimator autoFollowCenterAtAnimator;
    private ValueAnimator autoFollowRotateAnimator;


    public EnteringAutoFollowAnimator(final FloorMesh floorMesh, PointF from, PointF to, final float startRotationAngle, final float endRotationAngle) {
        this.from = from;
        this.to = to;
        autoFollowCenterAtAnimator = new PointFAnimator(new PointFAnimator.PointFAnimatorListener() {
            @Override
            public void onAnimate(PointF pointF) {
                floorMesh.centerMapAt(pointF.x, pointF.y, false);

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Chaining here means the rotation starts only from the pan's end callback, which
                // Android also fires when a running pan is cancelled.
                autoFollowRotateAnimator.start();
            }
        }, PointFAnimator.ANIMATION_INTERVAL);

        autoFollowRotateAnimator = ValueAnimator
                .ofFloat(0f, 1f)
                .setDuration(PointFAnimator.ANIMATION_INTERVAL);
        autoFollowRotateAnimator.addUpdateListener(animator -> {
            // Angle interpolated between the two given angles by the animator's fraction.
            float newAngle = GeometryUtils.lerp(startRotationAngle,
                    endRotationAngle,
                    autoFollowRotateAnimator.getAnimatedFraction());
            floorMesh.setRotationAngle(newAngle);
        });
        autoFollowRotateAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Also reached when a running rotation is cancelled, so hasFinished turns true in
                // that case as well.
                running = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    public void animate() {
        autoFollowCenterAtAnimator.animate(from, to);

    }

    public boolean hasFinished() {
        return !running;
    }

    /**
     * Order matters: cancelling a running pan fires its end callback, which starts the rotation,
     * so the rotation has to be cancelled after it.
     */
    public void cancel() {
        if (autoFollowCenterAtAnimator != null) {
            autoFollowCenterAtAnimator.cancel();
        }
        if (autoFollowRotateAnimator != null) {
            autoFollowRotateAnimator.cancel();
        }
    }
}
