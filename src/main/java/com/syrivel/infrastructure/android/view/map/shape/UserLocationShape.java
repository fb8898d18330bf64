/*
 * Draws the user's location on the map as a small group of OpenGL shapes, which buildShapes
 * creates from the current state. In the position-lost state there is only one image. Otherwise
 * there is an accuracy circle scaled by the accuracy value, plus an image chosen by whether the
 * position reports a bearing. Every built shape is kept in the local list, so translate, rotate
 * and setVisible act on all of them. scale only resizes the circle. hitTest returns false for any
 * point, and getBounds returns an empty rectangle.
 */
package com.syrivel.infrastructure.android.view.map.shape;

import android.graphics.RectF;

import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.utils.PointF;
import com.syrivel.infrastructure.android.view.map.MapViewLayout;
import com.syrivel.infrastructure.android.view.opengl.shape.OpenGLShape;
import com.syrivel.infrastructure.android.view.opengl.shape.ShapeFactory;

import java.util.ArrayList;
import java.util.List;

public class UserLocationShape extends OpenGLBasedDynamicShape {

	private static final int CIRCLE_BORDER_COLOR = 0xFF8EB6F5;
	private static final int CIRCLE_FILL_COLOR = 0xAA8EB6F5;

	private final MapPosition coordinates;
	private OpenGLShape accuracyCircle;
	private List<OpenGLShape> shapes = new ArrayList<OpenGLShape>();
	
	private float accuracy;
	private GeolocationPosition position;
	private final ShapeFactory shapeFactory;
	
	private final int imageIDWithBearing;
	private int imageIDWithoutBearing;
	private boolean positionLost = false;
	private final int imageIDPositionLost;

	/**
	 * Constructor for the position-lost state: it sets positionLost, so buildShapes draws only the
	 * imageIDPositionLost image, and both bearing image IDs stay 0.
	 */
	public UserLocationShape(
			MapViewLayout mapViewLayout,
			ShapeFactory shapeFactory,
			MapPosition coordinates,
			GeolocationPosition position,
			float accuracy,
			int imageIDPositionLost) {
		super(mapViewLayout);
		this.shapeFactory = shapeFactory;
		this.position = position;
		this.accuracy = accuracy;
		this.coordinates = coordinates;
		this.imageIDPositionLost = imageIDPositionLost;
		
		this.positionLost = true;
		this.imageIDWithBearing = 0;	
		this.imageIDWithoutBearing = 0;
	}

	/**
	 * Constructor for a known position: positionLost keeps its false default, so buildShapes draws
	 * the accuracy circle and a bearing or no-bearing image.
	 */
	public UserLocationShape(
			MapViewLayout mapViewLayout,
			ShapeFactory shapeFactory,
			MapPosition coordinates,
			GeolocationPosition position,
			float accuracy,
			int imageIDWithBearing,
			int imageIDWithoutBearing) {
		super(mapViewLayout);
		this.shapeFactory = shapeFactory;
		this.position = position;
		this.accuracy = accuracy;
		this.imageIDWithBearing = imageIDWithBearing;
		this.coordinates = coordinates;
		this.imageIDWithoutBearing = imageIDWithoutBearing;
		this.imageIDPositionLost = 0;
	}

	@Override
	protected void buildShapes() {
		// Clearing first keeps shapes from an earlier build out of the list that translate, rotate
		// and setVisible walk over.
		shapes.clear();
		final PointF center = new PointF(coordinates.getX(), coordinates.getY());

		if (positionLost) {
			OpenGLShape OpenGLShape = shapeFactory.createNotScalableImage(imageIDPositionLost, center);
			shapes.add(OpenGLShape);
			addShape(OpenGLShape);
		} else {
			// The circle is created at size 1f and then scaled by accuracy, so an accuracy of 15
			// leaves it 15 times the unit circle.
			accuracyCircle = shapeFactory.createCircle(center, 1f, CIRCLE_BORDER_COLOR, CIRCLE_FILL_COLOR);
			accuracyCircle.scale(accuracy);
			shapes.add(accuracyCircle);
			addShape(accuracyCircle);
			// The position picks the callback: rotate adds the bearing image turned by the
			// bearing, and noBearingAvailable adds the plain image at the same center.
			position.applyBearing(new GeolocationPosition.BearingStrategy() {

				@Override
				public void rotate(float bearing) {
					OpenGLShape OpenGLShape = shapeFactory.createNotScalableImage(imageIDWithBearing, center, bearing);
					shapes.add(OpenGLShape);
					addShape(OpenGLShape);
				}

				@Override
				public void noBearingAvailable() {
					OpenGLShape OpenGLShape = shapeFactory.createNotScalableImage(imageIDWithoutBearing, center);
					shapes.add(OpenGLShape);
					addShape(OpenGLShape);
				}
			});
		}
	}

	@Override
	public boolean hitTest(float worldX, float worldY) {
		return false;
	}

	@Override
	public void translate(float dx, float dy) {
		for (OpenGLShape OpenGLShape : shapes) {
			OpenGLShape.translate(dx, dy);
		}
	}

	@Override
	public void rotate(float degree) {
		for (OpenGLShape OpenGLShape : shapes) {
			OpenGLShape.rotate(degree);
		}
	}

	@Override
	public RectF getBounds() {		
		return new RectF();
	}

	@Override
	public void scale(float scale) {
		// accuracyCircle is null before the first build and in the position-lost state; the images
		// are never passed the scale.
		if (accuracyCircle != null) {
			accuracyCircle.scale(scale);
		}
	}

	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		for (OpenGLShape OpenGLShape : shapes) {
			OpenGLShape.setVisible(visible);
		}
	}
}
