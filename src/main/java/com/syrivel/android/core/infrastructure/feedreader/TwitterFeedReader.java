/*
 * Turns a JSON payload whose "results" array holds tweet objects into Feed items, one per element,
 * and builds feed and item URLs through the injected preferences. extractFeedsFromRawContent
 * parses the payload and hands each element to buildFeedFromJSON, which copies author, avatar,
 * text and date and asks the preferences for the item link. If any JSON error occurs, the loop
 * stops and the feeds parsed up to that point are returned.
 */
package com.syrivel.android.core.infrastructure.feedreader;

import com.syrivel.android.core.domain.feedreader.Feed;
import com.syrivel.android.core.domain.feedreader.IFeedReader;
import com.syrivel.android.core.domain.feedreader.IFeedReaderPreferences;
import com.syrivel.data.utils.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class TwitterFeedReader implements IFeedReader {

    /**
     * Pattern handed to DateUtils for the "created_at" field, e.g. day name, day, month name,
     * year, time and numeric zone offset.
     */
    private static final String TWITTER_DATE_FORMAT = "EEE, dd MMM yyyy HH:mm:ss Z";

    private IFeedReaderPreferences preferences;

    public TwitterFeedReader(IFeedReaderPreferences preferences) {
        this.preferences = preferences;
    }

    @Override
    public Collection<Feed> extractFeedsFromRawContent(String feedSource) {
        List<Feed> feedList = new ArrayList<>();

        try {
            JSONObject twitterAnswer = new JSONObject(feedSource);
            JSONArray results = twitterAnswer.getJSONArray("results");

            for (int i = 0; i < results.length(); i++)
                feedList.add(buildFeedFromJSON(results.getJSONObject(i)));

        } catch (JSONException e) {
            // The whole raw source is logged, so a failure on element 3 of 10 returns the first
            // three feeds.
            Timber.e(e, "ERROR while extracting feeds from twitter [%s]", feedSource);
        }

        return feedList;
    }

    private Feed buildFeedFromJSON(JSONObject tweetObject) throws JSONException {

        String dateString = tweetObject.getString("created_at");
        Date feedDate = DateUtils.INSTANCE.parseDate(dateString, TWITTER_DATE_FORMAT);
        Feed feed = new Feed();
        // When the date cannot be parsed, the feed is stamped with the current time instead of
        // failing.
        feed.dateTime = feedDate == null ? Calendar.getInstance().getTimeInMillis() : feedDate.getTime();
        feed.setAuthor(tweetObject.getString("from_user_name"));
        feed.setImageUrl(tweetObject.getString("profile_image_url"));
        feed.setMessage(tweetObject.getString("text"));
        // The link template is filled with the "from_user" nickname first and the tweet "id"
        // second.
        feed.setLink(preferences.getItemURL(tweetObject.getString("from_user"), tweetObject.getString("id")));

        return feed;
    }

    @Override
    public String resolveFeedURL(String feedKey) {
        return preferences.getFeedURL(feedKey);
    }
}
