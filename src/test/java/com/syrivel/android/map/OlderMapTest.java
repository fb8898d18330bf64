package com.syrivel.android.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.host.AndroidHost;
import com.syrivel.infrastructure.android.activity.map.MapActivity;
import com.syrivel.infrastructure.android.activity.map.WayFindingActivity;
import com.syrivel.infrastructure.android.appdriver.PageScreens;
import com.syrivel.infrastructure.android.view.LocationListView;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * The older map screen, opened on a map page by an intent as Android would; its way-finding
 * screen picks an origin and a destination in the list of places, and the map's way-finding bar then
 * shows the route between them.
 */
@RunWith(RobolectricTestRunner.class)
public class OlderMapTest {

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
    public void theWayFindingScreenPicksBothEndsAndTheMapShowsTheRoute() {
        ActivityController<MapActivity> mapScreen = Robolectric.buildActivity(MapActivity.class,
                new Intent(app, MapActivity.class).putExtra("PAGE_KEY", "mapportraitHall1")).setup();
        Activity map = mapScreen.get();
        AndroidHost.idle();

        map.findViewById(R.id.way_finding_button).performClick();
        mapScreen.pause();
        ShadowActivity.IntentForResult request = shadowOf(map).getNextStartedActivityForResult();
        assertEquals(WayFindingActivity.class.getName(), request.intent.getComponent().getClassName());
        ActivityController<WayFindingActivity> controller = Robolectric.buildActivity(WayFindingActivity.class, request.intent).setup();
        WayFindingActivity wayFinding = controller.get();
        ListView places = PageScreens.find(wayFinding, LocationListView.class).get(0);
        String from = MapHost.exhibitorName(3);
        String to = MapHost.exhibitorName(2);
        MapHost.pick(places, from);
        MapHost.pick(places, to);
        AndroidHost.idle();
        assertEquals(true, wayFinding.isFinishing());

        // Android hands the result back and resumes the map.
        shadowOf(map).receiveResult(request.intent, shadowOf(wayFinding).getResultCode(), shadowOf(wayFinding).getResultIntent());
        controller.pause().stop().destroy();
        mapScreen.resume();
        AndroidHost.idle();

        assertEquals(View.VISIBLE, map.findViewById(R.id.wayfinding_map_bar_layout).getVisibility());
        assertEquals(from, ((TextView) map.findViewById(R.id.origin_location)).getText().toString());
        assertEquals(to, ((TextView) map.findViewById(R.id.destination_location)).getText().toString());
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
