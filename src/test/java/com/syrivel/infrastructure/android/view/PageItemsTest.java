package com.syrivel.infrastructure.android.view;

import static com.syrivel.infrastructure.android.appdriver.PageScreens.app;
import static com.syrivel.infrastructure.android.appdriver.PageScreens.find;
import static com.syrivel.infrastructure.android.appdriver.PageScreens.show;
import static com.syrivel.infrastructure.android.appdriver.PageScreens.startApp;
import static com.syrivel.infrastructure.android.appdriver.PageScreens.stopApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.android.uicomponents.banner.view.ShowBannerFlipperView;
import com.syrivel.android.uicomponents.livetile.ui.LiveTileSetContainerView;
import com.syrivel.infrastructure.android.activity.PageFragmentActivity;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.android.view.list.CustomListView;
import com.syrivel.infrastructure.android.view.list.ListItemView;
import com.syrivel.infrastructure.android.view.search.SearchViewItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Job 1: a GO_TO broadcast opens a page whose every item kind is built from its XML, with the data
 * its queries give (sample pages pageitems.page and webpages.page).
 */
@RunWith(RobolectricTestRunner.class)
public class PageItemsTest {

    @After
    public void stopTheApp() throws Exception {
        stopApp();
    }

    @Before
    public void startTheApp() {
        startApp();
    }

    @Test
    public void everyNativeItemKindIsBuiltWithItsData() {
        Activity page = show(NavigationIntentFactory.buildGoToPageIntent(app(), "pageItems"));

        assertTrue(page instanceof PageFragmentActivity);
        assertEquals(1, find(page, PageView.class).size());
        assertEquals(1, find(page, ScrollView.class).size());
        GridView grid = find(page, GridView.class).get(0);
        List<GridCellView> cells = find(grid, GridCellView.class);
        assertEquals(4, cells.size());
        assertEquals(1, find(grid, GridBadgeCellView.class).size());
        // "Members" is for exhibitors only.
        assertEquals(View.GONE, cells.get(3).getVisibility());
        assertEquals(2, find(page, ListItemView.class).size());
        assertEquals(1, find(page, CustomListView.class).size());
        assertEquals(1, find(page, SearchViewItem.class).size());
        assertEquals("You are not signed in", ((TextView) find(page, LoginBarView.class).get(0).getChildAt(0)).getText().toString());
        assertEquals("Sponsored slots: 4", find(page, MyScoreView.class).get(0).getText().toString());
        List<ShowBannerFlipperView> banners = find(page, ShowBannerFlipperView.class);
        assertEquals(2, banners.get(0).getCount());
        assertEquals(1, banners.get(1).getCount());
        LiveTileSetContainerView tiles = find(page, LiveTileSetContainerView.class).get(0);
        assertEquals(2, tiles.getAdapter().getCount());
        View firstTile = tiles.getAdapter().getView(0, null, tiles);
        assertEquals("3", ((TextView) firstTile.findViewById(R.id.label_id)).getText().toString());
        assertEquals(1, find(page, FeedReaderView.class).size());

        cells.get(0).performClick();
        Intent goTo = shadowOf(app()).getBroadcastIntents().get(shadowOf(app()).getBroadcastIntents().size() - 1);
        assertEquals("templateDemo", goTo.getStringExtra(NavigationIntentFactory.PAGE_KEY));
    }

    @Test
    public void webItemsLoadTheirAddress() {
        Activity page = show(NavigationIntentFactory.buildGoToPageIntent(app(), "webPages"));

        WebViewItem item = find(page, WebViewItem.class).get(0);
        assertEquals("http://localhost:8321/demo/faq", shadowOf(item).getLastLoadedUrl());
        InternalWebView browser = find(page, InternalWebView.class).get(0);
        assertTrue(shadowOf(browser).getLastLoadedUrl().startsWith("http://localhost:8321/demo/news"));
    }
}
