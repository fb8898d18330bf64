/*
 * Draws the route segment for the floor that floorMesh currently shows: a polyline along the path,
 * plus pins at its start and end. updateGeometry asks the route maker for this floor's route,
 * keeps a copy, and refreshes the polyline and the pivots of the floor-change pins. draw reads the
 * same fields, and both hold lockPath, so a frame never sees a half-updated route. Until
 * updateGeometry has produced a route, draw shows at most one fallback pin. The previous-floor and
 * next-floor pins are clickable; getMarkerFromPoint hit-tests them, and their click actions pass
 * the adjacent route's floor id to the selector listener.
 */
package com.syrivel.android.map.renderer.items;

import android.content.Context;
import android.graphics.PointF;

import com.syrivel.android.R;
import com.syrivel.android.map.FloorPlanSelector;
import com.syrivel.android.map.floorplan.FloorPlan;
import com.syrivel.android.map.floorplan.route.wayfinder.FloorPath;
import com.syrivel.android.map.renderer.FloorMesh;
import com.syrivel.android.map.renderer.MapRenderer;
import com.syrivel.android.map.renderer.MapSurfaceView;
import com.syrivel.android.map.renderer.gl.GLBitmapMarker;
import com.syrivel.android.map.renderer.gl.GLClickableBitmapMarker;
import com.syrivel.android.map.renderer.gl.GLObject;
import com.syrivel.android.map.renderer.gl.GLPolyLine;

import java.util.List;

public class RouteMesh extends GLObject {

  /**
   * Guards currentFloorRoute and glPolyLine between updateGeometry and draw, which may run on
   * different threads.
   */
  private final Object lockPath = new Object();
  private final FloorMesh floorMesh;
  private final GLBitmapMarker pinLocation;
  private final GLBitmapMarker pinStart;
  private final GLBitmapMarker pinStartReversed;
  private final MapSurfaceView mapSurfaceView;
  private final GLClickableBitmapMarker pinPreviousFloor;
  private final GLClickableBitmapMarker pinNextFloor;
  private FloorPath currentFloorRoute;
  private GLPolyLine glPolyLine;

  public RouteMesh(Context context, FloorMesh floorMesh, MapSurfaceView mapSurfaceView,
                   FloorPlanSelector.OnFloorPlanSelectorListener listener) {
    this.floorMesh = floorMesh;
    this.mapSurfaceView = mapSurfaceView;
    pinLocation = new GLBitmapMarker(context, R.drawable.map_marker);
    pinStart = new GLBitmapMarker(context,
            GLBitmapMarker.getBitmapFromVectorDrawable(context, R.drawable.map_navigation_start_route, 128,
                    128));
    // Shrinks the start pin to 60% of its default height; the reversed variant below is shrunk to
    // 50%.
    pinStart.setObjectHeight(pinStart.getObjectHeight() * 0.6f);
    pinStart.setStanding(false);
    pinStartReversed = new GLBitmapMarker(context,
            GLBitmapMarker.getBitmapFromVectorDrawable(context, R.drawable.map_navigation_start_route_reversed,
                    128, 128));
    pinStartReversed.setObjectHeight(pinStartReversed.getObjectHeight() * 0.5f);
    pinStartReversed.setStanding(false);
    pinPreviousFloor =
            new GLClickableBitmapMarker(context, GLBitmapMarker.getBitmapFromVectorDrawable(context,
                    R.drawable.map_navigation_prev_floor, 128, 128), () -> {
              // The adjacent route is looked up when the pin is clicked, relative to the floor
              // plan shown at that moment; a null result means there is no earlier floor, and the
              // click does nothing.
              FloorPath route = mapSurfaceView.getRouteMaker().getPreviousRoute(getFloorPlan());
              if (route != null) {
                listener.onFloorPlanSelected(route.getFloorId());
              }
            });

    pinNextFloor =
            new GLClickableBitmapMarker(context, GLBitmapMarker.getBitmapFromVectorDrawable(context,
                    R.drawable.map_navigation_next_floor, 128, 128), () -> {
              FloorPath route = mapSurfaceView.getRouteMaker().getNextRoute(getFloorPlan());
              if (route != null) {
                listener.onFloorPlanSelected(route.getFloorId());
              }
            });
  }

  private FloorPlan getFloorPlan() {
    return floorMesh.getFloorPlan();
  }

  public void updateGeometry() {
    synchronized (lockPath) {
      // A null result clears currentFloorRoute but keeps the old glPolyLine, so draw falls back to
      // its no-route branch.
      currentFloorRoute = mapSurfaceView.getRouteMaker().getRouteFor(getFloorPlan());
      if (currentFloorRoute != null) {
        // Keeps the instance returned by copy() rather than the route maker's own, and draw reads
        // only this kept instance.
        currentFloorRoute = currentFloorRoute.copy();
        // Polyline
        List<PointF> points = currentFloorRoute.getPath();
        if (glPolyLine == null) {
          glPolyLine = new GLPolyLine();
          // The colour is read only when the polyline is first created, so later floor plans reuse
          // that first colour.
          glPolyLine.setColor(getFloorPlan().getFloorPlanProvider().getRouteColor());
        }
        glPolyLine.setPolyLine(points);

        // Start point
        if (currentFloorRoute.getStartPointType() == FloorPath.StartPointType.PREVIOUS_HALL) {
          pinPreviousFloor.setVisible(true);
          // draw places the floor-change pins at these stored pivots, not at positions read from
          // the route again.
          pinPreviousFloor.setPivot(currentFloorRoute.getStartPosition());
        } else {
          pinPreviousFloor.setVisible(false);
        }
        // End point
        if (currentFloorRoute.getEndPointType() == FloorPath.EndPointType.NEXT_HALL) {
          pinNextFloor.setVisible(true);
          pinNextFloor.setPivot(currentFloorRoute.getEndPosition());
        } else {
          pinNextFloor.setVisible(false);
        }
      }
    }
  }

  public void destroy() {
    pinLocation.getTexture().destroy();
    pinNextFloor.getTexture().destroy();
    pinPreviousFloor.getTexture().destroy();
    pinStart.getTexture().destroy();
    pinStartReversed.getTexture().destroy();
  }

  /**
   * Tests the next-floor pin first, so a touch that lands on both pins returns the next-floor pin.
   * Each pin converts the screen point through its own model matrix before the hit test, and the
   * method returns null when neither pin is hit.
   */
  public GLClickableBitmapMarker getMarkerFromPoint(MapRenderer mapRenderer, float x, float y) {
    PointF nextFloorPoint = mapRenderer.screenToSpace(pinNextFloor.getModelMatrix(), x, y);
    if (pinNextFloor.isPointInMarker(nextFloorPoint)) {
      return pinNextFloor;
    }

    PointF previousFloorPoint = mapRenderer.screenToSpace(pinPreviousFloor.getModelMatrix(), x, y);
    if (pinPreviousFloor.isPointInMarker(previousFloorPoint)) {
      return pinPreviousFloor;
    }

    return null;
  }

  @Override
  public void draw(float[] mvpMatrix) {
    synchronized (lockPath) {
      // With no route, a destination pin takes priority; otherwise the reversed start pin marks
      // the origin, but only when the from/to order is swapped.
      if (currentFloorRoute == null || glPolyLine == null) {
        if (mapSurfaceView.getToBoothCenter() != null) {
          floorMesh.drawMarker(pinLocation, mapSurfaceView.getToBoothCenter(), 0.02f);
        } else if (!mapSurfaceView.isOriginalFromToOrder() && mapSurfaceView.getPositionFrom() != null) {
          floorMesh.drawMarker(pinStartReversed, mapSurfaceView.getPositionFrom(), 0.02f);
        }
        return;
      }
      // The polyline is drawn before the pins so the pins appear on top of it.
      glPolyLine.draw(mvpMatrix);


      // Start pin

      switch (currentFloorRoute.getStartPointType()) {
        case START:
          if (mapSurfaceView.isOriginalFromToOrder()) {
            floorMesh.drawMarker(pinStart, currentFloorRoute.getStartPosition(), 0.02f);
          } else {
            floorMesh.drawMarker(pinStartReversed, currentFloorRoute.getStartPosition(), 0.02f);
          }
          break;
        case PREVIOUS_HALL:
          floorMesh.drawMarker(pinPreviousFloor, pinPreviousFloor.getPivot(), 0.02f);
          break;
        default:
          break;
      }

      // End pin

      switch (currentFloorRoute.getEndPointType()) {
        case END:
          // In swapped order, the start pin is drawn at the route's end, with the location pin
          // drawn over it at the same position; the start itself gets pinStartReversed in the
          // START case above.
          if (!mapSurfaceView.isOriginalFromToOrder()) {
            floorMesh.drawMarker(pinStart, currentFloorRoute.getEndPosition(), 0.02f);
          }
          floorMesh.drawMarker(pinLocation, currentFloorRoute.getEndPosition(), 0.02f);
          break;
        case NEXT_HALL:
          floorMesh.drawMarker(pinNextFloor, pinNextFloor.getPivot(), 0.02f);
          break;
        default:
          break;
      }
    }
  }
}
