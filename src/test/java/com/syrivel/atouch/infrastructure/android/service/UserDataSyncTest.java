/*
 * Runs UserDataService and DataAggregateService work by hand for a user signed in on the sample
 * edition, then checks the backend's stored user data, the local user_data table and the login
 * state. An Otto listener on BaseEventBus records each sync's success flag in arrival order, so
 * entry 0 belongs to the first sync of a test and entry 1 to the one after it. Setup keeps its
 * steps in order: backend, edition, push registration, sign-in, then listener registration.
 * tearDown unregisters the listener before the backend goes down.
 */
package com.syrivel.atouch.infrastructure.android.service;

import static com.syrivel.stub.backend.BackendTests.EDITION;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.syrivel.android.R;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnDataAggregateSyncFinishedEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnUserDataSyncFinishedEvent;
import com.syrivel.data.local.sharedpreferences.LoginDataProvider;
import com.syrivel.domain.entity.userdata.ShortList;
import com.syrivel.domain.entity.userdata.TargetType;
import com.syrivel.infrastructure.android.dataprovider.UserDataProvider;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.squareup.otto.Subscribe;
import com.syrivel.stub.backend.BackendStandIn;
import com.syrivel.stub.backend.BackendTests;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * User-data sync (UserDataService), leaderboard sync (DataAggregateService) and badge count
 * (BadgeCountWebService) of a signed-in user against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class UserDataSyncTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Success flags in the order the finished events arrive; tests index into the list by that
     * order.
     */
    private final List<Boolean> finished = new ArrayList<>();
    private BackendStandIn backend;
    private String token;

    private final Object listener = new Object() {
        @Subscribe
        public void onSync(OnUserDataSyncFinishedEvent event) {
            finished.add(event.isSuccess());
        }

        @Subscribe
        public void onAggregate(OnDataAggregateSyncFinishedEvent event) {
            finished.add(event.isSuccess());
        }
    };

    @Before
    public void setUp() throws Exception {
        backend = BackendTests.startBackend();
        BackendTests.openSampleEdition(app);
        BackendTests.awaitPushRegistration(backend);
        token = BackendTests.signIn("ann.smith");
        BaseEventBus.register(listener);
    }

    @After
    public void tearDown() throws Exception {
        BaseEventBus.unregister(listener);
        BackendTests.tearDown();
    }

    /** Runs the work the app enqueued, as the job scheduler would; true when it reports success. */
    private boolean sync(Intent work) {
        // onHandleWork is protected and this test shares the service's package, so it is called
        // directly; the return value is the first recorded event, so a test calls this once and
        // reads any later sync's result from finished by index.
        Robolectric.buildService(UserDataService.class).create().get().onHandleWork(work);
        return finished.get(0);
    }

    private long dirtyRecords() {
        // Counts the rows the app's own dirty-record query returns, that is, records changed since
        // their last sync.
        return SQLiteQueryFactory.buildShowDataCursor(app, app.getString(R.string.sql_req_sync_dirty_records)).getCount();
    }

    private long syncedShortlists() {
        // Shortlist rows that a sync has stamped with last_sync_dt.
        return SQLiteQueryFactory.buildShowDataQuery(app, "SELECT COUNT(*) FROM user_data WHERE group_name = 'shortlist' AND last_sync_dt IS NOT NULL").execForLong();
    }

    private void shortlistExhibitor() {
        // Exhibitor 12 goes into user_data unsynced, giving each test one dirty shortlist record.
        UserDataProvider.insert(app, new ShortList(12, TargetType.EXHIBITOR, "regular"));
    }

    @Test
    public void fullSyncStoresTheUserDataAndBringsBackTheUser() {
        shortlistExhibitor();

        assertTrue(sync(UserDataService.buildFullSync(app, true, "test")));

        // After the full sync the backend holds a shortlist record for the user, the local row is
        // stamped, and the login name and display name come back from the sync.
        assertTrue(backend.userData(EDITION, "1000").values().stream().anyMatch(r -> r.get("group_name").getAsString().equals("shortlist")));
        assertEquals(1, syncedShortlists());
        assertEquals("ann.smith", LoginDataProvider.INSTANCE.getLoginName());
        assertEquals("Ann Smith", LoginDataProvider.INSTANCE.getUserName());
    }

    @Test
    public void partialSyncSendsTheChanges() {
        shortlistExhibitor();

        assertTrue(sync(UserDataService.buildPartialSync(app, "test")));

        // The partial sync sends the one dirty record and clears its dirty state locally.
        assertEquals(1, backend.userData(EDITION, "1000").size());
        assertEquals(0, dirtyRecords());
        // A record changed after its sync is sent again.
        ShortList shortlist = new ShortList();
        // Loading the record by its target and saving it back unchanged marks it dirty once more.
        UserDataProvider.getEntityByTarget(app, 12, TargetType.EXHIBITOR, shortlist);
        UserDataProvider.update(app, shortlist);
        assertEquals(1, dirtyRecords());
    }

    @Test
    public void leaderboardAndBadgeCountComeFromTheSyncedData() {
        shortlistExhibitor();
        sync(UserDataService.buildFullSync(app, true, "test"));

        // This is the test's second sync, so its finished event is entry 1, after the full sync's
        // entry 0.
        Robolectric.buildService(DataAggregateService.class).create().get()
                .onHandleWork(DataAggregateService.sync(app, "10", "leaderboard_participant", true));

        assertTrue(finished.get(1));
        assertEquals("Ann Smith", SQLiteQueryFactory.buildShowDataQuery(app, "SELECT name FROM leaderboard_participant WHERE rank = 1").execForString());
        // The badge count read from the backend's badge endpoint is 1 once the user data has been
        // synced.
        assertEquals(1, new BadgeCountWebService(app).getCount("http://localhost:8321/demo/badge/flag_ex"));
    }

    @Test
    public void changesWaitWhileTheServerIsDown() throws Exception {
        shortlistExhibitor();
        BackendTests.serverDown();

        sync(UserDataService.buildFullSync(app, true, "test"));

        // With the server down no row is stamped, so the shortlist waits for the next sync.
        assertEquals(0, syncedShortlists());
    }

    @Test
    public void unreadableAnswerChangesNothing() {
        shortlistExhibitor();
        // The next full-sync answer is cut off mid-array and cannot be parsed, so the sync reports
        // failure and the DELETE it carries never runs, leaving the record dirty.
        backend.answerNextWith("/demo/userdata/full-sync", 200, "{\"result\":\"success\",\"transactions\":[[\"DELETE FROM user_data;\"");

        assertFalse(sync(UserDataService.buildFullSync(app, true, "test")));
        assertEquals(1, dirtyRecords());
    }

    @Test
    public void expiredTokenLogsTheUserOut() {
        Robolectric.buildActivity(Activity.class).setup();
        backend.expireToken(token);

        sync(UserDataService.buildFullSync(app, true, "test"));

        // The expired token makes the sync log the user out, and the backend holds no user data
        // for the user.
        assertFalse(LoginDataProvider.INSTANCE.isLogged());
        assertTrue(backend.userData(EDITION, "1000").isEmpty());
    }
}
