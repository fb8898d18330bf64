package com.syrivel.smartaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.syrivel.host.AndroidHost;
import com.syrivel.infrastructure.android.appdriver.PageScreens;
import com.syrivel.infrastructure.android.dataprovider.FavoriteVisitableBoothDataProvider;
import com.syrivel.stub.backend.BackendTests;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 1, the actions that go through the booth data: visited / not visited, and routing to a booth
 * (the map's route request goes first to the screen that finds the user's position).
 */
@RunWith(RobolectricTestRunner.class)
public class VisitedAndRouteActionsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        BackendTests.startBackend();
        PageScreens.startApp();
        BackendTests.signIn("ann.smith");
    }

    @After
    public void tearDown() throws Exception {
        BackendTests.tearDown();
    }

    private Intent send(String url) {
        shadowOf(app).clearNextStartedActivities();
        app.sendBroadcast(new Intent("com.syrivel.intent.action.SMART_ACTION", Uri.parse(url)));
        AndroidHost.idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void visitedActionsMarkAndUnmarkTheExhibitor() {
        FavoriteVisitableBoothDataProvider booths = new FavoriteVisitableBoothDataProvider(app);
        send("demo://exhibitorvisited/1");
        assertTrue(booths.isVisited(1));
        send("demo://exhibitorunvisited/1");
        assertFalse(booths.isVisited(1));

        send("demo://addtovisited?type=exhibitor&id=2");
        assertTrue(booths.isVisited(2));
        send("demo://addtovisited?type=exhibitor&id=2");
        assertFalse(booths.isVisited(2));
    }

    @Test
    public void routeToABoothAsksForTheUsersPositionFirst() {
        Intent route = send("demo://routeto/1");
        assertEquals("com.syrivel.atouch.infrastructure.android.intentdecorator.GeoLocationRequestActivity",
                route.getComponent().getClassName());
        assertTrue(route.hasExtra("DECORATE_INTENT_KEY"));
        send("demo://routeto/999");
        assertEquals("This action cannot be performed", SmartActionCommandsTest.toastText());
    }
}
