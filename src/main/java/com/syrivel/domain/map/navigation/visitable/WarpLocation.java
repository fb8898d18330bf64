/*
 * Handles a leg between a start booth and a next booth, but both the view and the drawing use only
 * the last of its paths. On visit, it labels the leg, switches to that path's floorplan and frames
 * it more loosely than booth stops do, and it leaves the route's current user booth unchanged.
 */
package com.syrivel.domain.map.navigation.visitable;

import com.syrivel.domain.entity.VisitableBooth;
import com.syrivel.domain.map.factory.RouteShapeFactory;
import com.syrivel.domain.map.model.Route;
import com.syrivel.domain.map.navigation.RouteView;
import com.syrivel.domain.map.navigation.VisitableLocationRenderer;
import com.syrivel.domain.map.route.FloorplanPath;
import com.syrivel.domain.map.shape.Shape;

import java.util.Collections;
import java.util.List;

public class WarpLocation implements VisitableLocation {

  public static final float WARP_PROPORTION = 0.6F;
  private List<FloorplanPath> paths;
  private VisitableBooth startBooth;
  private final VisitableBooth nextBooth;
  private final int bootIndex;

  WarpLocation(List<FloorplanPath> path, VisitableBooth startBooth, VisitableBooth nextBooth,
      int bootIndex) {
    this.paths = path;
    this.startBooth = startBooth;
    this.nextBooth = nextBooth;
    this.bootIndex = bootIndex;
  }

  /**
   * Throws if paths is empty; otherwise it always returns a list of exactly one path.
   */
  private List<FloorplanPath> getCurrentPath() {
    return Collections.singletonList(paths.get(paths.size() - 1));
  }

  @Override public void visit(RouteView routeView, final Route route) {
    List<FloorplanPath> floorplanPaths = getCurrentPath();
    routeView.setNextBoothLabel(startBooth, nextBooth, bootIndex);
    // Since getCurrentPath yields one element, this is always that single last path.
    FloorplanPath floorplanPath = floorplanPaths.get(floorplanPaths.size() - 1);
    // The floorplan comes from the last path rather than from the start booth.
    routeView.switchFloorplan(floorplanPath.getFloorplanName());
    // A proportion of 0.6, compared with 0.5 for booth stops, changes how much of the screen the
    // path bounds fill.
    routeView.focusOnRect(floorplanPath.getBounds(), WARP_PROPORTION);
  }

  @Override public void draw(VisitableLocationRenderer renderer,
      final Route currentRoute) {
    renderer.render(routeShapeFactory -> createLocationShape(routeShapeFactory, currentRoute));
  }

  private Shape createLocationShape(RouteShapeFactory factory, Route route) {
    // Booths are limited to the next booth's floorplan, so nextBooth must be non-null when
    // drawing.
    return factory.createRouteShape(getCurrentPath(),
        route.getBoothsByFloorplan(nextBooth.getFloorplanName()), startBooth, nextBooth);
  }
}
