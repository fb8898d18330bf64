/*
 * Runs each test in a fresh PeopleFinderApp.NewProcess application: setUp starts the backend,
 * signs the user in and saves a live map position, and tearDown stops the app. The first test
 * pushes a shared-location message while the app is in the background and waits for the sharer's
 * data, photo and notification. It then follows the notification, the push dialog's button and
 * FetchPeopleFinderDataActivity to the map's info panel. The second test sends links to locations
 * the app has not fetched, one known and one unknown. The third pushes messages while the app is
 * in the foreground.
 */
package com.syrivel.android.peoplefinder;

import static com.syrivel.infrastructure.android.appdriver.PageScreens.app;
import static com.syrivel.stub.backend.BackendTests.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.android.core.utils.file.SherpaFileUtils;
import com.syrivel.android.map.SmartMapActivity;
import com.syrivel.android.map.renderer.MapSurfaceView;
import com.syrivel.android.peoplefinder.activity.FetchPeopleFinderDataActivity;
import com.syrivel.android.peoplefinder.dataprovider.UserDataReader;
import com.syrivel.atouch.domain.geolocalization.CurrentUserPositionProvider;
import com.syrivel.atouch.domain.geolocalization.DefaultGeolocationPosition;
import com.syrivel.atouch.plugin.pushnotification.handler.PopupMessageDialogActivity;
import com.syrivel.common.util.HashUtil;
import com.syrivel.domain.entity.userdata.SharedLocationData;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.host.AndroidHost;
import com.syrivel.standin.IndoorLocationStandIn;
import com.syrivel.infrastructure.android.dataprovider.UserDataProvider;
import com.syrivel.stub.backend.BackendStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Base64;
import java.util.Collections;
import java.util.Map;

/**
 * Open a shared location: a push message whose smart action routes to a shared location is
 * noticed by the people finder's push decorator, which fetches the sharer's data and photo from the
 * backend stand-in; its link goes through FetchPeopleFinderDataActivity (the navigation decorator)
 * to the map, which pins the sharer at their booth.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PeopleFinderApp.NewProcess.class)
public class OpenSharedLocationTest {

    /**
     * Returned by PeopleFinderApp.start; tests add sharers to it and push messages through it.
     */
    private BackendStandIn backend;

    @Before
    public void setUp() throws Exception {
        backend = PeopleFinderApp.start();
        // Signed in only after start has brought the backend up.
        PeopleFinderApp.signIn();
        // Where the user is, as the map's live location leaves it (booth B101).
        CurrentUserPositionProvider.saveLiveMapPosition(new DefaultGeolocationPosition(MapPosition.newPosition(175, 175, "Hall1")));
    }

    @After
    public void tearDown() throws Exception {
        PeopleFinderApp.stop();
    }

    /**
     * Replaces the processes the ActivityManager reports with one for this package, marked
     * foreground or cached. With this, the first test gets a notification and the third gets the
     * push dialog screen.
     */
    private static void appInForeground(boolean foreground) {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app().getPackageName(), 1, null);
        process.importance = foreground ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
    }

    /**
     * Base64 text decoded into the photo bytes given to the first sharer.
     */
    private static final String PNG_1X1 = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==";

    /**
     * Gives where a sharer's photo is expected on disk: under the release root's shared_location
     * folder, named by the MD5 hash of the photo's URL, so a test can wait for the file to appear.
     */
    private static File photoOf(String sharerId) {
        String url = "http://localhost:8321/peoplefinder/photo/" + sharerId + ".png";
        return new File(new File(SherpaFileUtils.getReleaseRootPath(app()), "shared_location"), HashUtil.hashMD5(url));
    }

    /** Taps the positive button of the push dialog; returns the screen its smart action starts. */
    private static Intent tapDialogButton() throws InterruptedException {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Cleared first so the activity read afterwards is the one the button's smart action
        // starts.
        shadowOf(app()).clearNextStartedActivities();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for a recorded start instead of reading it right after the click.
        waitUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);
        return shadowOf(app()).getNextStartedActivity();
    }

    @Test
    public void aSharedLocationMessageOpensTheMapWithTheSharerPinnedAtTheirBooth() throws Exception {
        backend.features().addSharer("42", "Ada Lovelace", Base64.getDecoder().decode(PNG_1X1), 3);
        // In the background the message is expected as a notification rather than a dialog.
        appInForeground(false);
        PeopleFinderApp.push(backend, Map.of("alert", "Ada Lovelace shared her location", "smartAction",
                "demo://routeToSharedLocation/42", "smartActionTitle", "Show me", "edition", "demo"));
        // On receipt the decorator fetches the sharer's data and photo, and the message is notified.
        NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Both conditions are needed: the photo file shows the fetch finished, and exactly one
        // notification shows the message was posted.
        waitUntil(() -> photoOf("42").exists() && shadowOf(notifications).size() == 1);
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        // The intent the notification's PendingIntent holds is broadcast, as a tap on the
        // notification would send it.
        app().sendBroadcast(shadowOf(notification.contentIntent).getSavedIntent());
        AndroidHost.idle();
        AndroidHost.follow(shadowOf(app()).getNextStartedActivity());
        Intent link = tapDialogButton();
        // The link passes through FetchPeopleFinderDataActivity before any map opens.
        assertEquals(FetchPeopleFinderDataActivity.class.getName(), link.getComponent().getClassName());

        Activity map = AndroidHost.follow(link);
        assertEquals(SmartMapActivity.class, map.getClass());
        MapSurfaceView surface = map.findViewById(R.id.floor_plan_activity_map_surface);
        // The renderer is driven by hand in the order a GL surface calls it: created, sized to the
        // view, then one frame drawn; the info panel is read after that.
        surface.getRenderer().onSurfaceCreated(null, null);
        surface.getRenderer().onSurfaceChanged(null, surface.getWidth(), surface.getHeight());
        surface.getRenderer().onDrawFrame(null);
        AndroidHost.idle();
        assertEquals("Ada Lovelace", ((TextView) map.findViewById(R.id.floor_plan_info_panel_full_name)).getText().toString());
        assertEquals("B103", ((TextView) map.findViewById(R.id.floor_plan_info_panel_booth)).getText().toString());
        // A booth centre to route to has been set.
        assertTrue(surface.getToBoothCenter() != null);
    }

    @Test
    public void aLinkToALocationNotFetchedYetFetchesItFirstOrSaysItCannotBeShown() throws Exception {
        // Ann (user 1000), at booth B201, shares her location.
        IndoorLocationStandIn.moveTo("Hall2", 175, 175, 20, 2, null);
        // Shares the signed-in user's own location, at the position set just above.
        AndroidHost.follow(PeopleFinderApp.smartAction("demo://sharelocation/42"));
        waitUntil(() -> "Your location has been shared.".equals(PeopleFinderApp.toastText()));
        // Routes to user 1000, the signed-in user, whose shared location the app has not fetched
        // yet.
        Intent link = PeopleFinderApp.smartAction("demo://routetosharedlocation/1000");
        assertEquals(FetchPeopleFinderDataActivity.class.getName(), link.getComponent().getClassName());
        AndroidHost host = new AndroidHost();
        host.start(link);
        // Either end state is waited for: the fetch screen finishing or the map being current.
        waitUntil(() -> host.current().isFinishing() || host.current() instanceof SmartMapActivity);
        Activity map = host.settle();
        assertEquals(SmartMapActivity.class, map.getClass());
        // The panel shows user 1000 at B201, the booth of the position set at the start of this
        // test.
        assertEquals("Ann Smith", ((TextView) map.findViewById(R.id.floor_plan_info_panel_full_name)).getText().toString());
        assertEquals("B201", ((TextView) map.findViewById(R.id.floor_plan_info_panel_booth)).getText().toString());

        // Reset so the toast checked below can only come from the unknown link.
        ShadowToast.reset();
        AndroidHost unknown = new AndroidHost();
        // No sharer 404 was ever added, so the fetch has nothing to show.
        unknown.start(PeopleFinderApp.smartAction("demo://routetosharedlocation/404"));
        waitUntil(() -> unknown.current().isFinishing());
        assertEquals("This shared location cannot be shown.", PeopleFinderApp.toastText());
        // No screen follows the fetch screen, so the map is not opened.
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void aMessageOpenedInTheAppFetchesItsSharerOrSaysItCannotBeShown() throws Exception {
        // Sharer 44 has no photo, so only its stored data is waited for.
        backend.features().addSharer("44", "Alan Turing", null, 3);
        appInForeground(true);
        PeopleFinderApp.push(backend, Map.of("alert", "Alan Turing shared his location", "smartAction", "demo://routeToSharedLocation/44"));
        // The message shows as the push dialog; the decorator has the sharer fetched meanwhile.
        waitUntil(() -> isStored("44") && shadowOf(app()).peekNextStartedActivity() != null);
        // In the foreground the message opens PopupMessageDialogActivity.
        assertEquals(PopupMessageDialogActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());

        ShadowToast.reset();
        PeopleFinderApp.push(backend, Map.of("alert", "Someone shared a location", "smartAction", "demo://routeToSharedLocation/404"));
        // Both the toast and the dialog screen must appear before the checks.
        waitUntil(() -> PeopleFinderApp.toastText() != null && shadowOf(app()).peekNextStartedActivity() != null);
        assertEquals(PopupMessageDialogActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        assertEquals("This shared location cannot be shown.", PeopleFinderApp.toastText());
        // Nothing is stored for the unknown sharer.
        assertFalse(isStored("404"));
    }

    /**
     * Asks UserDataReader for the stored shared location of a sharer. found[0] is read as soon as
     * the call returns, so only a success callback made during the call counts; a failure or a
     * later callback gives false.
     */
    private static boolean isStored(String sharerId) {
        boolean[] found = {false};
        new UserDataReader(app()).onLoadSharedLocation(sharerId, new UserDataProvider.ResultStrategy<SharedLocationData>() {
            @Override
            public void onSuccess(SharedLocationData data) {
                found[0] = true;
            }

            @Override
            public void onFail() {
            }
        });
        return found[0];
    }
}
