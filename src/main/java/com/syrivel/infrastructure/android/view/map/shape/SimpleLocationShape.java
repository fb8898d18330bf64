/*
 * Draws one fixed-size image from a resource id at a map position. Each draw asks the factory for
 * a new image and adds it as a non-marker shape, which the base class registers with the map and
 * removes on clear.
 */
package com.syrivel.infrastructure.android.view.map.shape;

import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.utils.PointF;
import com.syrivel.infrastructure.android.view.map.MapViewLayout;
import com.syrivel.infrastructure.android.view.opengl.shape.ShapeFactory;

public class SimpleLocationShape extends OpenGLBasedShape
{
	private final ShapeFactory shapeFactory;
	private final int imageID;
	private final MapPosition coordinates;

	public SimpleLocationShape(MapViewLayout mapView, ShapeFactory shapeFactory, MapPosition coordinates, int imageID)
	{
		super(mapView);
		this.shapeFactory = shapeFactory;
		this.imageID = imageID;
		this.coordinates = coordinates;
	}

	@Override
	protected void buildShapes()
	{
		PointF center = new PointF(coordinates.getX(), coordinates.getY());
		// A new image is created on every build, so a second draw without a clear leaves two
		// copies on the map.
		addShape(shapeFactory.createNotScalableImage(imageID, center));
	}
}
