/*
 * Maps a feed type to its reader. The Twitter reader gets preferences built from the stored
 * context.
 */
package com.syrivel.android.core.infrastructure.feedreader;

import android.content.Context;

import com.syrivel.android.core.domain.feedreader.FeedReaderType;
import com.syrivel.android.core.domain.feedreader.IFeedReader;
import com.syrivel.android.core.domain.feedreader.IFeedReaderFactory;

/**
 * Builds the reader of a feed type: Twitter or RSS 2.0.
 */
public class FeedReaderFactory implements IFeedReaderFactory {

    private final Context context;

    public FeedReaderFactory(Context context) {
        this.context = context;
    }

    @Override
    public IFeedReader buildFeedReader(FeedReaderType type) {
        // Types are compared by identity. Any other value, null included, reaches the throw below,
        // so a new feed type needs its own branch here.
        if (type == FeedReaderType.TWITTER) {
            return new TwitterFeedReader(new TwitterFeedReaderPreferences(context));
        }
        if (type == FeedReaderType.RSS_2_0) {
            return new Rss20FeedReader();
        }
        throw new UnsupportedOperationException("No reader for feed type " + type);
    }
}
