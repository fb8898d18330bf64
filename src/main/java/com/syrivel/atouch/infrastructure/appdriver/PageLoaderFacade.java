/*
 * Reads an AppDriver page by ID through the item reader and reports the outcome to a listener,
 * retrying when reading throws. loadPage runs on the caller's thread and sleeps between failed
 * attempts, so it blocks whoever calls it.
 */
package com.syrivel.atouch.infrastructure.appdriver;

import android.content.Context;

import com.syrivel.infrastructure.plist.XMLNode;

import timber.log.Timber;

public class PageLoaderFacade {

    /**
     * Pause between failed attempts; with three retries at most two pauses occur, 1400 ms in all.
     */
    private static int DELAY_BEFORE_RETRY_MS = 700;
    private static int MAX_RETRIES = 3;

    private final Context context;
    private final AppDriverItemReader itemReader = new AppDriverItemReader();

    public PageLoaderFacade(Context context) {
        this.context = context;
    }

    public XMLNode loadPageXml(final String pageID) throws Exception {
        return itemReader.readPage(context, pageID);
    }

    /**
     * The listener is called once: with a non-null node, or, when every attempt fails, with
     * onPageLoadFail (errors are logged).
     */
    public void loadPage(String pageID, PageLoadListener pageLoadListener) {

        // Counts only attempts that threw; a null result does not raise it.
        int retries = 0;
        XMLNode xmlNode = null;
        do {
            try {
                xmlNode = loadPageXml(pageID);
                if (xmlNode != null) {
                    pageLoadListener.onPageLoaded(xmlNode);
                    break;
                }
            } catch (Exception e) {
                retries ++;
                Timber.e(e);
                // No pause follows the last failure, so a third exception goes straight to
                // onPageLoadFail.
                if (retries < MAX_RETRIES) {
                    delay();
                }
            }
        } while (retries < MAX_RETRIES && xmlNode == null);
        if (xmlNode == null) {
            pageLoadListener.onPageLoadFail();
        }
    }

    private void delay() {
        try {
            // An interrupt ends the pause early, and the next attempt starts at once.
            Thread.sleep(DELAY_BEFORE_RETRY_MS);
        } catch (InterruptedException e) {
            //Oops there is a problem for pausing the execution
        }
    }
}
