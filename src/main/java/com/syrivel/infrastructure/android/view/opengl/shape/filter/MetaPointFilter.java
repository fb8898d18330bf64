/*
 * Controls which shapes are drawn. A compiled meta point shape passes only if its type has been
 * shown and not hidden since. Every other shape passes. The list starts empty, so all meta point
 * types start hidden.
 */
package com.syrivel.infrastructure.android.view.opengl.shape.filter;

import com.syrivel.infrastructure.android.view.opengl.shape.CompiledMetaPointOpenGLShape;
import com.syrivel.infrastructure.android.view.opengl.shape.OpenGLShape;

import java.util.ArrayList;
import java.util.List;

public class MetaPointFilter implements ShapeFilter {
	private List<Short> renderedType = new ArrayList<Short>();
	
	public boolean canByRendered(Short type) {
		return renderedType.contains(type);
	}

	public void showMetaPoint(short typeID) {
		if (!renderedType.contains(typeID)) {
			renderedType.add(typeID);
		}
	}
	
	public void hideMetaPoint(Short typeID) {
		// Because the parameter is a Short, this calls remove(Object), which removes by value
		// rather than by index.
		renderedType.remove(typeID);
	}
	
	@Override
	public boolean canBeRendered(OpenGLShape openGLShape) {
		if (openGLShape instanceof CompiledMetaPointOpenGLShape)
			return canByRendered(((CompiledMetaPointOpenGLShape)openGLShape).getMetaPointType());
		
		return true;
	}
}
