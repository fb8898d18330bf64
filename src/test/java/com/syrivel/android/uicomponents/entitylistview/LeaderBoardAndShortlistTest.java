/*
 * Drives two list pages of the running app against the backend that BackendTests starts. Setup
 * starts the backend and the app, waits for push registration, signs in and shortlists three
 * exhibitors. Each test then shows a page through a navigation intent, runs or awaits the sync
 * that fills it, and reads the rows back through the page's RecyclerView. runSync does the job
 * scheduler's part by hand, and tearDown clears the saved map position before the backend goes
 * down.
 */
package com.syrivel.android.uicomponents.entitylistview;

import static com.syrivel.android.uicomponents.entitylistview.EntityListPagesTest.row;
import static com.syrivel.android.uicomponents.entitylistview.EntityListPagesTest.text;
import static com.syrivel.infrastructure.android.appdriver.PageScreens.app;
import static com.syrivel.infrastructure.android.appdriver.PageScreens.find;
import static com.syrivel.infrastructure.android.appdriver.PageScreens.show;
import static com.syrivel.infrastructure.android.appdriver.PageScreens.startApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.core.app.JobIntentService;
import androidx.recyclerview.widget.RecyclerView;

import com.syrivel.android.R;
import com.syrivel.android.uicomponents.entitylistview.utilities.DataGeolocationListView;
import com.syrivel.android.uicomponents.entitylistview.utilities.LeaderBoardView;
import com.syrivel.atouch.domain.geolocalization.CurrentUserPositionProvider;
import com.syrivel.atouch.infrastructure.android.service.DataAggregateService;
import com.syrivel.atouch.infrastructure.android.service.UserDataService;
import com.syrivel.domain.entity.userdata.ShortList;
import com.syrivel.domain.entity.userdata.TargetType;
import com.syrivel.infrastructure.android.dataprovider.UserDataProvider;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.standin.IndoorLocationStandIn;
import com.syrivel.stub.backend.BackendStandIn;
import com.syrivel.stub.backend.BackendTests;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;

/**
 * The leaderboard page syncs its table with the backend stand-in when it shows and lists
 * the ranks it gets; the shortlist page lists the shortlisted exhibitors' booths nearest first,
 * with the distances the stand-in gives for the position the indoor location provider posted.
 */
@RunWith(RobolectricTestRunner.class)
public class LeaderBoardAndShortlistTest {

    private BackendStandIn backend;

    @Before
    public void signInWithAShortlist() throws Exception {
        backend = BackendTests.startBackend();
        startApp();
        // The edition's push registration (started by the opening) ends before the user signs in.
        BackendTests.waitUntil(() -> !backend.features().registrations().isEmpty());
        Thread.sleep(300);
        BackendTests.waitUntil(() -> true);
        BackendTests.signIn("ann.smith");
        // Exhibitors 1, 2 and 4 go in as shortlist records before any page opens, so both the full
        // sync and the shortlist page find them.
        for (int exhibitor : new int[]{1, 2, 4}) {
            UserDataProvider.insert(app(), new ShortList(exhibitor, TargetType.EXHIBITOR, "regular"));
        }
    }

    @After
    public void tearDown() throws Exception {
        // Clears the live map position before BackendTests tears down, so a later test does not
        // begin with the position this one left.
        CurrentUserPositionProvider.saveLiveMapPosition(null);
        BackendTests.tearDown();
    }

    /** Runs the work the app enqueued, as the job scheduler would. */
    private static void runSync(Class<? extends JobIntentService> service, Intent work) throws Exception {
        // onHandleWork is protected and this test sits outside the service's package, so
        // reflection opens it; the service is built and created through Robolectric first, so its
        // onCreate has run before the work is handed over.
        Object instance = Robolectric.buildService(service).create().get();
        Method handle = service.getDeclaredMethod("onHandleWork", Intent.class);
        handle.setAccessible(true);
        handle.invoke(instance, work);
    }

    @Test
    public void theLeaderboardShowsTheRanksOfTheSync() throws Exception {
        // The full user-data sync runs before the page shows, so the page opens on synced user
        // data.
        runSync(UserDataService.class, UserDataService.buildFullSync(app(), true, "test"));
        Activity page = show(NavigationIntentFactory.buildGoToPageIntent(app(), "leaderboard"));
        LeaderBoardView board = find(page, LeaderBoardView.class).get(0);
        // Right after showing, the table has not been synced, so the loading view is still up.
        assertEquals(View.VISIBLE, board.findViewById(R.id.data_aggregate_loading).getVisibility());

        // Running the aggregate sync for the leaderboard_participant table swaps the loading view
        // for the list, which then holds a single rank, that of the signed-in user.
        runSync(DataAggregateService.class, DataAggregateService.sync(app(), "10", "leaderboard_participant", false));

        RecyclerView ranks = board.findViewById(R.id.data_aggregate_recycler_view);
        assertEquals(View.GONE, board.findViewById(R.id.data_aggregate_loading).getVisibility());
        assertEquals(1, ranks.getAdapter().getItemCount());
        View first = row(ranks, 0);
        assertEquals("1", text(first, R.id.db_rank));
        assertEquals("Ann Smith", text(first, R.id.db_name));
        assertEquals("3", text(first, R.id.db_score));
    }

    @Test
    public void theShortlistIsSortedByDistance() throws Exception {
        // At booth 103 of Hall 1 (10 map units = 1 m): 103 is 0 m away, 102 20 m, 101 40 m.
        backend.features().addBooth("1", "101", 175, 175);
        // Booths sit on one row, 200 units apart on x: from x 575, booth 102 at 375 is 200 units,
        // so 20 m, and booth 101 at 175 is 400 units, so 40 m.
        backend.features().addBooth("2", "102", 375, 175);
        backend.features().addBooth("3", "103", 575, 175);
        // The indoor location provider places the user there.
        IndoorLocationStandIn.moveTo("Hall1", 575, 175, 20, 2, null);
        Activity page = show(NavigationIntentFactory.buildGoToPageIntent(app(), "shortlist"));
        RecyclerView list = find(page, DataGeolocationListView.class).get(0).findViewById(R.id.data_aggregate_recycler_view);
        // Rows fill only after the distances arrive, so the test waits until the first row carries
        // the expected nearest name before reading the others.
        BackendTests.waitUntil(() -> text(row(list, 0), R.id.db_name).equals("Acme Dynamics"));

        assertEquals("Acme Bakery", text(row(list, 1), R.id.db_name));
        assertEquals("Acme Analytics", text(row(list, 2), R.id.db_name));
        assertEquals("20 m", text(row(list, 1), R.id.db_distance));
        // The page reached this state without opening any dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
