package com.syrivel.android.peoplefinder;

import static com.syrivel.android.peoplefinder.PeopleFinderApp.iAmAtTheBoothOf;
import static com.syrivel.android.peoplefinder.PeopleFinderApp.smartAction;
import static com.syrivel.android.peoplefinder.PeopleFinderApp.toastText;
import static com.syrivel.stub.backend.BackendTests.waitUntil;
import static com.syrivel.infrastructure.android.appdriver.PageScreens.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.syrivel.android.login.authentication.OAuthInternalWebViewActivity;
import com.syrivel.atouch.domain.geolocalization.CurrentUserPositionProvider;
import com.syrivel.atouch.domain.geolocalization.DefaultGeolocationPosition;
import com.syrivel.atouch.infrastructure.android.intentdecorator.GeoLocationRequestActivity;
import com.syrivel.data.local.sharedpreferences.LoginDataProvider;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.host.AndroidHost;
import com.syrivel.stub.backend.BackendStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

/**
 * Share my location: the "sharelocation" smart action reaches the receiver the startup task
 * registers, GeoLocationRequestActivity asks where the user is, and ShareLocationAsyncTask sends the
 * booth there to the backend stand-in (ShareLocationRequest), then says how it went.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PeopleFinderApp.NewProcess.class)
public class ShareLocationTest {

    private BackendStandIn backend;

    @Before
    public void setUp() throws Exception {
        backend = PeopleFinderApp.start();
        PeopleFinderApp.signIn();
    }

    @After
    public void tearDown() throws Exception {
        // JUnit runs this after every test, even a failing one, so what start began is always
        // stopped.
        PeopleFinderApp.stop();
    }

    @Test
    public void shareMyLocationSendsTheBoothIAmAtToTheBackend() throws Exception {
        // follow starts the activity the action's intent leads to. Signed in, the first screen of
        // a share is the location request.
        Activity asking = AndroidHost.follow(smartAction("demo://sharelocation/42"));
        assertEquals(GeoLocationRequestActivity.class, asking.getClass());
        // Exhibitor 3 is at booth B103, id 3 in the show database.
        iAmAtTheBoothOf(3);
        // The share ends off the test thread, so any toast showing up marks its end. The exact
        // text is checked after the wait.
        waitUntil(() -> toastText() != null);

        assertEquals("Your location has been shared.", toastText());
        Map<String, String> shared = backend.features().sharedLocations().get(0);
        assertEquals("demo", shared.get("edition"));
        assertEquals("1000", shared.get("user_id"));
        assertEquals("42", shared.get("target_user_id"));
        assertEquals("3", shared.get("booth_id"));
        assertEquals("", shared.get("geoloc"));
    }

    @Test
    public void whereNoBoothIsNothingIsSent() throws Exception {
        // The live location puts the user by the lift, at no booth.
        CurrentUserPositionProvider.saveLiveMapPosition(new DefaultGeolocationPosition(MapPosition.newPosition(60, 300, "Hall1")));
        AndroidHost.follow(smartAction("demo://sharelocation/42"));
        waitUntil(() -> toastText() != null);

        assertEquals("Your location could not be shared.", toastText());
        assertTrue(backend.features().sharedLocations().isEmpty());
    }

    @Test
    public void signedOutTheLoginComesFirstAndClosingItSharesNothing() throws Exception {
        // Clears the saved login, so smartAction gives the login page's intent instead of the
        // location request.
        LoginDataProvider.INSTANCE.reset();
        Intent login = smartAction("demo://sharelocation/42");
        assertEquals(OAuthInternalWebViewActivity.class.getName(), login.getComponent().getClassName());

        // The user closes the login page without signing in.
        ActivityController<OAuthInternalWebViewActivity> page = Robolectric.buildActivity(OAuthInternalWebViewActivity.class, login).setup();
        // Finishing and then pausing, stopping and destroying the page walks it through the
        // lifecycle a user closing it would cause. That is what leads the app to its sign-in
        // toast.
        page.get().finish();
        page.pause().stop().destroy();
        waitUntil(() -> toastText() != null);

        assertEquals("Sign in to share your location.", toastText());
        // No activity was started after the login closed, so the location request never opened.
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertTrue(backend.features().sharedLocations().isEmpty());
    }
}
