/*
 * Wraps the previously shown location for the case where the next booth cannot be found. On visit,
 * it may show a notification and then re-visits the wrapped location, so the view stays where it
 * was. On draw, it delegates entirely to the wrapped location.
 */
package com.syrivel.domain.map.navigation.visitable;

import com.syrivel.domain.map.builder.MapNotificationBuilder;
import com.syrivel.domain.map.model.Route;
import com.syrivel.domain.map.navigation.RouteView;
import com.syrivel.domain.map.navigation.VisitableLocationRenderer;

public class NotFoundLocation implements VisitableLocation {

  private MapNotificationBuilder notificationBuilder;
  private VisitableLocation lastLocation;

  NotFoundLocation(MapNotificationBuilder notificationBuilder,
      VisitableLocation lastLocation) {
    this.notificationBuilder = notificationBuilder;
    this.lastLocation = lastLocation;
  }

  @Override public void visit(RouteView routeView, Route route) {
    // If the wrapped location is itself a NotFoundLocation, the outer wrapper skips the
    // notification, so a chain of wrappers shows it only once per visit, from the innermost.
    if (!(lastLocation instanceof NotFoundLocation)) {
      notificationBuilder.createNextBoothNotFoundRouteNotification().show();
    }
    lastLocation.visit(routeView, route);
  }

  @Override public void draw(VisitableLocationRenderer renderer, Route currentRoute) {
    lastLocation.draw(renderer, currentRoute);
  }
}
