/*
 * Plain data holder for one feed entry: a public creation time plus message, author, link and
 * image URL behind accessors. The feed readers fill it and the feed view displays it.
 */
package com.syrivel.android.core.domain.feedreader;

/**
 * One entry of a news feed.
 */
public class Feed {

    /**
     * Creation time, in milliseconds.
     */
    public long dateTime;

    private String message;
    /**
     * The RSS reader stores the item title here.
     */
    private String author;
    private String link;
    /**
     * The RSS reader sets an empty string, not null, when an item has no enclosure.
     */
    private String imageUrl;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
