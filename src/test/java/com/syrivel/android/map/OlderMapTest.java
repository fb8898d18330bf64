/*
 * Two Robolectric tests of the map screen, each run between MapHost.startApp and MapHost.stop. The
 * first opens MapActivity on a page by intent, clicks the way-finding button, and builds the
 * screen the map asked for from the recorded for-result intent. It then picks an origin and a
 * destination, hands the result back, resumes the map and reads its way-finding bar. The second
 * sends three positions in a row to UserLocationAnimator over proxy shapes that record translate
 * calls, and checks where the marker ends.
 */
package com.syrivel.android.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.atouch.domain.geolocalization.DefaultGeolocationPosition;
import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.factory.BrowsingModeShapeFactory;
import com.syrivel.domain.map.shape.DynamicShape;
import com.syrivel.host.AndroidHost;
import com.syrivel.infrastructure.android.activity.map.MapActivity;
import com.syrivel.infrastructure.android.activity.map.WayFindingActivity;
import com.syrivel.infrastructure.android.appdriver.PageScreens;
import com.syrivel.infrastructure.android.view.LocationListView;
import com.syrivel.infrastructure.android.view.map.animation.UserLocationAnimator;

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

import java.lang.reflect.Proxy;
import java.time.Duration;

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
        // setup() takes the map through create, start and resume; the PAGE_KEY extra names the map
        // page to open.
        ActivityController<MapActivity> mapScreen = Robolectric.buildActivity(MapActivity.class,
                new Intent(app, MapActivity.class).putExtra("PAGE_KEY", "mapportraitHall1")).setup();
        Activity map = mapScreen.get();
        AndroidHost.idle();

        map.findViewById(R.id.way_finding_button).performClick();
        // Paused as Android pauses a screen that starts another on top, so the later resume
        // follows the same lifecycle.
        mapScreen.pause();
        // The recorded request keeps the intent the map started for a result; that same intent is
        // passed to receiveResult below so the result reaches the matching request.
        ShadowActivity.IntentForResult request = shadowOf(map).getNextStartedActivityForResult();
        assertEquals(WayFindingActivity.class.getName(), request.intent.getComponent().getClassName());
        // Built from the very intent the map sent, so the way-finding screen sees the extras the
        // map gave it.
        ActivityController<WayFindingActivity> controller = Robolectric.buildActivity(WayFindingActivity.class, request.intent).setup();
        WayFindingActivity wayFinding = controller.get();
        ListView places = PageScreens.find(wayFinding, LocationListView.class).get(0);
        // The first pick is the origin and the second the destination; the checks on
        // origin_location and destination_location below depend on this order.
        String from = MapHost.exhibitorName(3);
        String to = MapHost.exhibitorName(2);
        MapHost.pick(places, from);
        MapHost.pick(places, to);
        AndroidHost.idle();
        // The second pick ends the screen; its result code and intent are then read from its
        // shadow.
        assertEquals(true, wayFinding.isFinishing());

        // Android hands the result back and resumes the map.
        shadowOf(map).receiveResult(request.intent, shadowOf(wayFinding).getResultCode(), shadowOf(wayFinding).getResultIntent());
        // The way-finding screen is taken down before the map resumes, as when it leaves the back
        // stack.
        controller.pause().stop().destroy();
        mapScreen.resume();
        AndroidHost.idle();

        assertEquals(View.VISIBLE, map.findViewById(R.id.wayfinding_map_bar_layout).getVisibility());
        assertEquals(from, ((TextView) map.findViewById(R.id.origin_location)).getText().toString());
        assertEquals(to, ((TextView) map.findViewById(R.id.destination_location)).getText().toString());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFixThatComesDuringAMoveIsWhereTheMarkerGoes() {
        // Holds the last x and y passed to translate; an array because the lambda can only capture
        // effectively final locals.
        float[] marker = new float[2];
        DynamicShape shape = (DynamicShape) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{DynamicShape.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("translate")) {
                        marker[0] = (float) args[0];
                        marker[1] = (float) args[1];
                    }
                    // Boolean methods answer false, since null cannot be unboxed into a primitive
                    // boolean; every other call answers null.
                    return method.getReturnType() == boolean.class ? false : null;
                });
        // The factory proxy hands back the same recording shape for any call, so whatever marker
        // the animator builds is the one recorded.
        UserLocationAnimator animator = new UserLocationAnimator((BrowsingModeShapeFactory) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{BrowsingModeShapeFactory.class}, (proxy, method, args) -> shape));
        animator.setVisible(true);

        // Three positions along y = 100, at x = 100, 200 and 300, each sent before the previous
        // move can finish.
        animator.playAnimationTo(fix(100, 100), false, false);
        animator.playAnimationTo(fix(200, 100), false, false);
        // The next fix comes while the marker is still moving to the one before.
        animator.playAnimationTo(fix(300, 100), false, false);
        // Advances the paused main looper's clock by two seconds so the animation steps posted to
        // it run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // The marker rests on the last position, (300, 100) within 0.01 units, not on one it was
        // still heading to.
        assertEquals(300, marker[0], 0.01);
        assertEquals(100, marker[1], 0.01);
    }

    private static GeolocationPosition fix(float x, float y) {
        return new DefaultGeolocationPosition(MapPosition.newPosition(x, y, "Hall1"));
    }
}
