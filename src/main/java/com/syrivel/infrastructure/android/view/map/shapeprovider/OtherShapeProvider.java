/*
 * Holds the map's miscellaneous shapes in an ordered list, with index-based access for iteration
 * and a point lookup over the shapes' own hitTest. Additions, removals and clearing go through
 * package-private methods.
 */
package com.syrivel.infrastructure.android.view.map.shapeprovider;

import com.syrivel.infrastructure.android.view.opengl.shape.OpenGLShape;
import com.syrivel.infrastructure.android.view.opengl.shape.ShapeFactory;
import com.syrivel.infrastructure.android.view.opengl.shapeprovider.ShapeProvider;

import java.util.ArrayList;
import java.util.List;

class OtherShapeProvider implements ShapeProvider {

	private List<OpenGLShape> otherOpenGLShapes = new ArrayList<OpenGLShape>();

	/**
	 * Searches newest to oldest and stops at the first hit, so a later shape takes precedence;
	 * null means no shape was hit.
	 */
	Integer getShapeByPos(float worldX, float worldY) {
		Integer shapeIndex = null;
		for (int k = otherOpenGLShapes.size() - 1; k >= 0 && shapeIndex == null; k--) {
			if (otherOpenGLShapes.get(k).hitTest(worldX, worldY)) {
				shapeIndex = k;
			}
		}
		return shapeIndex;
	}

	void addShape(OpenGLShape openGLShape) {
		otherOpenGLShapes.add(openGLShape);
	}

	/**
	 * Removal shifts the indices of later shapes down, so indices held by callers may point
	 * elsewhere afterwards.
	 */
	void removeShape(OpenGLShape shape) {
		otherOpenGLShapes.remove(shape);
	}

	void removeCustomsShapes() {
		otherOpenGLShapes.clear();
	}

	@Override
	public OpenGLShape getShape(Integer shapeIndex) {
		// Out-of-range indices and null entries fall back to NULL_OPEN_GL_SHAPE.
		if (shapeIndex < otherOpenGLShapes.size()){
			OpenGLShape openGLShape = otherOpenGLShapes.get(shapeIndex);
			if (openGLShape != null) return openGLShape;
		}
		return ShapeFactory.NULL_OPEN_GL_SHAPE;
	}

	@Override
	public int getShapeCount() {
		return otherOpenGLShapes.size();
	}
}
