/*
 * Models one booth stop along a route. On visit, it updates the route view's next-booth label,
 * floorplan and camera, and records this booth as the user's current booth on the route. On draw,
 * it hands the renderer a callback that builds the route shape from a factory the renderer
 * supplies. A null nextBooth marks this stop as the final destination, which changes both the
 * camera target and the shape that is built.
 */
package com.syrivel.domain.map.navigation.visitable;

import com.syrivel.domain.entity.VisitableBooth;
import com.syrivel.domain.map.factory.RouteShapeFactory;
import com.syrivel.domain.map.model.Route;
import com.syrivel.domain.map.navigation.RouteView;
import com.syrivel.domain.map.navigation.VisitableLocationRenderer;
import com.syrivel.domain.map.route.FloorplanPath;
import com.syrivel.domain.map.shape.Shape;

import java.util.List;

public class BoothLocation implements VisitableLocation {

  public static final float BOOTH_WAY_FINDING_SCREEN_PROPORTION = 0.5F;
  private VisitableBooth currentBooth;
  private VisitableBooth nextBooth;
  private List<FloorplanPath> paths;
  private int boothListIndex;

  /**
   * The paths list must hold at least one element, because visit always reads its last entry.
   */
  BoothLocation(VisitableBooth currentBooth, VisitableBooth nextBooth, List<FloorplanPath> paths,
      int boothListIndex) {
    this.currentBooth = currentBooth;
    this.nextBooth = nextBooth;
    this.paths = paths;
    this.boothListIndex = boothListIndex;
  }

  @Override public void visit(RouteView routeView, final Route route) {
    routeView.setNextBoothLabel(currentBooth, nextBooth, boothListIndex);
    routeView.switchFloorplan(currentBooth.getFloorplanName());
    boolean isGoingToDestination = nextBooth == null;
    // This is read before the branch, so an empty paths list throws even when the destination
    // branch would not use it.
    FloorplanPath lastPath = paths.get(paths.size() - 1);
    route.setCurrentUserBooth(currentBooth);
    if (!isGoingToDestination) {
      // Frames the bounds of the last path leg, scaled by the 0.5 screen proportion, so the way to
      // the next booth is in view.
      routeView.focusOnRect(lastPath.getBounds(), BOOTH_WAY_FINDING_SCREEN_PROPORTION);
    } else {
      routeView.focusOnBooth(currentBooth.getForeignID(), true);
    }
  }

  @Override public void draw(VisitableLocationRenderer renderer,
      final Route currentRoute) {
    // Shape creation is deferred into a lambda, so it runs only when the renderer calls it with
    // its own factory.
    renderer.render(routeShapeFactory -> createLocationShape(routeShapeFactory, currentRoute));
  }

  private Shape createLocationShape(RouteShapeFactory factory, Route route) {
    // At the destination, only booths on the current booth's floorplan go into the shape;
    // otherwise every booth on the route is passed along with both endpoints.
    if (nextBooth == null) {
      return factory.createDestinationRouteShape(paths,
          route.getBoothsByFloorplan(currentBooth.getFloorplanName()), currentBooth);
    } else {
      return factory.createRouteShape(paths, route.getBooths(), currentBooth, nextBooth);
    }
  }
}
