/*
 * Orders marker sort elements along the x axis by one horizontal edge of each marker's bounds, and
 * marks both markers visible on every comparison.
 */
package com.syrivel.infrastructure.android.view.map.sort;

import java.util.Comparator;

public class MarkerShapeComparator implements Comparator<MarkerSortElement> {

	private float scale;

	public MarkerShapeComparator(final float scale) {
		this.scale = scale;
	}

	@Override
	public int compare(MarkerSortElement markerShape1, MarkerSortElement markerShape2) {
		float a_width = (markerShape1.getMarkerShape().getBounds().right - markerShape1.getMarkerShape().getBounds().left) / scale;
		// Width is the bounds width divided by scale; centerX minus half of it gives the start
		// edge, and end elements add the width. Example: bounds 10 to 30 with scale 2 give width
		// 10, start edge 15 and end edge 25.
		float a_right_coord = markerShape1.getMarkerShape().getBounds().centerX() - a_width / 2;
		if (!markerShape1.isStartCoord())
			a_right_coord += a_width;
		float b_width = (markerShape2.getMarkerShape().getBounds().right - markerShape2.getMarkerShape().getBounds().left) / scale;
		float b_right_coord = markerShape2.getMarkerShape().getBounds().centerX() - b_width / 2;
		if (!markerShape2.isStartCoord())
			b_right_coord += b_width;
		markerShape1.getMarkerShape().setVisible(true);
		markerShape2.getMarkerShape().setVisible(true);
		// Edges are compared exactly, so only equal edges compare as equal.
		return Float.compare(a_right_coord, b_right_coord);
	}
}
