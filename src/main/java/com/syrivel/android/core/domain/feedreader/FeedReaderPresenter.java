/*
 * Drives a feed-reader view. On init it refreshes only when no update is running and either the
 * list is empty or more than a minute has passed. A refresh asks the view to fetch raw content
 * from a URL the reader builds from the view's type and query. When the view hands the content
 * back, a reader of the same type parses it, and the presenter stamps the time and shows the
 * feeds. lastUpdateDate starts at construction, so the first init refreshes only if the list is
 * empty.
 */
package com.syrivel.android.core.domain.feedreader;

import java.util.Collection;
import java.util.Date;

import org.simpleframework.xml.core.MethodException;

import timber.log.Timber;

public class FeedReaderPresenter {

    private static final int REFRESH_INTERVAL_IN_MILLISECONDS = 60 * 1000;

    private Date lastUpdateDate;
    private IFeedReaderFactory feedReaderFactory;

    public FeedReaderPresenter(IFeedReaderFactory feedReaderFactory) {
        this.lastUpdateDate = new Date();
        this.feedReaderFactory = feedReaderFactory;
        // Every construction writes an error-level log entry, so each use of the presenter shows
        // up in the error logs.
        Timber.e(new MethodException("FeedReaderPresenter has been used"));
    }

    public void initView(IFeedReaderUI feedReaderView) {
        if (!feedReaderView.updatingFeeds() && updateIsRequired(feedReaderView)) {
            refreshFeeds(feedReaderView);
        }
    }

    private boolean updateIsRequired(IFeedReaderUI feedReaderView) {
        // The comparison is strict: 61000 ms since the last update triggers a refresh, but exactly
        // 60000 ms does not.
        return feedReaderView.isFeedListEmpty() || (new Date().getTime() - lastUpdateDate.getTime()) > REFRESH_INTERVAL_IN_MILLISECONDS;
    }

    private void refreshFeeds(IFeedReaderUI feedReaderUI) {
        feedReaderUI.displayUpdateMessage();
        feedReaderUI.requestFeedsRawContent(resolveFeedURL(feedReaderUI));
        feedReaderUI.displayProgressBar();
    }

    private String resolveFeedURL(IFeedReaderUI feedReaderUI) {
        return feedReaderFactory.buildFeedReader(feedReaderUI.getFeedReaderType()).resolveFeedURL(feedReaderUI.getQuery());
    }

    public void onFeedRequestSuccessful(IFeedReaderUI feedReaderView, String rawContent) {
        // A fresh reader is built from the factory on each call, using the view's current type.
        Collection<Feed> feeds = feedReaderFactory.buildFeedReader(feedReaderView.getFeedReaderType()).extractFeedsFromRawContent(rawContent);
        lastUpdateDate = new Date();
        feedReaderView.refreshLastUpdateDate(lastUpdateDate);
        feedReaderView.hideProgressBar();
        feedReaderView.displayFeeds(feeds);
    }

    /**
     * A manual refresh skips both the in-progress check and the interval check done in initView.
     */
    public void onRefreshRequest(IFeedReaderUI feedReaderUI) {
        refreshFeeds(feedReaderUI);
    }
}
