/*
 * View contract for the feed screen. The presenter asks it to fetch a feed's raw content, toggles
 * progress and update messages, and passes it parsed feeds and the last update date. It also reads
 * the view's feed type and query.
 */
package com.syrivel.android.core.domain.feedreader;

import java.util.Collection;
import java.util.Date;

/**
 * The view a {@link FeedReaderPresenter} drives.
 */
public interface IFeedReaderUI {

    void requestFeedsRawContent(String url);

    void displayProgressBar();

    void displayUpdateMessage();

    void hideProgressBar();

    boolean updatingFeeds();

    void displayFeeds(Collection<Feed> feeds);

    FeedReaderType getFeedReaderType();

    void refreshLastUpdateDate(Date lastUpdateDate);

    boolean isFeedListEmpty();

    void onRefreshRequest();

    String getQuery();
}
