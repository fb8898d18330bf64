/*
 * Draws the user's location on the map as an accuracy circle plus one of three marker images: an
 * arrow when a bearing is given, a plain marker otherwise, and a lost-position marker. update and
 * positionLost start ValueAnimators whose frames come back to onAnimationUpdate. Each frame either
 * moves both shapes by interpolating toward a stored destination or rescales the circle. The
 * bearing strategy handed to each position swaps the active marker image.
 */
package com.syrivel.infrastructure.android.view.map.maptile;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

import com.syrivel.android.R;
import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.domain.map.utils.PointF;
import com.syrivel.infrastructure.android.view.opengl.RenderStateWrapper;
import com.syrivel.infrastructure.android.view.opengl.shape.CircleOpenGLShape;
import com.syrivel.infrastructure.android.view.opengl.shape.ImageOpenGLShape;
import com.syrivel.infrastructure.android.view.opengl.shape.OpenGLShape;
import com.syrivel.infrastructure.android.view.opengl.shape.ShapeFactory;

import javax.microedition.khronos.opengles.GL10;

class MapLocationMarker implements OpenGLShape,
        ValueAnimator.AnimatorUpdateListener {

    private static final int ACCURACY_ANIMATION_DURATION_MS = 400;
    private static final int POSITION_ANIMATION_DURATION_MS = 2000;
    /**
     * Smallest change in coordinates or accuracy that starts a new animation.
     */
    private static final float MIN_DELTA = 0.01f;
    private static final int ACCURACY_CIRCLE_FILL_COLOR = 0xAA8EB6F5;
    private static final int ACCURACY_CIRCLE_BORDER_COLOR = 0xFF8EB6F5;

    /**
     * A single instance is reused for each update; setCenter rewrites its point and returns it.
     */
    private final BearingHandler bearingHandler = new BearingHandler();
    private final ValueAnimator animateAccuracyScale = new ValueAnimator();
    /**
     * Animates a 0 to 1 fraction used as lerp progress toward animationDestinationPosition.
     */
    private final ValueAnimator animateMapPosition = ValueAnimator.ofFloat(0f, 1f);
    private final PointF animationDestinationPosition = new PointF();
    private final RenderStateWrapper rendererWrapper;

    private CircleOpenGLShape accuracyCircle;
    private OpenGLShape marker;
    private OpenGLShape shapeBearing;
    private OpenGLShape shapeNoBearing;
    private OpenGLShape shapePositionLost;


    MapLocationMarker(final ShapeFactory shapeFactory, RenderStateWrapper rendererWrapper) {
        this.rendererWrapper = rendererWrapper;
        initGraphics(shapeFactory);
    }

    private void initGraphics(final ShapeFactory shapeFactory) {
        // Every shape is created at the middle of the renderer.
        PointF center = new PointF(rendererWrapper.getRendererWidth() / 2f,
                rendererWrapper.getRendererHeight() / 2f);

        accuracyCircle = (CircleOpenGLShape) shapeFactory.createCircle(center,
                1, ACCURACY_CIRCLE_BORDER_COLOR, ACCURACY_CIRCLE_FILL_COLOR);
        accuracyCircle.scale(1);

        shapeBearing = shapeFactory.createNotScalableImage(R.drawable.geo_i_am_here_arrow, center);
        shapeNoBearing = shapeFactory.createNotScalableImage(R.drawable.geo_i_am_here_no_arrow, center);
        shapePositionLost = shapeFactory.createNotScalableImage(R.drawable.geo_i_am_here_position_lost, center);

        marker = shapeNoBearing; //default marker has no bearing direction

        animateAccuracyScale.addUpdateListener(this);
        animateMapPosition.addUpdateListener(this);
    }

    public void update(final GeolocationPosition position) {

        // The marker itself leaves the lost shape only when the bearing handler below picks a new
        // one.
        if (marker == shapePositionLost) {
            accuracyCircle.setVisible(true); //now geolocated, show blue circle
        }

        // A new position arriving during a move is dropped, not queued. Example: current x 100 and
        // new x 100.005 with unchanged y differ by 0.005, below MIN_DELTA, so nothing starts.
        if (!animateMapPosition.isStarted() && positionChanged(position)) {
            animationDestinationPosition.set(position.getX(), position.getY());
            animateMapPosition.setDuration(POSITION_ANIMATION_DURATION_MS)
                    .start();
        }

        if (!animateAccuracyScale.isStarted() && accuracyChanged(position)) {
            // Starts from the circle's current scale so the size changes smoothly.
            animateAccuracyScale.setFloatValues(getCurrentAccuracy(), position.getAccuracy());
            animateAccuracyScale.setDuration(ACCURACY_ANIMATION_DURATION_MS)
                    .start();
        }

        // Hands the bearing handler to the position; its callbacks decide whether the arrow or the
        // plain marker is shown.
        position.applyBearing(bearingHandler.setCenter(position));
    }

    public void positionLost(final GeolocationPosition position) {

        if (marker != shapePositionLost) {
            marker = shapePositionLost;
            accuracyCircle.setVisible(false);
        }

        // Unlike update, this starts a move even if the coordinates are unchanged.
        if (!animateMapPosition.isStarted()) {
            animationDestinationPosition.set(position.getX(), position.getY());
            animateMapPosition.setDuration(POSITION_ANIMATION_DURATION_MS)
                    .start();
        } else {
            // Wait until the running animation is finished and start the new one
            animateMapPosition.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Removing the listener keeps it from restarting the move at later ends;
                    // update listeners stay registered. This queued move lasts 400 ms, the
                    // accuracy duration, rather than 2000.
                    animateMapPosition.removeAllListeners();
                    animationDestinationPosition.set(position.getX(), position.getY());
                    animateMapPosition.setDuration(ACCURACY_ANIMATION_DURATION_MS)
                            .start();
                }
            });
        }
    }

    public void reset() {
        init(null);
    }

    private float getCurrentAccuracy() {
        return accuracyCircle.getScale();
    }

    /**
     * Assumes the active marker is an ImageOpenGLShape; any other shape type would throw
     * ClassCastException.
     */
    public PointF getCurrentPosition() {
        return ((ImageOpenGLShape) marker).getCenterPoint();
    }

    private boolean accuracyChanged(GeolocationPosition newPos) {
        return Math.abs(getCurrentAccuracy() - newPos.getAccuracy()) > MIN_DELTA;
    }


    private boolean positionChanged(GeolocationPosition newPos) {
        return Math.abs(newPos.getX() - getCurrentPosition().x) > MIN_DELTA ||
                Math.abs(newPos.getY() - getCurrentPosition().y) > MIN_DELTA;
    }

    @Override
    public void init(GL10 gl) {
        accuracyCircle.init(gl);
        shapeBearing.init(gl);
        shapeNoBearing.init(gl);
        shapePositionLost.init(gl);
    }

    @Override
    public void draw(GL10 gl, RenderStateWrapper rendererWrapper) {
        accuracyCircle.draw(gl, rendererWrapper);
        marker.draw(gl, rendererWrapper);
    }


    @Override
    public boolean hitTest(float x, float y) {
        return false;
    }

    @Override
    public void translate(float dx, float dy) {
        // When both offsets are nonzero, the surface is centered on that point; if either is zero,
        // the surface is centered instead. When called from transform, these are interpolated
        // coordinates, not small offsets.
        if (dx != 0 && dy != 0)
            rendererWrapper.centerOnSurfacePoint(dx, dy);
        else
            rendererWrapper.centerSurface();

        accuracyCircle.translate(dx, dy);
        marker.translate(dx, dy);
    }


    @Override
    public void rotate(float degree) {
        marker.rotate(degree);
    }


    @Override
    public void setVisible(boolean visible) {
        //never hide
    }

    @Override
    public boolean isVisible(RenderStateWrapper rendererWrapper) {
        return true;
    }


    /**
     * Only the circle scales; the marker images keep their size.
     */
    @Override
    public void scale(float newScale) {
        accuracyCircle.scale(newScale);
    }

    /**
     * Example: start x 100, end x 200 and progress 0.25 give x 125. The start is read from the
     * marker on every frame, not fixed when the animation began.
     */
    private void transform(PointF start, PointF end, float progress) {
        float x = lerp(start.x, end.x, progress);
        float y = lerp(start.y, end.y, progress);
        translate(x, y);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // One listener serves both animators, so the source is told apart by identity.
        if (animation == animateAccuracyScale) {
            accuracyCircle.scale((Float) animation.getAnimatedValue());
        } else if (animation == animateMapPosition) {
            transform(getCurrentPosition(), animationDestinationPosition, animation.getAnimatedFraction());
        }
    }

    private float lerp(float a, float b, float f) {
        return (a + f * (b - a));
    }


    /**
     * Inner class so its callbacks can replace the outer marker field.
     */
    private class BearingHandler implements GeolocationPosition.BearingStrategy {

        private final PointF center = new PointF();

        GeolocationPosition.BearingStrategy setCenter(GeolocationPosition position) {
            center.set(position.getX(), position.getY());
            return this;
        }

        @Override
        public void rotate(float ratio) {
            // Switches to the arrow image before rotating it by the given value.
            marker = shapeBearing;
            marker.rotate(ratio);
        }

        @Override
        public void noBearingAvailable() {
            marker = shapeNoBearing;
        }
    }


}
