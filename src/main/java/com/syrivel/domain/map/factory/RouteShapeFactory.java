/*
 * Declares three ways to build a single route shape from the floor paths and the booths of a
 * route: starting at a current booth, starting at a raw map position, or leading to one
 * destination booth.
 */
package com.syrivel.domain.map.factory;

import com.syrivel.domain.entity.VisitableBooth;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.route.FloorplanPath;
import com.syrivel.domain.map.shape.Shape;

import java.util.List;

/**
 * Makes the shapes of a route through several booths.
 */
public interface RouteShapeFactory {

    Shape createRouteShape(List<FloorplanPath> paths, List<VisitableBooth> booths, VisitableBooth currentBooth, VisitableBooth nextBooth);

    /**
     * Same as the booth form, except that the route begins at a map position instead of a booth.
     */
    Shape createRouteShape(List<FloorplanPath> paths, List<VisitableBooth> booths, MapPosition currentPosition, VisitableBooth nextBooth);

    Shape createDestinationRouteShape(List<FloorplanPath> paths, List<VisitableBooth> booths, VisitableBooth destination);
}
