package com.syrivel.android.map.floorplan.route;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.SphericalUtil;
import com.syrivel.android.map.floorplan.FloorPlan;
import com.syrivel.android.map.floorplan.FloorPlanProvider;
import com.syrivel.android.map.floorplan.PositionConverter;
import com.syrivel.android.map.floorplan.loader.LatticePointNodeProvider;
import com.syrivel.android.map.floorplan.route.wayfinder.FloorPath;
import com.syrivel.android.map.floorplan.route.wayfinder.MultipleFloorsWayFinder;
import com.syrivel.android.map.floorplan.route.wayfinder.SingleFloorWayFinder;
import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.infrastructure.android.service.data.EventStatType;

import java.util.ArrayList;
import java.util.List;

/**
 * Computes a route between two floor positions, keeps its per-floor paths in order, and derives
 * the walking distance and time from them.
 */
public final class RouteMaker {

	/** The provider providing floor plans to use with this route maker.*/
	private final FloorPlanProvider floorPlanProvider;

	/**
	 * Per-floor paths in walking order; empty means no route. makeRoute replaces it with the way
	 * finder's result.
	 */
	private List<FloorPath> foundPaths = new ArrayList<FloorPath>();

	/** The start position of the currently calculated route. */
	private RouteMakerPosition fromPosition;

	/** The destination position of the currently calculated route. */
	private RouteMakerPosition toPosition;
	
	private int walkTimeInMinutes;
	private int walkDistanceInMeters;

	/** The width of the route line in density pixels. */
	private static final int ROUTE_WIDTH_DP = 8;

	/** The width of the gap between the route border lines in density pixels. */
	private static final int ROUTE_GAP_WIDTH_DP = 3;

	/**
	 * May be null; callbacks are then skipped.
	 */
	private OnRouteMakerListener listener;

	/** The animator used for walking along the route. */
	private ValueAnimator pathAnimator;

	/** The duration for the path animation in milliseconds.*/
	private static final int PATH_BUILDING_DURATION_MS = 700;

	/** The duration for the dropping of the pin animation in milliseconds.*/
	private static final int DROPPING_PIN_DURATION_MS = 200;

	private static final double METERS_IN_KILOMETER = 1000;

	private static final double MINUTES_IN_HOUR = 60;

	private static final double AVERAGE_WALK_SPEED_KPH = 3; // km/hour

	/**
	 * Creates a Route Maker with a Floor Plan Provider for main map and a listener to be notified when
	 * a new route has been found and is about to be painted.
	 * @param floorPlanProvider the {@link FloorPlanProvider} which is in charge of this route
	 * @param listener the {@link OnRouteMakerListener} that should receive a notification each time a new route is calculated
	 */
	public RouteMaker(FloorPlanProvider floorPlanProvider, OnRouteMakerListener listener) {
		super();
		this.floorPlanProvider = floorPlanProvider;
		this.listener = listener;
	}

	public int getWalkDistanceInMeters() {
		return this.walkDistanceInMeters;
	}
	
	public int getWalkTimeInMinutes() {
		return this.walkTimeInMinutes;
	}
	
	/**
	 * Changes the listener to be notified of new calculated routes.
	 * @param listener the listener to be notified of new calculated routes
	 */
	public void setListener(OnRouteMakerListener listener) {
		this.listener = listener;
	}

	/**
	 * @return true if no route is currently defined
	 */
	public boolean isEmpty() {
		return foundPaths.isEmpty();
	}

	/**
	 * Calculates the route and paths between 2 positions on the {@link FloorPlan}
	 *
	 * @param from The position where navigation should start.
	 * @param to The position where navigation should end.
	 * @param context
	 * @param fromLivePosition true if the route starts from the live position; no statistic is sent then
	 */
	public void makeRoute(RouteMakerPosition from, RouteMakerPosition to, Context context, boolean fromLivePosition) {

		// Resets any previous route first, so null inputs or a failed search leave an empty route
		// with zero distance and time.
		clearRoute();
		if (from != null && to != null) {

			// Way finders work in positions scaled up by each floor's vertex scale ratio. Copies
			// are used so the caller's positions stay unchanged.
			fromPosition = newRouteMakerPositionInWeirdUnits(from);
			toPosition = newRouteMakerPositionInWeirdUnits(to);

			double totalDistance = 0.0;
			List<LatLng> latLngPoints = new ArrayList<>();

			// An empty destination floor id never counts as the same floor, so it goes to the
			// multi-floor finder.
			if (from.isSameFloorPlan(to.getFloorId())) {
				SingleFloorWayFinder wayFinder = new SingleFloorWayFinder(floorPlanProvider, fromPosition, toPosition);
				foundPaths = wayFinder.execute();
			} else {
				MultipleFloorsWayFinder wayFinder = new MultipleFloorsWayFinder(floorPlanProvider, fromPosition, toPosition);
				foundPaths = wayFinder.execute();
			}
			if (foundPaths.size() > 0 ) {
				for (int i = 0; i < foundPaths.size(); i++) {
					FloorPath path = foundPaths.get(i);
					String floorPathFloorId = path.getFloorId();
					FloorPlan floorPlan = floorPlanProvider.getFloor(floorPathFloorId);
					List<PointF> pointsPX = path.getPath();
					PositionConverter converter = floorPlanProvider.getFloor(floorPathFloorId).getConverter();
					// Reused for each floor, so distance is summed per floor and never spans the
					// jump between floors.
					latLngPoints.clear();
					for (PointF point : pointsPX){
						// Convert while the point is still in scaled units, then scale it back
						// down in place for drawing. Processing the same path twice would divide
						// it twice.
						latLngPoints.add(converter.fromWeirdUnits(point.x, point.y));
						point.x = point.x / floorPlan.getVertexScaleRatio();
						point.y = point.y / floorPlan.getVertexScaleRatio();
					}
					double distance = SphericalUtil.computeLength(latLngPoints);
					totalDistance += distance;

					// Scaling for accurate drawing scenerio
					path.getBounds().top = path.getBounds().top / floorPlan.getVertexScaleRatio();
					path.getBounds().bottom = path.getBounds().bottom / floorPlan.getVertexScaleRatio();
					path.getBounds().left = path.getBounds().left / floorPlan.getVertexScaleRatio();
					path.getBounds().right = path.getBounds().right / floorPlan.getVertexScaleRatio();
				}

				walkDistanceInMeters  = (int) totalDistance;
				// Time truncates toward zero, e.g. 1500 m gives 1.5 km / 3 km/h = 0.5 h = 30
				// minutes.
				walkTimeInMinutes =  (int) ((totalDistance / METERS_IN_KILOMETER / AVERAGE_WALK_SPEED_KPH) * MINUTES_IN_HOUR);

				if (!fromLivePosition) {
					// Sent only for routes not starting at the live position; a lookup miss would
					// send its sentinel value as the attribute.
					String attribute1 = String.valueOf(floorPlanProvider.getFloor(from.getFloorId()).getLatticePointProvider().getGeoZonePointOID(from.getForeignId()));
					String attribute2 = String.valueOf(floorPlanProvider.getFloor(to.getFloorId()).getLatticePointProvider().getGeoZonePointOID(to.getForeignId()));
					StatisticSender.send(context, EventStatType.ROUTE_TO, "Map", attribute1, attribute2);
				}
			} else {
				// No path found: the user gets a toast and the listener still gets the empty
				// route.
				Toast.makeText(context, ResourceUtils.INSTANCE.getLocalizedString("map_wayfinding_error_message"), Toast.LENGTH_SHORT).show();
			}
		}
		// Fires on every call, including cleared and failed routes.
		if (listener != null) {
			listener.onRouteChanged(this);
		}
	}

	/**
	 * Returns a copy of the RouteMakerPosition with the units converted in weird units (PX).
	 * @param from the position in Lat/Lng units
	 * @return the same position in PX units
	 */
	public RouteMakerPosition newRouteMakerPositionInWeirdUnits(RouteMakerPosition from) {
		// Multiplies by the vertex scale ratio, e.g. ratio 2 turns (10, 5) into (20, 10). The
		// floor must be known to the provider.
		FloorPlan floorPlan = floorPlanProvider.getFloor(from.getFloorId());
		RouteMakerPosition fromWeird = from.copy();
		fromWeird.x = fromWeird.x * floorPlan.getVertexScaleRatio();
		fromWeird.y = fromWeird.y * floorPlan.getVertexScaleRatio();
		return fromWeird;
	}

	/**
	 *
	 * @param geolocationPosition
	 * @return RouteMakerPosition
	 */
	public RouteMakerPosition newRouteMakerPositionFromGeolocationPosition(GeolocationPosition geolocationPosition) {
		// Divides by the vertex scale ratio, the reverse of newRouteMakerPositionInWeirdUnits.
		FloorPlan floorPlan = floorPlanProvider.getFloor(geolocationPosition.getFloorplan());

		PointF nodePoint = new PointF(
				geolocationPosition.getX() / floorPlan.getVertexScaleRatio(),
				geolocationPosition.getY() / floorPlan.getVertexScaleRatio());

		return new RouteMakerPosition(nodePoint, geolocationPosition.getFloorplan(), geolocationPosition.getForeignID(), geolocationPosition.getPositionName());
	}

	/**
	 *
	 * @param boothId
	 * @return RouteMakerPosition
	 */
	private RouteMakerPosition getRoutePositionByBoothId(String boothId) {
		// Every floor is scanned and the last floor holding the booth wins; null if none do. -1
		// marks a miss.
		RouteMakerPosition routeMakerPosition = null;

		for (String floorId : floorPlanProvider.getFloorIds()) {
			FloorPlan floor = floorPlanProvider.getFloor(floorId);
			LatticePointNodeProvider provider = floor.getLatticePointProvider();
			short foreignIDIndex = provider.getGeoZonePointOID(boothId);
			if (foreignIDIndex != -1) {
				PointF nodePosition = provider.getNode(foreignIDIndex);
				routeMakerPosition = new RouteMakerPosition(nodePosition, floorId, boothId);
			}
		}
		return routeMakerPosition;
	}

	private void clearRoute() {
		// Stops any running path animation before the path list is emptied.
		if (pathAnimator != null) {
			pathAnimator.cancel();
		}
		foundPaths.clear();
		walkDistanceInMeters = 0;
		walkTimeInMinutes = 0;
		fromPosition = null;
		toPosition = null;
	}

	/**
	 * This is a helper method to find a single/multiple route details for single floor map
	 *
	 * @return route path for the current floor
	 */
	public FloorPath getRouteFor(FloorPlan floor) {
		// Returns the first path on the given floor, or null if the route never visits it.
		for (int i=0; i< foundPaths.size(); i++) {
			if(foundPaths.get(i).getFloorId().equals(floor.getFloorId()))
				return foundPaths.get(i);
		}
		return null;
	}

	/**
	 * This is a helper method to find a single/multiple route details for current map based on
	 *
	 * @return route path based on proceed to route button click
	 */
	public FloorPath getNextRoute(FloorPlan floor) {
		// The last path has no successor, so the loop stops one early. For a floor that appears
		// more than once, the first visit decides.
		for (int i=0; i< foundPaths.size()-1; i++) {
			if(foundPaths.get(i).getFloorId().equals(floor.getFloorId())) {
				return foundPaths.get(++i);
			}
		}
		return null;
	}

	/**
	 * This is a helper method to find a single/multiple route details for current map based on
	 *
	 * @return route path based on previous to route button click
	 */
	public FloorPath getPreviousRoute(FloorPlan floor) {

		// Starts at 1 because the first path has no predecessor.
		for (int i=1; i< foundPaths.size(); i++) {
			if(foundPaths.get(i).getFloorId().equals(floor.getFloorId())) {
				return foundPaths.get(i - 1);
			}
		}
		return null;
	}

	/**
	 * Creates an animation that "walks" along the path.
	 * @param fullPath A set of {@link LatLng} objects that define the route to be taken.
	 */
	private void animatePath(final List<LatLng> fullPath) {

		//
		// Convert LatLng list to an array of cumulative distances from the start
		// of the path.  We compute this once up front, so we don't have to do
		// it repeatedly during the animation.
		//
		final double fullDistance = SphericalUtil.computeLength(fullPath);
		// Entry i is the distance from the start to the end of segment i, e.g. segments 10 m and
		// 20 m give [10, 30]. Empty for fewer than two points.
		final List<Double> cumulativeSegmentLengths = new ArrayList<>();
		for (int i = 0; i < fullPath.size() - 1; i++) {
			final double iSegmentLength = SphericalUtil.computeDistanceBetween(fullPath.get(i), fullPath.get(i + 1));
			if (cumulativeSegmentLengths.size() == 0) {
				cumulativeSegmentLengths.add(iSegmentLength);
			} else {
				cumulativeSegmentLengths.add(cumulativeSegmentLengths.get(cumulativeSegmentLengths.size() - 1) + iSegmentLength);
			}
		}
		//
		// Cancel any existing animator that may be running.
		//
		if (pathAnimator != null) {
			pathAnimator.cancel();
		}

		//
		// Create a new animator.
		//
		pathAnimator = ValueAnimator.ofFloat(0, (float) fullDistance).setDuration(PATH_BUILDING_DURATION_MS);
		pathAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			// Starts at -1 so the first update always computes a segment and heading.
			double cumulativeLength = -1;
			int segmentBeingWalked = 0;
			double heading;

			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				final double distanceFromStartPoint = ((Float) valueAnimator.getAnimatedValue()).floatValue();

				// With fewer than two points there are no segments to look up, so the animation
				// stops.
				if (distanceFromStartPoint > fullDistance || fullPath.size() < 2) {
					valueAnimator.cancel();
					return;
				}

				if (distanceFromStartPoint > cumulativeLength) {
					// Moves to the first segment whose end lies past the current distance, never
					// beyond the last segment.
					while((segmentBeingWalked < cumulativeSegmentLengths.size() - 1) && (distanceFromStartPoint > cumulativeSegmentLengths.get(segmentBeingWalked))) {
						segmentBeingWalked++;
					}
					heading = SphericalUtil.computeHeading(fullPath.get(segmentBeingWalked), fullPath.get(segmentBeingWalked + 1));
					cumulativeLength = cumulativeSegmentLengths.get(segmentBeingWalked);
				}
				// Remaining length to the segment end, clamped at zero. Stepping back that far
				// from the segment end along the heading gives the current point.
				double lastSegmentLength = Math.max(0, cumulativeSegmentLengths.get(segmentBeingWalked) - distanceFromStartPoint);
				LatLng currentPosition = SphericalUtil.computeOffsetOrigin(fullPath.get(segmentBeingWalked + 1), lastSegmentLength, heading);
				// Vertices walked so far, plus the moving end point.
				final List<LatLng> currentPath = new ArrayList<>(fullPath.subList(0, segmentBeingWalked + 1));
				currentPath.add(currentPosition);
				updatePolyline(currentPath);
			}
		});

		pathAnimator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				
			}

			@Override
			public void onAnimationEnd(Animator animation) {
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});

		pathAnimator.start();
	}

	/**
	 * Updates the current polyline being displayed as the path grows.
	 * @param latLngs the path so far
	 */
	private void updatePolyline(List<LatLng> latLngs) {

	}

	/**
	 * A listener that will receive callbacks when a new route has been found and is about to be painted.
	 */
	public interface OnRouteMakerListener {

		/**
		 * Notifies that a new route is about to be painted.
		 * @param routeMaker The instance that has changed the route.
		 */
		void onRouteChanged(RouteMaker routeMaker);
	}
}
