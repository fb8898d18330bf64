package com.syrivel.android.core.infrastructure.feedreader;

import android.content.Context;

import com.syrivel.android.core.domain.feedreader.FeedReaderType;
import com.syrivel.android.core.domain.feedreader.IFeedReader;
import com.syrivel.android.core.domain.feedreader.IFeedReaderFactory;

/**
 * Builds the reader of a feed type; Twitter is the only type with a reader.
 */
public class FeedReaderFactory implements IFeedReaderFactory {

    private final Context context;

    public FeedReaderFactory(Context context) {
        this.context = context;
    }

    @Override
    public IFeedReader buildFeedReader(FeedReaderType type) {
        if (type == FeedReaderType.TWITTER) {
            return new TwitterFeedReader(new TwitterFeedReaderPreferences(context));
        }
        throw new UnsupportedOperationException("No reader for feed type " + type);
    }
}
