package com.syrivel.domain.map.navigation;

import com.syrivel.domain.map.factory.RouteShapeFactory;
import com.syrivel.domain.map.shape.Shape;

/**
 * Draws the shape a location of a route makes with the route shapes.
 */
public interface VisitableLocationRenderer {

    void render(ShapeCreator creator);

    interface ShapeCreator {
        Shape create(RouteShapeFactory factory);
    }
}
