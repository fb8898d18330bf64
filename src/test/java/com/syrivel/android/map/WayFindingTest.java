package com.syrivel.android.map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.PointF;
import android.net.Uri;
import android.widget.ListView;

import com.syrivel.android.map.floorplan.route.RouteMaker;
import com.syrivel.android.map.floorplan.route.wayfinder.FloorPath;
import com.syrivel.android.map.renderer.MapSurfaceView;
import com.syrivel.host.AndroidHost;
import com.syrivel.infrastructure.android.appdriver.PageScreens;
import com.syrivel.infrastructure.android.view.LocationListView;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * "Route to" a booth from a smart action first asks where the user is ("I am here": a place
 * picked in the list), then the map draws the route from there, across floors when the two are on
 * different floors, with its length and walking time; the next-floor pin shows the rest of the route.
 */
@RunWith(RobolectricTestRunner.class)
public class WayFindingTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        MapHost.startApp();
    }

    @After
    public void tearDown() throws Exception {
        MapHost.stop();
    }

    @Test
    public void routeToAsksWhereTheUserIsThenRoutesFromThereAcrossFloors() {
        // Booth 12 is B204 upstairs; the user says they are at exhibitor 3's booth, B103 downstairs.
        app.sendBroadcast(new Intent("com.syrivel.intent.action.SMART_ACTION", Uri.parse("demo://routeto/12")));
        AndroidHost.idle();
        Activity asking = AndroidHost.follow(shadowOf(app).getNextStartedActivity());

        Dialog where = ShadowDialog.getLatestDialog();
        ListView places = PageScreens.find(where.getWindow().getDecorView(), LocationListView.class).get(0);
        MapHost.pick(places, MapHost.exhibitorName(3));
        AndroidHost.idle();
        // The asking screen goes on with the map page, which Android then shows.
        Intent mapIntent = shadowOf(asking).getNextStartedActivityForResult().intent;
        shadowOf(app).clearNextStartedActivities();
        Activity activity = AndroidHost.follow(mapIntent);
        MapSurfaceView map = MapHost.surface(activity);
        MapHost.createSurface(map);

        RouteMaker route = map.getRouteMaker();
        assertEquals("Hall1", map.getFloorId());
        FloorPath downstairs = route.getRouteFor(map.getFloorPlan());
        assertEquals(FloorPath.StartPointType.START, downstairs.getStartPointType());
        assertEquals(FloorPath.EndPointType.NEXT_HALL, downstairs.getEndPointType());
        // B103 to the stairs (47 m), then the stairs to B204 (27 m).
        assertEquals(74, route.getWalkDistanceInMeters(), 1);
        assertEquals(1, route.getWalkTimeInMinutes());

        // The next-floor pin at the stairs leads upstairs, to the end of the route.
        PointF stairs = downstairs.getEndPosition();
        MapHost.tap(map, stairs.x, stairs.y);
        MapHost.createSurface(map);
        assertEquals("Hall2", map.getFloorId());
        List<PointF> upstairs = route.getRouteFor(map.getFloorPlan()).getPath();
        assertEquals(new PointF(775f / 600, 175f / 600), upstairs.get(upstairs.size() - 1));
    }
}
