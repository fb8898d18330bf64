package com.syrivel.android.core.domain.feedreader;

import java.util.Collection;

/**
 * Reads one kind of feed: where to fetch it and how to read its answer.
 */
public interface IFeedReader {

    String resolveFeedURL(String feedKey);

    Collection<Feed> extractFeedsFromRawContent(String rawContent);
}
