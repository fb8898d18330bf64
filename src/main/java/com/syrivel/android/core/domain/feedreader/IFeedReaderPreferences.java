package com.syrivel.android.core.domain.feedreader;

/**
 * Addresses of a feed service.
 */
public interface IFeedReaderPreferences {

    String getFeedURL(String feedKey);

    String getItemURL(String author, String itemId);

    String getDateFormat();
}
