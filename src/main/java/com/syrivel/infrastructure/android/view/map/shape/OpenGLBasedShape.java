/*
 * Base for shapes made of OpenGL parts, split into marker shapes and other shapes, each with a
 * pending list and a rendered list. draw calls the subclass's buildShapes, which fills the pending
 * lists through addShape and addMarkerShape. draw then registers those parts with the map view and
 * moves them to the rendered lists. clear removes only rendered parts. replaceWith runs this clear
 * and the other shape's draw inside one batch update.
 */
package com.syrivel.infrastructure.android.view.map.shape;

import com.syrivel.domain.map.shape.Shape;
import com.syrivel.infrastructure.android.view.map.MapViewLayout;
import com.syrivel.infrastructure.android.view.opengl.shape.OpenGLShape;

import java.util.ArrayList;
import java.util.List;

public abstract class OpenGLBasedShape implements Shape
{
	private List<OpenGLShape> otherNotRenderedShape = new ArrayList<>();
	private List<OpenGLShape> otherRenderedShape = new ArrayList<>();
	private List<OpenGLShape> markerNotRenderedShape = new ArrayList<>();
	private List<OpenGLShape> markerRenderedShape = new ArrayList<>();
	private MapViewLayout mapView;

	protected OpenGLBasedShape(MapViewLayout mapView)
	{
		this.mapView = mapView;
	}

	protected void addShape(OpenGLShape shape)
	{
		otherNotRenderedShape.add(shape);
	}

	protected void addMarkerShape(OpenGLShape shape)
	{
		markerNotRenderedShape.add(shape);
	}

	@Override
	public void clear()
	{
		for (OpenGLShape shape : otherRenderedShape)
		{
			mapView.removeShape(shape);
		}
		for (OpenGLShape shape : markerRenderedShape)
		{
			mapView.removeMarkerShape(shape);
		}
		otherRenderedShape.clear();
		// The pending lists are left alone here, and only the rendered lists are emptied.
		markerRenderedShape.clear();
	}

	@Override
	public void draw()
	{
		buildShapes();

		for (OpenGLShape shape : markerNotRenderedShape)
		{
			mapView.addMarkerShape(shape);
		}

		// Moving the parts from pending to rendered lets a later clear remove exactly what was put
		// on the map.
		markerRenderedShape.addAll(markerNotRenderedShape);
		markerNotRenderedShape.clear();

		for (OpenGLShape shape : otherNotRenderedShape)
		{
			mapView.addShape(shape);
		}

		otherRenderedShape.addAll(otherNotRenderedShape);
		otherNotRenderedShape.clear();
	}

	@Override
	public void replaceWith(final Shape otherShape)
	{
		mapView.executeBatchUpdate(() -> {
			clear();
			otherShape.draw();
		});
	}

	protected abstract void buildShapes();
}
