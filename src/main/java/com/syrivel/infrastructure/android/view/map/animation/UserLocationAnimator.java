/*
 * Animates the user's location marker on the map between successive geolocation fixes by moving,
 * rotating and scaling a shape built by the factory. playAnimationTo is the entry point: it
 * cancels running animators, sets from/to values for position, accuracy and bearing, rebuilds the
 * shape when needed, then starts only the animators whose values moved enough. All three
 * ValueAnimators run from 0 to 1 and report to this one listener. The listener tells them apart by
 * identity and interpolates the shared from/to fields. Nothing is animated while the marker is
 * hidden.
 */
package com.syrivel.infrastructure.android.view.map.animation;

import android.animation.Animator;
import android.animation.ValueAnimator;

import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.domain.map.factory.BrowsingModeShapeFactory;
import com.syrivel.domain.map.shape.DynamicShape;
import com.syrivel.domain.map.utils.PointF;

public class UserLocationAnimator implements ValueAnimator.AnimatorUpdateListener,
		Animator.AnimatorListener {

	private static final int ACCURACY_ANIMATION_DURATION_MS = 500;
	private static final int BEARING_ANIMATION_DURATION_MS = 500;
	private static final int POSITION_ANIMATION_DURATION_MS = 1200;

	/**
	 * Changes of this size or less start no animation, for position, accuracy and bearing alike;
	 * e.g. accuracy 10 to 11 (delta 1) is skipped, 10 to 12 animates.
	 */
	private static final float MIN_DELTA = 1.5f;

    private final BrowsingModeShapeFactory factory;

    private final ValueAnimator animateAccuracy;
	private final ValueAnimator animateBearing;
	private final ValueAnimator animatePosition;

	/**
	 * Last interpolated position, kept so a move cancelled part-way can continue from where the
	 * marker actually stood.
	 */
	private PointF pointCurrent = new PointF();
	private PointF pointFrom = new PointF();
	private PointF pointTo = new PointF();

	private float accuracyFrom;
	private float accuracyTo;
	private float bearingFrom;
	private float bearingTo;

	private DynamicShape locationShape;

	private boolean visible;

	private boolean bearingAvailable;
	private boolean isCurrentPositionLastKnownLocation;

	public UserLocationAnimator(BrowsingModeShapeFactory factory) {
		this.factory = factory;
		animateAccuracy = ValueAnimator.ofFloat(0, 1);
		animateAccuracy.setDuration(ACCURACY_ANIMATION_DURATION_MS);
		animateAccuracy.addListener(this);
		animateAccuracy.addUpdateListener(this);

		animateBearing = ValueAnimator.ofFloat(0, 1);
		animateBearing.setDuration(BEARING_ANIMATION_DURATION_MS);
		animateBearing.addListener(this);
		animateBearing.addUpdateListener(this);

		animatePosition = ValueAnimator.ofFloat(0, 1);
		animatePosition.setDuration(POSITION_ANIMATION_DURATION_MS);
        animatePosition.addListener(this);
		animatePosition.addUpdateListener(this);
	}
	
	@Override
	public void onAnimationStart(Animator animation) { }

	@Override
	public void onAnimationRepeat(Animator animation) { }

	@Override
	public void onAnimationCancel(Animator animation) { }
	
	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		final float fraction = animation.getAnimatedFraction();

		if(animation == animatePosition) {
			float x = lerp(pointFrom.x, pointTo.x, fraction);
			float y = lerp(pointFrom.y, pointTo.y, fraction);
			pointCurrent.set(x, y);
			locationShape.translate(x, y);
		} else if(animation == animateBearing) {
			// Turns the short way round: from 350 to 10, (10-350)%360 = -340, +540 = 200, %360 =
			// 200, -180 = 20, so the angle runs from 350 to 370 rather than back through 180; the
			// angle passed to rotate can fall outside 0..360.
			float angle = bearingFrom + fraction * (((bearingTo - bearingFrom) % 360 + 540) % 360 - 180);
			locationShape.rotate(angle);
		} else if(animation == animateAccuracy) {
			float scale = lerp(accuracyFrom, accuracyTo, fraction);
			locationShape.scale(scale);
		}
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		// Android calls onAnimationEnd after cancel as well, so these branches also snap the shape
		// to the reached value when an animator is stopped early.
		if(animation == animatePosition) {
			pointTo.set(pointCurrent);
			pointFrom.set(pointTo);
			locationShape.translate(pointTo.x, pointTo.y);
		} else if(animation == animateBearing) {
			bearingFrom = bearingTo;
			locationShape.rotate(bearingFrom);
		} else if(animation == animateAccuracy) {
			accuracyFrom = accuracyTo;
			locationShape.scale(accuracyFrom);
		}
	}


	public void playAnimationTo(final GeolocationPosition position, boolean isLastKnowLocation, final boolean forceUpdate) {
		if(visible == false) {
		    return;
        }
		// cancel running animation
		boolean isRunning = animatePosition.isRunning();
		// Cancelling a running position animator triggers onAnimationEnd, which copies
		// pointCurrent into pointTo and pointFrom, so isRunning must be read before this call.
		stopAnimation();

		// set animation start position according to previous animation end position
		if(isRunning == false) {
			// Start from the previous target. An interrupted move starts where the marker stopped.
			pointFrom.set(pointTo);
			pointCurrent.set(pointTo);
		}
		pointTo.set(position.getX(), position.getY());
		// (0,0) is treated as no earlier position, so the first fix starts at its target and no
		// move is animated.
		if(pointFrom.x == 0 && pointFrom.y == 0) {
			pointFrom.set(position.getX(), position.getY());
		}
		accuracyFrom = accuracyTo;
		accuracyTo = position.getAccuracy();

		// Besides reporting a status change, this shifts bearingFrom/bearingTo when the fix
		// carries a bearing.
		boolean bearingStatusChanged = updateGeolocationBearing(position);
		boolean locationLostStatusChanged = updateLocationLost(isLastKnowLocation);
		// A new shape is built before any animation starts, since the update callbacks call
		// locationShape without a null check.
		if(locationShape == null || bearingStatusChanged || locationLostStatusChanged || forceUpdate) {
			// as soon as the bearing availability changes recreate location shape
			recreateUserLocationShape(position, isLastKnowLocation);
		}
		if(locationShape != null) {
            startAnimation();
        }
	}

	/**
	 * Records the last-known flag and returns true only when it flipped, which makes the caller
	 * rebuild the shape.
	 */
	private boolean updateLocationLost(boolean isLastKnowLocation) {
		if(this.isCurrentPositionLastKnownLocation != isLastKnowLocation) {
			this.isCurrentPositionLastKnownLocation = isLastKnowLocation;
			return true;
		}
		return false;
	}

	/**
	 * The old shape is cleared before it is replaced; a last-known fix gets the lost-location
	 * shape, a live fix the normal one.
	 */
	private void recreateUserLocationShape(GeolocationPosition position, boolean isLastKnowLocation) {
		if (locationShape != null) {
			this.locationShape.clear();
		}
		if (isLastKnowLocation) {
			this.locationShape = factory.newUserLocationLost(position);
		} else {
			this.locationShape = factory.newUserLocationShape(position);
		}
		initDrawUserLocationShape();
	}


	private void stopAnimation() {
		animatePosition.cancel();
		animateAccuracy.cancel();
		animateBearing.cancel();
	}
	
	private void startAnimation() {
		if (accuracyChanged(accuracyFrom, accuracyTo)) {
			animateAccuracy.start();
		}
		if (bearingChanged(bearingFrom, bearingTo)) {
			animateBearing.start();
		}
		if(positionChanged(pointFrom, pointTo)) {
			animatePosition.start();
		}
	}

	private boolean bearingChanged(float from, float to) {
		// Bearing animation runs only while the latest fix reported a bearing.
		return bearingAvailable && Math.abs(from - to) > MIN_DELTA;
	}

	private boolean accuracyChanged(float from, float to) {
		return Math.abs(from - to) > MIN_DELTA;
	}

	private boolean positionChanged(PointF from, PointF to) {
		return Math.abs(to.x - from.x) > MIN_DELTA || Math.abs(to.y - from.y) > MIN_DELTA;
	}

	/**
	 * Returns true when bearing availability toggled; a fix with a bearing makes the previous
	 * target the new start angle.
	 */
	private boolean updateGeolocationBearing(GeolocationPosition geolocationPosition) {
		boolean bearingStatus = bearingAvailable;
		geolocationPosition.applyBearing(new GeolocationPosition.BearingStrategy() {
            @Override
			public void rotate(float bearingToApply) {
				// rotate from current to actual angle
				bearingFrom = bearingTo;
				bearingTo = bearingToApply;
				bearingAvailable = true;
			}

			@Override
			public void noBearingAvailable() {
				// no bearing shall be shown
				bearingAvailable = false;
			}
		});
		return bearingStatus != bearingAvailable;
	}

	/**
	 * The new shape is cleared, then drawn, and then given the current visibility, so a shape
	 * built while hidden stays hidden.
	 */
	private void initDrawUserLocationShape() {
		locationShape.clear();
		locationShape.draw();
		locationShape.setVisible(visible);
	}

	/**
	 * Only stores the flag and toggles the shape; running animators are not stopped here.
	 */
	public void setVisible(boolean visible) {
		this.visible = visible;
		if(locationShape != null) {
            locationShape.setVisible(this.visible);
        }
	}
	
	/**
	 * Linear interpolation; e.g. lerp(10, 20, 0.25) = 0.75*10 + 0.25*20 = 12.5.
	 */
	private float lerp(float val1, float val2, float fraction) {
		return (1 - fraction) * val1 + fraction * val2;
	}
}
