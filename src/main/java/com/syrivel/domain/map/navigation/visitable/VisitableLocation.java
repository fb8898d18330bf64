package com.syrivel.domain.map.navigation.visitable;

import com.syrivel.domain.map.model.Route;
import com.syrivel.domain.map.navigation.RouteView;
import com.syrivel.domain.map.navigation.VisitableLocationRenderer;

/**
 * A stop of a route through several booths: visiting it moves the map there, drawing it draws its
 * part of the route.
 */
public interface VisitableLocation {

    void visit(RouteView routeView, Route route);

    void draw(VisitableLocationRenderer renderer, Route currentRoute);
}
