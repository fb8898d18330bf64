package com.syrivel.infrastructure.android.view.map.utils;

import com.syrivel.domain.map.utils.PointF;

import java.util.List;

/*
* Implements various utility for OpenGL objects
* 
*/
public class OpenGLUtils {

	/**
	 * For a list of Points, return a list of short indices for each point. The
	 * indices list will be used as OpenGL indices to draw triangles from points
	 * 
	 * @param subList the triangle points to index
	 * @param poinstList the points whose positions serve as indices
	 * @return the index in poinstList of each point of subList
	 */
	public static short[] indices(List<PointF> subList,
			List<PointF> poinstList) {
		short[] polyIndices = new short[subList.size()];
		for (int i = 0; i < subList.size(); i++) {
			// A point not found in poinstList gives -1, and positions above 32767 wrap when cast
			// to short.
			polyIndices[i] = (short) poinstList.indexOf(subList.get(i));
		}
		return polyIndices;
	}

	/**
	 * For a list of Points, return an array of floats (x1,y1,x2,y2, ... ) in
	 * the same order as points appears in the list
	 * this array is suited for use as an OpenGL vertex array
	 * 
	 * @param pointsF the points to flatten
	 * @return the interleaved x and y coordinates
	 */
	public static float[] build2DVertices(PointF[] pointsF) {

		// Two floats per point, e.g. (1,2),(3,4) give {1,2,3,4}.
		float[] vertices = new float[pointsF.length * 2];
		int pos = 0;
		for (PointF point : pointsF) {
			vertices[pos] = point.x;
			vertices[pos + 1] = point.y;
			pos += 2;
		}
		return vertices;
	}

}
