/*
 * Lets several WebViewClient objects serve one web view, which takes a single client. For a URL or
 * a resource request, the first client to claim it decides; page-start, page-finish and error
 * notifications go to every client. A client added later acts on a URL or request only when the
 * earlier ones pass. The other WebViewClient callbacks keep the base class behaviour.
 */
package com.syrivel.infrastructure.android.view.utils;

import android.graphics.Bitmap;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.List;

/**
 * Forwards WebViewClient callbacks to the added clients, in the order they were added.
 */
public class WebViewClientDelegator extends WebViewClient {

    private final List<WebViewClient> clients = new ArrayList<>();

    /**
     * Clients are never removed, and adding the same client twice makes it receive each
     * notification twice.
     */
    public void addClient(WebViewClient client) {
        clients.add(client);
    }

    /**
     * The first client that takes the URL wins.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        for (WebViewClient client : clients) {
            if (client.shouldOverrideUrlLoading(view, url)) {
                return true;
            }
        }
        // With false, the web view loads the URL itself.
        return false;
    }

    /**
     * The first client that answers the request wins.
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        for (WebViewClient client : clients) {
            WebResourceResponse response = client.shouldInterceptRequest(view, url);
            if (response != null) {
                return response;
            }
        }
        // With null, the web view fetches the resource normally.
        return null;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        for (WebViewClient client : clients) {
            client.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        for (WebViewClient client : clients) {
            client.onPageFinished(view, url);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        for (WebViewClient client : clients) {
            client.onReceivedError(view, errorCode, description, failingUrl);
        }
    }
}
