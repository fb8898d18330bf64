/*
 * Chooses the reader for a feed type; an implementation may reject types it cannot read.
 */
package com.syrivel.android.core.domain.feedreader;

public interface IFeedReaderFactory {

    IFeedReader buildFeedReader(FeedReaderType feedReaderType);
}
