/*
 * Stands in for no location: both visit and draw leave the view, route and renderer untouched.
 */
package com.syrivel.domain.map.navigation.visitable;

import com.syrivel.domain.map.model.Route;
import com.syrivel.domain.map.navigation.RouteView;
import com.syrivel.domain.map.navigation.VisitableLocationRenderer;

public class NullLocation implements VisitableLocation {
  @Override public void draw(VisitableLocationRenderer renderer, Route currentRoute) {
    //Do nothing
  }

  @Override public void visit(RouteView routeView, Route route) {
    //Do nothing
  }
}
