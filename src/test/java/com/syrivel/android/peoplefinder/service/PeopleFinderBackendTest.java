package com.syrivel.android.peoplefinder.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.syrivel.stub.backend.FeatureEndpoints;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Opening a shared location fetches the sharer's data and photo from the backend stand-in (the
 * calls of FetchUserDataAsyncTask and DownloadPhotoAsyncTask); an unknown sharer gives no data.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PeopleFinderBackendTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private FeatureEndpoints backend;

    @Before
    public void setUp() throws Exception {
        backend = FeatureEndpoints.start(8321);
    }

    @After
    public void tearDown() {
        FeatureEndpoints.stop();
    }

    @Test
    public void sharerDataAndPhotoAreFetched() throws Exception {
        backend.addSharer("42", "Ada Lovelace", true, 12);
        FetchUserDataWebService service = ShareServiceFactory.newFetchUserDataWebService(app);

        JSONObject sharer = new JSONObject(service.fetchUserData("42"));

        assertEquals("Ada Lovelace", sharer.getString("sharer_full_name"));
        assertEquals(12, sharer.getInt("booth_id"));
        assertTrue(service.getPhoto(sharer.getString("sharer_photo_url")).read() != -1);
        assertEquals("", service.fetchUserData("404"));
    }
}
