/*
 * Each test opens sample pages through GO_TO broadcasts on a freshly started app and backend, then
 * finds the views the page built by class and checks them. One test walks the native item kinds
 * and a sign-in round trip. One checks that leaving a page unregisters its views from the job
 * host's bus. One seeds feed items in the backend and lays the screen out so that list rows exist.
 * One checks the addresses that web items load. The app is stopped after each test.
 */
package com.syrivel.infrastructure.android.view;

import static com.syrivel.infrastructure.android.appdriver.PageScreens.app;
import static com.syrivel.infrastructure.android.appdriver.PageScreens.broadcast;
import static com.syrivel.infrastructure.android.appdriver.PageScreens.find;
import static com.syrivel.infrastructure.android.appdriver.PageScreens.show;
import static com.syrivel.infrastructure.android.appdriver.PageScreens.startApp;
import static com.syrivel.infrastructure.android.appdriver.PageScreens.stopApp;
import static com.syrivel.stub.backend.BackendTests.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.android.statistics.JobHost;
import com.syrivel.atouch.domain.geolocalization.CurrentUserPositionProvider;
import com.syrivel.atouch.domain.geolocalization.DefaultGeolocationPosition;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.view.IView;
import com.syrivel.android.core.domain.feedreader.Feed;
import com.syrivel.stub.backend.BackendTests;
import com.syrivel.stub.backend.FeatureEndpoints;
import com.syrivel.data.local.sharedpreferences.LoginDataProvider;
import com.syrivel.android.uicomponents.banner.view.ShowBannerFlipperView;
import com.syrivel.android.uicomponents.livetile.ui.LiveTileSetContainerView;
import com.syrivel.infrastructure.android.activity.PageFragmentActivity;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.android.view.list.CustomListView;
import com.syrivel.infrastructure.android.view.list.ListItemView;
import com.syrivel.infrastructure.android.view.search.SearchViewItem;


import com.syrivel.host.AndroidHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Set;

/**
 * A GO_TO broadcast opens a page whose every item kind is built from its XML, with the data
 * its queries give (sample pages pageitems.page and webpages.page); in the page's scroll, its list
 * and its feeds (Twitter, RSS 2.0, from the backend stand-in) show every row.
 */
@RunWith(RobolectricTestRunner.class)
public class PageItemsTest {

    /**
     * Feature endpoints of the backend started for the current test; the feed test adds its items
     * through them before the page is opened.
     */
    private FeatureEndpoints backend;

    @After
    public void stopTheApp() throws Exception {
        stopApp();
    }

    @Before
    public void startTheApp() throws Exception {
        // A new backend is started for each test, before the app, and its feature endpoints are
        // kept for seeding data.
        backend = BackendTests.startBackend().features();
        startApp();
    }

    @Test
    public void everyNativeItemKindIsBuiltWithItsData() {
        AndroidHost host = new AndroidHost();
        // The GO_TO intent is delivered as a broadcast, and the host returns the activity it
        // opened.
        Activity page = host.start(broadcast(NavigationIntentFactory.buildGoToPageIntent(app(), "pageItems")));

        assertTrue(page instanceof PageFragmentActivity);
        assertEquals(1, find(page, PageView.class).size());
        assertEquals(1, find(page, ScrollView.class).size());
        // The first grid found must hold four cells, one of them a badge cell.
        GridView grid = find(page, GridView.class).get(0);
        List<GridCellView> cells = find(grid, GridCellView.class);
        assertEquals(4, cells.size());
        assertEquals(1, find(grid, GridBadgeCellView.class).size());
        // "Members" is for exhibitors only.
        assertEquals(View.GONE, cells.get(3).getVisibility());
        CustomListView list = find(page, CustomListView.class).get(0);
        assertEquals(2, list.getAdapter().getCount());
        // The first custom list is the page's own list; its adapter holds two items and the first
        // is a ListItemView.
        assertTrue(list.getAdapter().getItem(0) instanceof ListItemView);
        // The search result list holds its search menu rows as adapter items.
        CustomListView searchResults = find(page, CustomListView.class).get(1);
        assertEquals(1, searchResults.getAdapter().getCount());
        assertTrue(searchResults.getAdapter().getItem(0) instanceof SearchViewItem);
        // Signed out, the login bar's first child shows the signed-out text.
        assertEquals("You are not signed in", ((TextView) find(page, LoginBarView.class).get(0).getChildAt(0)).getText().toString());
        // The score is for a signed-in user only.
        assertEquals(View.GONE, find(page, MyScoreView.class).get(0).getVisibility());
        List<ShowBannerFlipperView> banners = find(page, ShowBannerFlipperView.class);
        // The first banner flipper holds two banners and the second holds one.
        assertEquals(2, banners.get(0).getCount());
        assertEquals(1, banners.get(1).getCount());
        LiveTileSetContainerView tiles = find(page, LiveTileSetContainerView.class).get(0);
        assertEquals(2, tiles.getAdapter().getCount());
        // getView with a null convert view inflates the first tile afresh, so its label is read
        // from a newly bound view rather than one on screen.
        View firstTile = tiles.getAdapter().getView(0, null, tiles);
        assertEquals("3", ((TextView) firstTile.findViewById(R.id.label_id)).getText().toString());
        assertEquals(2, find(page, FeedReaderView.class).size());
        // Two feed readers are on the page, and the sync label shows its prefix text.
        assertEquals("Updated:", ((TextView) page.findViewById(R.id.fedd_last_sync_txt)).getText().toString());

        // A finger on a cell's title opens the cell's page.
        assertEquals("templateDemo", ((PageFragmentActivity) host.tap("Template")).getIntent().getStringExtra(NavigationIntentFactory.PAGE_KEY));

        // Signed in, the score shows when the page comes back (tearDown signs out again).
        LoginDataProvider.INSTANCE.setToken("pages-test-token");
        // All four sign-in fields are set before going back, so the page sees a signed-in user
        // when it is shown again.
        LoginDataProvider.INSTANCE.setProviderId("1");
        LoginDataProvider.INSTANCE.setCredentialState("VALID_CREDENTIAL");
        LoginDataProvider.INSTANCE.setLogged(true);
        // Back returns to the same activity instance, so the score view is looked up again on it
        // and must now be visible with the sponsor count text.
        assertEquals(page, host.back());
        MyScoreView score = find(page, MyScoreView.class).get(0);
        assertEquals(View.VISIBLE, score.getVisibility());
        assertEquals("Sponsored slots: 4", score.getText().toString());
    }

    @Test
    public void aPageLeftLetsGoOfItsViews() {
        // The shortlist sorts by distance from where the user is.
        CurrentUserPositionProvider.saveLiveMapPosition(new DefaultGeolocationPosition(MapPosition.newPosition(575, 175, "Hall1")));
        AndroidHost host = new AndroidHost();
        // The home page is opened first, so each page below opens on top of it and back leaves it.
        host.start(broadcast(NavigationIntentFactory.buildGoToHomePageIntent(app())));
        for (String pageId : new String[]{"pageItems", "webPages", "shortlist", "favouritesDemo"}) {
            // Bus targets registered before the page opens; only targets added after this snapshot
            // are counted for the page.
            Set<Object> before = JobHost.busTargets();
            app().sendBroadcast(NavigationIntentFactory.buildGoToPageIntent(app(), pageId));
            // settle lets the broadcast be handled and the page built before the bus is read
            // again.
            host.settle();
            Set<Object> views = JobHost.busTargets();
            // Keeps only new targets that are views or IView instances, so targets of other
            // objects, or those already there for the home page, are ignored.
            views.removeIf(target -> before.contains(target) || !(target instanceof View || target instanceof IView));
            // The page must register at least one view, or the check after back would pass without
            // proving anything.
            assertFalse(pageId, views.isEmpty());

            host.back();
            // After back, the retained set holds the page's views still on the bus; it must be
            // empty for every page, and the page id names the failing one in the message.
            views.retainAll(JobHost.busTargets());
            assertEquals(pageId, Set.of(), views);
        }
    }

    @Test
    public void theFeedsAndTheListInThePagesScrollShowEveryRow() throws Exception {
        // Two tweets under demoexpo and two RSS items for the demo feed; the second RSS item has
        // an empty date and image.
        backend.addTweet("demoexpo", "Sun, 02 Jun 2030 09:30:00 +0000", "Demo Expo", "Doors open!", "1001");
        backend.addTweet("demoexpo", "Sun, 02 Jun 2030 10:00:00 +0000", "Demo Expo", "Keynote in hall 2", "1002");
        backend.addRssItem("demo", "Hall 2 opens", "The keynote moves to hall 2.", "http://localhost:8321/demo/news/1",
                "Mon, 03 Jun 2030 08:00:00 +0000", "http://localhost:8321/demo/resources/news1.png");
        backend.addRssItem("demo", "Late opening", "Doors open at 10.", "http://localhost:8321/demo/news/2", "", "");
        Activity page = show(NavigationIntentFactory.buildGoToPageIntent(app(), "pageItems"));
        List<FeedReaderView> feeds = find(page, FeedReaderView.class);
        // Feeds load asynchronously; the wait ends once every reader holds rows, which the row
        // checks below need.
        waitUntil(() -> feeds.stream().allMatch(feed -> !feed.isFeedListEmpty()));
        View screen = page.getWindow().getDecorView();
        // A ListView creates its child views only during layout, so the decor view is measured and
        // laid out at exactly 1080 by 1920; without this, getChildCount would be zero.
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);

        assertEquals(2, find(page, CustomListView.class).get(0).getChildCount());
        for (FeedReaderView feed : feeds) {
            ListView rows = feed.findViewById(R.id.FeedViewContainer);
            assertEquals(2, rows.getChildCount());
            // The second row having a width shows that the rows are laid out across the list, not
            // only created.
            assertTrue(rows.getChildAt(1).getWidth() > 0);
        }
        // The RSS 2.0 items: title, description, date and image; a tap opens the link.
        ListView news = feeds.get(1).findViewById(R.id.FeedViewContainer);
        // The second feed reader is the RSS one; its row shows the item title in the author field
        // and the description in the message field.
        assertEquals("Hall 2 opens", ((TextView) news.getChildAt(0).findViewById(R.id.authorTextView)).getText().toString());
        assertEquals("The keynote moves to hall 2.", ((TextView) news.getChildAt(0).findViewById(R.id.messageTextView)).getText().toString());
        Feed first = (Feed) news.getAdapter().getItem(0);
        // The item's publication date is kept as milliseconds since the epoch.
        assertEquals(1906704000000L, first.dateTime);
        assertEquals("http://localhost:8321/demo/resources/news1.png", first.getImageUrl());
        // Clicking the first row starts an activity whose data is the item's link.
        news.getChildAt(0).performClick();
        assertEquals("http://localhost:8321/demo/news/1", shadowOf(app()).getNextStartedActivity().getDataString());
    }

    @Test
    public void webItemsLoadTheirAddress() {
        Activity page = show(NavigationIntentFactory.buildGoToPageIntent(app(), "webPages"));

        WebViewItem item = find(page, WebViewItem.class).get(0);
        // The first web item's last load is its configured address; the internal web view is
        // checked only by prefix.
        assertEquals("http://localhost:8321/demo/faq", shadowOf(item).getLastLoadedUrl());
        InternalWebView browser = find(page, InternalWebView.class).get(0);
        assertTrue(shadowOf(browser).getLastLoadedUrl().startsWith("http://localhost:8321/demo/news"));
    }
}
