/*
 * Keeps a changeable list of marker shapes, exposes them by list index for iteration, and finds
 * which marker a world point hits. Shapes are added, removed or cleared through package-private
 * methods.
 */
package com.syrivel.infrastructure.android.view.map.shapeprovider;

import com.syrivel.infrastructure.android.view.opengl.shape.OpenGLShape;
import com.syrivel.infrastructure.android.view.opengl.shape.ShapeFactory;
import com.syrivel.infrastructure.android.view.opengl.shapeprovider.ShapeProvider;

import java.util.ArrayList;
import java.util.List;

public class MarkerShapeProvider implements ShapeProvider {

	private List<OpenGLShape> markerOpenGLShapes = new ArrayList<OpenGLShape>();

	/**
	 * Walks from the last added marker back, so the most recently added hit wins; returns null if
	 * none is hit.
	 */
	Integer getShapeByPos(float worldX, float worldY) {
		Integer shapeIndex = null;
		for (int k = markerOpenGLShapes.size() - 1; k >= 0 && shapeIndex == null; k--) {
			if (markerOpenGLShapes.get(k).hitTest(worldX, worldY)) {
				shapeIndex = k;
			}
		}
		return shapeIndex;
	}

	void addShape(OpenGLShape openGLShape) {
		markerOpenGLShapes.add(openGLShape);
	}

	/**
	 * List.remove(Object) drops only the first equal entry and shifts later indices down by one.
	 */
	void removeShape(OpenGLShape shape) {
		markerOpenGLShapes.remove(shape);
	}

	void removeCustomsShapes() {
	    markerOpenGLShapes.clear();
	}

	@Override
	public OpenGLShape getShape(Integer shapeIndex) {
		// An index at or past the size, or a null entry, yields NULL_OPEN_GL_SHAPE rather than
		// null.
		if (shapeIndex < markerOpenGLShapes.size()){
			OpenGLShape openGLShape = markerOpenGLShapes.get(shapeIndex);
			if (openGLShape != null) return openGLShape;
		}
		return ShapeFactory.NULL_OPEN_GL_SHAPE;
	}

	@Override
	public int getShapeCount() {
		return markerOpenGLShapes.size();
	}
}
