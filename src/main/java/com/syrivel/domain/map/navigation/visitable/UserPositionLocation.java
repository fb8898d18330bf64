/*
 * Handles the leg from the user's own map position to the next booth, held as a single
 * FloorplanPath. On visit, it labels the next booth, shows the position's floorplan and frames
 * that path. On draw, it supplies a deferred shape callback to the renderer, as BoothLocation
 * does.
 */
package com.syrivel.domain.map.navigation.visitable;

import com.syrivel.domain.entity.VisitableBooth;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.factory.RouteShapeFactory;
import com.syrivel.domain.map.model.Route;
import com.syrivel.domain.map.navigation.RouteView;
import com.syrivel.domain.map.navigation.VisitableLocationRenderer;
import com.syrivel.domain.map.route.FloorplanPath;
import com.syrivel.domain.map.shape.Shape;

import java.util.Collections;

public class UserPositionLocation implements VisitableLocation {

  public static final float BOOTH_WAY_FINDING_SCREEN_PROPORTION = 0.5F;
  private MapPosition currentPosition;
  private VisitableBooth nextBooth;
  private FloorplanPath paths;

  UserPositionLocation(MapPosition currentPosition, VisitableBooth nextBooth, FloorplanPath paths) {
    this.currentPosition = currentPosition;
    this.nextBooth = nextBooth;
    this.paths = paths;
  }

  @Override public void visit(RouteView routeView, final Route route) {
    // There is no current booth because the start is a map position, so null is passed with a
    // fixed index of 1.
    routeView.setNextBoothLabel(null, nextBooth, 1);
    routeView.switchFloorplan(currentPosition.getFloorplanName());
    // The route's current user booth becomes the target booth here, not a starting booth.
    route.setCurrentUserBooth(nextBooth);
    routeView.focusOnRect(paths.getBounds(), BOOTH_WAY_FINDING_SCREEN_PROPORTION);
  }

  @Override public void draw(VisitableLocationRenderer renderer,
      final Route currentRoute) {
    renderer.render(routeShapeFactory -> createLocationShape(routeShapeFactory, currentRoute));
  }

  private Shape createLocationShape(RouteShapeFactory factory, Route route) {
    // Wraps the single path in a one-element list and passes the map position as the start point,
    // alongside all booths on the route.
    return factory.createRouteShape(Collections.singletonList(paths),
        route.getBooths(), currentPosition, nextBooth);
  }
}
