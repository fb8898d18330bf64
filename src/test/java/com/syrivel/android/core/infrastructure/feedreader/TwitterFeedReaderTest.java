/*
 * Checks that the TWITTER feed reader turns tweets served by a local backend on port 8321 into
 * feed items. The test calls initView on a presenter. The view's requestFeedsRawContent then
 * fetches the URL over HTTP and hands the raw body to a second presenter. The feeds that presenter
 * parses reach displayFeeds, where the view collects them for the assertions.
 */
package com.syrivel.android.core.infrastructure.feedreader;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.syrivel.android.common.http.HttpUtil;
import com.syrivel.android.core.domain.feedreader.Feed;
import com.syrivel.android.core.domain.feedreader.FeedReaderPresenter;
import com.syrivel.android.core.domain.feedreader.FeedReaderType;
import com.syrivel.android.core.domain.feedreader.IFeedReaderUI;
import com.syrivel.stub.backend.FeatureEndpoints;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * A feed view reads a Twitter feed from the backend stand-in through the presenter and the
 * Twitter reader (as FeedReaderView does), and shows one item per tweet.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TwitterFeedReaderTest {

    private FeatureEndpoints backend;

    @Before
    public void setUp() throws Exception {
        // The port must match the host in the expected link below; the backend is stopped after
        // each test.
        backend = FeatureEndpoints.start(8321);
    }

    @After
    public void tearDown() {
        FeatureEndpoints.stop();
    }

    @Test
    public void feedIsReadFromTheBackend() {
        backend.addTweet("syrivelshow", "Sun, 02 Jun 2030 09:30:00 +0000", "Syrivel Show", "Doors open!", "1001");
        // This tweet's date cannot be parsed, yet the test still expects it as the second item.
        backend.addTweet("syrivelshow", "not a date", "Syrivel Show", "Keynote in hall 2", "1002");
        FeedView view = new FeedView("syrivelshow");

        new FeedReaderPresenter(new FeedReaderFactory(RuntimeEnvironment.getApplication())).initView(view);

        assertEquals(2, view.feeds.size());
        Feed first = view.feeds.get(0);
        // Author and message are joined only to check both values in one assertion.
        assertEquals("Syrivel Show: Doors open!", first.getAuthor() + ": " + first.getMessage());
        assertEquals(1906623000000L, first.dateTime);
        // Expected link: backend host and port, then twitter, the query as account, status, and
        // the tweet id 1001.
        assertEquals("http://localhost:8321/twitter/syrivelshow/status/1001", first.getLink());
        assertEquals("Keynote in hall 2", view.feeds.get(1).getMessage());
    }

    /** The feed view's part: fetch the URL the presenter asks for, then show what it returns. */
    private static class FeedView implements IFeedReaderUI {
        private final String query;
        private FeedReaderPresenter presenter;
        final List<Feed> feeds = new ArrayList<>();

        FeedView(String query) {
            this.query = query;
        }

        @Override
        public void requestFeedsRawContent(String url) {
            try {
                // Any failure, from the request or from parsing, is rethrown as an AssertionError,
                // so the test fails at this point.
                String raw = HttpUtil.getResponse(url).body().string();
                new FeedReaderPresenter(new FeedReaderFactory(RuntimeEnvironment.getApplication())).onFeedRequestSuccessful(this, raw);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }

        @Override public void displayProgressBar() { }
        @Override public void displayUpdateMessage() { }
        @Override public void hideProgressBar() { }
        @Override public boolean updatingFeeds() { return false; }
        /**
         * Shown items are appended, so feeds holds everything displayed across calls, and
         * isFeedListEmpty reads the same list.
         */
        @Override public void displayFeeds(Collection<Feed> shown) { feeds.addAll(shown); }
        @Override public FeedReaderType getFeedReaderType() { return FeedReaderType.TWITTER; }
        @Override public void refreshLastUpdateDate(Date lastUpdateDate) { }
        @Override public boolean isFeedListEmpty() { return feeds.isEmpty(); }
        @Override public void onRefreshRequest() { }
        /**
         * The query is the account whose tweets were added, and it appears in the expected link's
         * path.
         */
        @Override public String getQuery() { return query; }
    }
}
