/*
 * Shows the user's position as a flat marker with either a bearing or a no-bearing arrow texture,
 * plus a separate accuracy-circle marker that mirrors its visibility and standing. Updates go
 * through animateTo into a CurrentLocationMarkerAnimator, whose callback writes accuracy, angle
 * and position back here and asks the listener for a render. Hiding the marker or switching floors
 * invalidates that animator, so the next fix is applied without a transition.
 */
package com.syrivel.android.map.renderer.items;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;

import com.syrivel.android.R;
import com.syrivel.android.map.renderer.gl.GLBitmapMarker;
import com.syrivel.android.map.renderer.gl.GLMarker;
import com.syrivel.android.map.renderer.gl.GLTexture;

public class CurrentLocationMarker extends GLMarker {

    /**
     * Public so the renderer can draw it separately; its object height follows the accuracy value.
     */
    public final GLMarker accuracyCircle;

    private final GLTexture navBearing;
    private final GLTexture navNoBearing;

    private final CurrentLocationMarkerAnimator animator;

    private float accuracy;
    private boolean autoFollow;
    private final PointF position = new PointF();

    public CurrentLocationMarker(Context context, final OnCurrentLocationMarkerListener onCurrentLocationMarkerListener) {
        setObjectHeight(0.2f);

        Bitmap bmp = GLBitmapMarker.getBitmapFromVectorDrawable(context, R.drawable.map_navigation_bearing, 128, 128);
        navBearing = new GLTexture(bmp);

        bmp = GLBitmapMarker.getBitmapFromVectorDrawable(context, R.drawable.map_navigation_no_bearing, 128, 128);
        navNoBearing = new GLTexture(bmp);

        bmp = GLBitmapMarker.getBitmapFromVectorDrawable(context, R.drawable.map_navigation_accuracy, 512, 512);
        accuracyCircle = new GLBitmapMarker(context, bmp);

        // Both accuracyCircle and animator must exist before the calls below, because the
        // overridden setStanding and setVisible use them.
        animator = new CurrentLocationMarkerAnimator((accuracy, bearing, x, y) -> {
            setAccuracy(accuracy);
            setAngle(bearing);
            setPosition(x, y);
            onCurrentLocationMarkerListener.onRenderRequested();
        });

        setStanding(false);
        setVisible(false);
        invalidateForNewFloor();
    }

    public void destroy() {
        navBearing.destroy();
        navNoBearing.destroy();
        accuracyCircle.getTexture().destroy();
    }

    public void invalidateForNewFloor() {
        setAngle(0);
        setAccuracy(0);
        setBearingEnabled(false);
        setVisible(false);

        animator.invalidate();
    }

    public void animateTo(float accuracy, float bearing, float x, float y) {
        // Fixes that arrive while the marker is hidden are dropped; it must be made visible first.
        if (visible()) {
            animator.animateTo(accuracy, bearing, x, y);
        }
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        accuracyCircle.setVisible(visible);

        if (!visible) {
            // Schedules a reset, so the first fix after the marker is shown again jumps straight
            // to its values.
            animator.invalidate();
        }
    }

    @Override
    public void setStanding(boolean standing) {
        super.setStanding(standing);
        accuracyCircle.setStanding(standing);
    }

    public void setBearingEnabled(boolean bearingEnabled) {
        // The bearing flag only swaps the texture; the angle itself comes from the animator
        // callback.
        setTexture(bearingEnabled ? navBearing : navNoBearing);
    }

    public void setPosition(float x, float y) {
        position.set(x, y);
    }

    /**
     * Returns the live PointF, so callers see later updates and any change they make to it affects
     * the marker.
     */
    public PointF getPosition() {
        return position;
    }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
        accuracyCircle.setObjectHeight(accuracy);
    }

    public float getAccuracy() {
        return accuracy;
    }

    public void setAutoFollow(boolean autoFollow) {
        this.autoFollow = autoFollow;
        if (!autoFollow) {
            // Stops any running transition, leaving the marker at its current animated values.
            animator.cancel();
        }
    }

    public boolean isAutoFollow() {
        return autoFollow;
    }

    public interface OnCurrentLocationMarkerListener {
        void onRenderRequested();
    }
}
