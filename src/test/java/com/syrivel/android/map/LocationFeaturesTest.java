package com.syrivel.android.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.android.map.renderer.MapSurfaceView;
import com.syrivel.android.map.renderer.providers.UnitTypeProvider;
import com.syrivel.data.local.sharedpreferences.LoginDataProvider;
import com.syrivel.host.AndroidHost;
import com.syrivel.standin.IndoorLocationStandIn;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The indoor positioning provider (a stand-in here) moves the user's marker; the locate-me
 * button makes the map follow it; "go now" navigates to a booth and tells when it is reached; a
 * shared location opens the map with a pin at its point.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationFeaturesTest {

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
    public void theMarkerFollowsThePositionAndNavigationTellsWhenTheBoothIsReached() {
        Activity activity = MapHost.openMapPage("mapportraitHall1");
        MapSurfaceView map = MapHost.surface(activity);
        MapHost.createSurface(map);

        IndoorLocationStandIn.moveTo("Hall1", 575, 300, 20, 2, null);
        AndroidHost.idle();
        assertEquals(new PointF(575f / 600, 300f / 600), MapHost.userMarker(map));

        // Locate me: the map keeps the user in the middle of the screen.
        activity.findViewById(R.id.floor_plan_activity_fab_geolocation).performClick();
        IndoorLocationStandIn.moveTo("Hall1", 775, 300, 20, 2, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        MapHost.drawFrame(map);
        float[] user = MapHost.screenPoint(map, 775f / 600, 300f / 600);
        assertEquals(map.getWidth() / 2f, user[0], 2);
        assertEquals(map.getHeight() / 2f, user[1], 2);

        // Booth 104 (nobody there) as destination: the route starts at the user; go now.
        MapHost.tap(map, 775f / 600, 175f / 600);
        assertFalse(map.getRouteMaker().isEmpty());
        activity.findViewById(R.id.floor_plan_info_panel_go_now).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.floor_plan_activity_navigation_container).getVisibility());

        // Less than 3 m from the booth (2.8 m from its corner) for more than 3 fixes: reached.
        UnitTypeProvider.setUserUnitType(app, true);
        for (int i = 0; i < 4; i++) {
            IndoorLocationStandIn.moveTo("Hall1", 680, 270, 20, 2, null);
        }
        AndroidHost.idle();
        assertEquals("2 m", ((TextView) activity.findViewById(R.id.go_now_destination_counter)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.reached_destination_root).getVisibility());
    }

    @Test
    public void aNewNavigationCountsItsOwnFixesNearTheBooth() {
        Activity activity = MapHost.openMapPage("mapportraitHall1");
        MapSurfaceView map = MapHost.surface(activity);
        MapHost.createSurface(map);
        IndoorLocationStandIn.moveTo("Hall1", 575, 300, 20, 2, null);
        AndroidHost.idle();

        // Two fixes near booth 104, then the user leaves the navigation and goes there again.
        MapHost.tap(map, 775f / 600, 175f / 600);
        View goNow = activity.findViewById(R.id.floor_plan_info_panel_go_now);
        goNow.performClick();
        for (int i = 0; i < 2; i++) {
            IndoorLocationStandIn.moveTo("Hall1", 680, 270, 20, 2, null);
        }
        AndroidHost.idle();
        activity.findViewById(R.id.floor_plan_activity_exit_navigation).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_exit_navigation_mode_yes).performClick();
        AndroidHost.idle();
        goNow.performClick();
        for (int i = 0; i < 2; i++) {
            IndoorLocationStandIn.moveTo("Hall1", 680, 270, 20, 2, null);
        }
        AndroidHost.idle();

        // Two fixes of this navigation are not yet the more than 3 it takes.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.floor_plan_activity_navigation_container).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.reached_destination_root).getVisibility());
    }

    @Test
    public void aSignedInUserLeavesTheWayToAnEmptyBoothAsVisited() {
        LoginDataProvider.INSTANCE.setLogged(true);
        Activity activity = MapHost.openMapPage("mapportraitHall1");
        MapSurfaceView map = MapHost.surface(activity);
        MapHost.createSurface(map);

        // Booth 104, nobody there: go now, then leave the navigation saying it was visited.
        MapHost.tap(map, 775f / 600, 175f / 600);
        activity.findViewById(R.id.floor_plan_info_panel_go_now).performClick();
        activity.findViewById(R.id.floor_plan_activity_exit_navigation).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_exit_navigation_mode_yes_visited).performClick();
        AndroidHost.idle();

        assertEquals(View.GONE, activity.findViewById(R.id.floor_plan_activity_navigation_container).getVisibility());
    }

    @Test
    public void aSharedLocationIsPinnedWhereItWas() {
        app.sendBroadcast(new Intent("com.syrivel.intent.action.SMART_ACTION",
                Uri.parse("demo://openmapatlocation/mapForeignID=Hall1&x=200&y=200")));
        AndroidHost.idle();
        Activity activity = AndroidHost.follow(shadowOf(app).getNextStartedActivity());
        MapSurfaceView map = MapHost.surface(activity);
        MapHost.createSurface(map);

        // (200, 200) is inside booth 101: the pin is there and the panel names the booth.
        assertEquals(200f / 600, map.getToBoothCenter().x, 1e-6);
        assertEquals(200f / 600, map.getToBoothCenter().y, 1e-6);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.floor_plan_activity_info_panel).getVisibility());
        assertEquals("B101", ((TextView) activity.findViewById(R.id.floor_plan_info_panel_booth)).getText().toString());
    }
}
