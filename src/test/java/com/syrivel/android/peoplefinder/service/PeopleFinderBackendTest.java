package com.syrivel.android.peoplefinder.service;

import static com.syrivel.android.peoplefinder.PeopleFinderApp.smartAction;
import static com.syrivel.android.peoplefinder.PeopleFinderApp.toastText;
import static com.syrivel.stub.backend.BackendTests.waitUntil;
import static org.junit.Assert.assertEquals;

import com.syrivel.android.peoplefinder.PeopleFinderApp;
import com.syrivel.atouch.domain.geolocalization.CurrentUserPositionProvider;
import com.syrivel.atouch.domain.geolocalization.DefaultGeolocationPosition;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.host.AndroidHost;
import com.syrivel.stub.backend.BackendStandIn;
import com.syrivel.stub.backend.BackendTests;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Share my location when the backend does not take it (ShareLocationRequest's answer check and its
 * error path): a refusal, a server error and no server all end in the share's failure message.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PeopleFinderApp.NewProcess.class)
public class PeopleFinderBackendTest {

    private BackendStandIn backend;

    @Before
    public void setUp() throws Exception {
        backend = PeopleFinderApp.start();
        PeopleFinderApp.signIn();
        // The live location puts the user at booth B101.
        CurrentUserPositionProvider.saveLiveMapPosition(new DefaultGeolocationPosition(MapPosition.newPosition(175, 175, "Hall1")));
    }

    @After
    public void tearDown() throws Exception {
        PeopleFinderApp.stop();
    }

    private static String share() throws Exception {
        // Clearing earlier toasts makes the wait below stop on this share's toast. Without it the
        // second and third calls would return at once with the first message.
        ShadowToast.reset();
        AndroidHost.follow(smartAction("demo://sharelocation/42"));
        waitUntil(() -> toastText() != null);
        return toastText();
    }

    @Test
    public void aShareTheBackendDoesNotTakeFailsWithItsMessage() throws Exception {
        // A 200 whose status is TARGET_NOT_FOUND still fails, so the HTTP code alone does not
        // decide success. The 500 with an empty body takes the error path.
        backend.answerNextWith("/peoplefinder/share-location", 200, "{\"status\":\"TARGET_NOT_FOUND\"}");
        assertEquals("Your location could not be shared.", share());

        backend.answerNextWith("/peoplefinder/share-location", 500, "");
        assertEquals("Your location could not be shared.", share());

        // Comes last, because no share after it in this test is expected to reach a server.
        BackendTests.serverDown();
        assertEquals("Your location could not be shared.", share());
    }
}
