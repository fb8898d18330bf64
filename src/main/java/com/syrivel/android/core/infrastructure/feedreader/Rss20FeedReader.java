package com.syrivel.android.core.infrastructure.feedreader;

import com.syrivel.android.core.domain.feedreader.Feed;
import com.syrivel.android.core.domain.feedreader.IFeedReader;
import com.syrivel.data.utils.DateUtils;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import timber.log.Timber;

/**
 * Reads an RSS 2.0 feed. The query of the feed item is the feed's address (the feed view gives it
 * URL-encoded); each item of the feed gives one feed: its title, description, link, publication
 * date and image (its enclosure).
 */
public class Rss20FeedReader implements IFeedReader {

    private static final String RSS_DATE_FORMAT = "EEE, dd MMM yyyy HH:mm:ss Z";

    @Override
    public Collection<Feed> extractFeedsFromRawContent(String feedSource) {
        List<Feed> feedList = new ArrayList<>();

        // As for tweets, the feeds read before an unreadable document part are kept.
        try {
            NodeList items = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new StringReader(feedSource))).getElementsByTagName("item");

            for (int i = 0; i < items.getLength(); i++)
                feedList.add(buildFeedFromItem((Element) items.item(i)));

        } catch (Exception e) {
            Timber.e(e, "ERROR while extracting feeds from RSS [%s]", feedSource);
        }

        return feedList;
    }

    private Feed buildFeedFromItem(Element item) {
        Date feedDate = DateUtils.INSTANCE.parseDate(text(item, "pubDate"), RSS_DATE_FORMAT);
        Feed feed = new Feed();
        // An item without a readable date gets the current time, as a tweet does.
        feed.dateTime = feedDate == null ? Calendar.getInstance().getTimeInMillis() : feedDate.getTime();
        feed.setAuthor(text(item, "title"));
        feed.setMessage(text(item, "description"));
        feed.setLink(text(item, "link"));
        NodeList enclosures = item.getElementsByTagName("enclosure");
        feed.setImageUrl(enclosures.getLength() > 0 ? ((Element) enclosures.item(0)).getAttribute("url") : "");

        return feed;
    }

    private static String text(Element item, String tag) {
        NodeList nodes = item.getElementsByTagName(tag);
        return nodes.getLength() > 0 ? nodes.item(0).getTextContent().trim() : "";
    }

    @Override
    public String resolveFeedURL(String feedKey) {
        return URLDecoder.decode(feedKey);
    }
}
