/*
 * Builds a full-screen web view with JavaScript on and loads the intent's address through
 * buildUrl. Back presses walk the page history before leaving. Subclasses change only buildUrl,
 * for example to add the login token.
 */
package com.syrivel.android.gui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syrivel.android.R;

/**
 * Shows the web page of the intent's "targetParameterValue" inside the app. Links on the app's
 * scheme are sent as smart actions instead of being loaded.
 */
public class InternalWebViewActivity extends Activity {

    protected WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true keeps the web view from loading the link, and the app-scheme
                // address is broadcast as a view intent instead; any other link returns false and
                // loads in place.
                if (url.startsWith(getString(R.string.scheme_name))) {
                    sendBroadcast(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                }
                return false;
            }
        });
        setContentView(webView);
        webView.loadUrl(buildUrl(getIntent().getStringExtra("targetParameterValue")));
    }

    /**
     * Hook for subclasses; here the address is used as given, null included.
     */
    protected String buildUrl(String url) {
        return url;
    }

    @Override
    public void onBackPressed() {
        // Back goes to the previous page first and leaves the activity only from the first page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
