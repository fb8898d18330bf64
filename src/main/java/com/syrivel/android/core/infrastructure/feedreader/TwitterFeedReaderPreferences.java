package com.syrivel.android.core.infrastructure.feedreader;

import android.content.Context;

import com.syrivel.android.R;
import com.syrivel.android.core.domain.feedreader.IFeedReaderPreferences;

import java.util.regex.Matcher;

public class TwitterFeedReaderPreferences implements IFeedReaderPreferences {

    private final String twitterFeedURL;
    private final String twitterTweetURL;
    private final String twitterDateFormat;

    public TwitterFeedReaderPreferences(Context context) {
        twitterFeedURL = context.getString(R.string.twitter_feed_url);
        twitterTweetURL = context.getString(R.string.twitter_tweet_url);
        twitterDateFormat = context.getString(R.string.twitter_date_format);
    }

    @Override
    public String getFeedURL(String twitterNickName) {
        // Only one value is passed, so only %1$s is filled here.
        return replaceStringParameters(twitterFeedURL, twitterNickName);
    }

    @Override
    public String getItemURL(String twitterNickName, String itemId) {
        return replaceStringParameters(twitterTweetURL, twitterNickName, itemId);
    }

    @Override
    public String getDateFormat() {
        return twitterDateFormat;
    }

    /**
     * @param rawString the string containing the parameters. They must respect the format %n$s, where n is the n-th parameter (first is 1).
     * @return the string with each parameter replaced by its value
     */
    private String replaceStringParameters(String rawString, String... parameters) {
        for(int i = 1; i <= parameters.length; i++) {
            // Only the first occurrence of each placeholder is replaced. quoteReplacement makes
            // any $ or \ in a value literal. For example, "x/%1$s/s/%2$s" with "bob" and "42"
            // gives "x/bob/s/42". Placeholders beyond the number of parameters stay as they are.
            rawString = rawString.replaceFirst("%" + i + "\\$s", Matcher.quoteReplacement(parameters[i-1]));
        }
        return rawString;
    }

}
