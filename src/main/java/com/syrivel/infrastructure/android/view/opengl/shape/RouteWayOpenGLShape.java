package com.syrivel.infrastructure.android.view.opengl.shape;

import com.syrivel.domain.map.route.FloorplanPath;

/**
 * A route through several booths on one floor: each path as a line with arrows, and a mark at the
 * end of each.
 */
public class RouteWayOpenGLShape extends OpenGLShapeStack {

    public RouteWayOpenGLShape(ShapeFactory shapeFactory, Iterable<FloorplanPath> paths, int color, int markupImage) {
        for (FloorplanPath path : paths) {
            if (!path.isEmpty()) {
                addShape(shapeFactory.createLinePathWithArrow(path.getPath(), color, 3.5F));
                addShape(shapeFactory.createNotScalableImage(markupImage, path.getLastPoint()));
            }
        }
    }
}
