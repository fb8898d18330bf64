/*
 * Builds the route overlay by asking the factory for one way-finding shape per floorplan path.
 * Every path is drawn in the same pathColor, and each is passed the same showDestinationLabel
 * flag.
 */
package com.syrivel.infrastructure.android.view.map.shape;

import com.syrivel.domain.map.route.FloorplanPath;
import com.syrivel.infrastructure.android.view.map.MapViewLayout;
import com.syrivel.infrastructure.android.view.opengl.shape.ShapeFactory;

public class WayFindingShape extends OpenGLBasedShape {

	private ShapeFactory shapeFactory;
	private int pathColor;
	private Iterable<FloorplanPath> paths;
	private final boolean showDestinationLabel;

	public WayFindingShape(
			MapViewLayout mapViewLayout,
			ShapeFactory shapeFactory,
			Iterable<FloorplanPath> paths,
			int pathColor,
			boolean showDestinationLabel) {
		super(mapViewLayout);
		this.shapeFactory = shapeFactory;
		this.pathColor = pathColor;
		this.paths = paths;
		this.showDestinationLabel = showDestinationLabel;
	}

	@Override
	protected void buildShapes() {
		// The paths are iterated anew on each build; an empty iterable adds no shapes.
		for (FloorplanPath path : paths) {
			addShape(shapeFactory.createWayFindingShape(path, this.pathColor, showDestinationLabel));
		}
	}
}
