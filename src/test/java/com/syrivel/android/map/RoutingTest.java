/*
 * Builds a FloorPlanProvider and a RouteMaker for each test once MapHost.startApp has run, and
 * routes between two booths looked up by id. The result is read per floor: getRouteFor gives a
 * floor's FloorPath, and getNextRoute and getPreviousRoute step across floors. The RouteMaker also
 * reports the total distance and walking time. Paths are compared in map units after scaling back
 * from GL world units.
 */
package com.syrivel.android.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.PointF;

import com.syrivel.android.map.floorplan.FloorGeoConfigurationDatabaseProvider;
import com.syrivel.android.map.floorplan.FloorPlanProvider;
import com.syrivel.android.map.floorplan.route.RouteMaker;
import com.syrivel.android.map.floorplan.route.RouteMakerPosition;
import com.syrivel.android.map.floorplan.route.wayfinder.FloorPath;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The route finder on the sample floors (a corridor at y = 300 joins the booths of each floor; a lift
 * at x = 60 and stairs at x = 920 join the floors; 10 map units = 1 m): nearest lattice nodes, A* with
 * the code's costs, the links between floors first, then distance and walking time.
 */
@RunWith(RobolectricTestRunner.class)
public class RoutingTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Rebuilt before each test, so no route from an earlier test remains.
     */
    private FloorPlanProvider floors;
    private RouteMaker routes;

    @Before
    public void setUp() {
        MapHost.startApp();
        floors = new FloorPlanProvider(app, new FloorGeoConfigurationDatabaseProvider(app));
        routes = new RouteMaker(floors, null);
    }

    @After
    public void tearDown() throws Exception {
        MapHost.stop();
    }

    private void route(String fromBooth, String toBooth) {
        routes.makeRoute(new RouteMakerPosition(floors.getBoothById(fromBooth)),
                new RouteMakerPosition(floors.getBoothById(toBooth)), app, true);
    }

    /** The path's points in map units (the route keeps them in GL world units, map units / 600). */
    private static List<PointF> mapUnits(FloorPath path) {
        // Each coordinate is multiplied by 600 and rounded, so 175/600 ≈ 0.2917 comes back as
        // exactly 175 and PointF equality holds.
        List<PointF> points = new ArrayList<>();
        for (PointF p : path.getPath()) {
            points.add(new PointF(Math.round(p.x * 600), Math.round(p.y * 600)));
        }
        return points;
    }

    @Test
    public void onOneFloorTheRouteFollowsTheCorridor() {
        route("B101", "B104");

        FloorPath path = routes.getRouteFor(floors.getFloor("Hall1"));
        assertEquals(FloorPath.StartPointType.START, path.getStartPointType());
        assertEquals(FloorPath.EndPointType.END, path.getEndPointType());
        // The booth centre is listed twice at both ends. Between them the path drops 125 units to
        // the corridor, runs 600 along it in 200-unit steps and climbs 125 to B104: 850 units,
        // hence 85 m.
        assertEquals(Arrays.asList(new PointF(175, 175), new PointF(175, 175), new PointF(175, 300), new PointF(375, 300),
                new PointF(575, 300), new PointF(775, 300), new PointF(775, 175), new PointF(775, 175)), mapUnits(path));
        assertEquals(85, routes.getWalkDistanceInMeters(), 1);
        assertEquals(1, routes.getWalkTimeInMinutes());
    }

    @Test
    public void acrossFloorsTheRouteTakesTheLinkBetweenFloorsAndGoesOnFromWhereItArrives() {
        route("B103", "B202");

        FloorPath first = routes.getRouteFor(floors.getFloor("Hall1"));
        FloorPath second = routes.getNextRoute(floors.getFloor("Hall1"));
        assertEquals(FloorPath.EndPointType.NEXT_HALL, first.getEndPointType());
        // To the stairs: 125 down, 200 along and 145 to x = 920, which makes 470 units.
        assertEquals(Arrays.asList(new PointF(575, 175), new PointF(575, 175), new PointF(575, 300), new PointF(775, 300),
                new PointF(920, 300)), mapUnits(first));
        assertEquals("Hall2", second.getFloorId());
        assertEquals(FloorPath.StartPointType.PREVIOUS_HALL, second.getStartPointType());
        // The upstairs path starts at the point where the first one ended: 145 + 200 + 200 along
        // the corridor and 125 up to B202 make 670 units.
        assertEquals(Arrays.asList(new PointF(920, 300), new PointF(775, 300), new PointF(575, 300), new PointF(375, 300),
                new PointF(375, 175), new PointF(375, 175)), mapUnits(second));
        // getPreviousRoute from the second floor returns a path equal to the first, so the two
        // floors are linked both ways.
        assertEquals(first, routes.getPreviousRoute(floors.getFloor("Hall2")));
        // 47 m to the stairs, 67 m upstairs.
        assertEquals(114, routes.getWalkDistanceInMeters(), 1);
        // 470 + 670 = 1140 units give 114 m, which the RouteMaker reports as 2 minutes.
        assertEquals(2, routes.getWalkTimeInMinutes());
    }

    @Test
    public void aClosedRoomHasNoRoute() {
        route("B201", "B205");

        // With no path, isEmpty holds, the distance is 0 and the user is told by a toast.
        assertTrue(routes.isEmpty());
        assertEquals(0, routes.getWalkDistanceInMeters());
        assertEquals("No route was found.", ShadowToast.getTextOfLatestToast());
    }
}
