/*
 * Provides a WebView with JavaScript, DOM storage and a top progress bar, plus hooks used by the
 * rest of the app. Clients passed to setWebViewClient and setWebChromeClient are collected by
 * delegators that stay installed, so a default page-finished client and a progress client run
 * alongside caller clients. addTo places the view and its progress bar in a RelativeLayout and
 * creates the visibility delegate that jsLog uses to show JavaScript log toasts; pause discards
 * it. register subscribes to the event bus, and destroy unsubscribes and records the destruction.
 */
package com.syrivel.infrastructure.android.view.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.syrivel.android.R;
import com.syrivel.atouch.infrastructure.android.ATouchMainLooper;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.domain.appdriver.IViewBehavior;
import com.syrivel.domain.view.IView;
import com.syrivel.domain.view.IViewGroup;
import com.syrivel.infrastructure.plist.XMLNode;

public class BaseWebView extends WebView implements IView<android.view.View>, JavaScriptLogger.IJavaScriptLogger, FileChooserWebChromeClient.ICanDestroyOnStopEvent {

    protected ViewGroup viewGroup;
    protected ProgressBar progressBar;
    private VisibilityCheckDelegate visibilityCheckDelegate;

    /**
     * Installed as the single platform client; each setWebViewClient call adds another client to
     * it.
     */
    private final WebViewClientDelegator viewDelegator;
    private final WebChromeClientDelegator chromeDelegator;

    /**
     * Set to false while a file chooser is open and back to true when its result arrives, through
     * ICanDestroyOnStopEvent.
     */
    private boolean canDestroy = true;

    private boolean wasDestroyed = false;

    public BaseWebView(Context context) {
        this(context, null);
    }

    public BaseWebView(Context context, AttributeSet attrs){
        super(context, attrs);

        viewDelegator = new WebViewClientDelegator();
        chromeDelegator = new WebChromeClientDelegator();

        setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        WebSettings webSettings = getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // Allows some HTTP content on HTTPS pages, as the platform compatibility mode defines.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        setLayerType(View.LAYER_TYPE_HARDWARE, null);

        // Goes through the overridden setWebViewClient, so the default client is the first one in
        // the delegator.
        setWebViewClient(buildDefaultWebViewClient());
        debugWebViewInChrome(context);

        JavaScriptLogger.addLoggerToWebView(this, this);
        setupProgressBar();
    }

    /**
     * A throwaway WebView is created on the UI handler because WebView must be built on the UI
     * thread; clearCache(true) also removes disk files.
     */
    public static void cleanJSTemplateWebViewCache(final Context context) {
        ATouchMainLooper.runOnUiHandler(()-> new WebView(context).clearCache(true));
    }

    private void debugWebViewInChrome(Context context){
        // Remote debugging is enabled only for debuggable builds; the setting applies to every
        // WebView in the process.
        boolean isDebuggable = (0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
        if (isDebuggable) {
            BaseWebView.setWebContentsDebuggingEnabled(true);
        }
    }

    @Override
    public void destroy() {
        // The flag is set before super.destroy so destroyed() reports true from then on;
        // unregistering pairs with register.
        wasDestroyed = true;
        BaseEventBus.unregister(this);
        super.destroy();
    }

    public boolean destroyed() {
        return wasDestroyed;
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        viewDelegator.addClient(client);
        super.setWebViewClient(viewDelegator);
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        // Each call adds a new progress client before the caller's client, so the progress bar
        // keeps updating after a caller sets its own chrome client.
        chromeDelegator.addClient(newWebChromeClientProgress());
        chromeDelegator.addClient(client);
        super.setWebChromeClient(chromeDelegator);
    }

    /**
     * Dropping the delegate makes jsLog ignore messages until addTo runs again.
     */
    public void pause(){
        if (visibilityCheckDelegate != null) {
            visibilityCheckDelegate.destroy();
            visibilityCheckDelegate = null;
        }
    }

    @Override
    public void addTo(IViewGroup<View> parentView) {

        RelativeLayout relative = new RelativeLayout(getContext());
        relative.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        progressParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        // The web view is added before the progress bar so the bar is drawn on top of it, both
        // aligned to the top.
        relative.addView(this, params);

        relative.addView(progressBar, progressParams);
        parentView.add(relative);

        visibilityCheckDelegate = new VisibilityCheckDelegate(this);
    }

    @Override
    public void register(ViewGroup viewGroup) {
        this.viewGroup = viewGroup;
        BaseEventBus.register(this);
    }

    @Override
    public void jsLog(String url, String value) {
        // The field is read once so the null check and the call use the same delegate even if
        // pause clears the field.
        VisibilityCheckDelegate delegate = visibilityCheckDelegate;
        if (delegate == null) {
            return;
        }
        delegate.runWhenVisible(new DisplayToasterRunnable(getContext(), JavaScriptLogger.formatJSLogMessage(url, value)));
    }

    @Override
    public void canDestroy(boolean canDestroy) {
        this.canDestroy = canDestroy;
    }

    public boolean canDestroy() {
        return this.canDestroy;
    }

    public void createProgressDialog() {
        progressBar.setVisibility(View.VISIBLE);
    }

    public void deleteProgressDialog() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void apply(IViewBehavior<View> strategy, XMLNode model) {
    }

    public void clearContent(){
        // JavaScript is turned off before the blank page loads; nothing here turns it back on.
        getSettings().setJavaScriptEnabled(false);
        loadUrl("about:blank");
    }

    private WebViewClient buildDefaultWebViewClient() {
        return new WebViewClient() {

            @Override
            public void onPageFinished(final WebView view, final String url) {
                super.onPageFinished(view, url);
                deleteProgressDialog();
                // A Google Docs viewer page that finished with an empty title is reloaded instead
                // of running the logger; every other page gets the JavaScript logger.
                if (url.contains("docs.google.com/gview") && view.getTitle().equals("")) {
                    view.reload();
                } else {
                    JavaScriptLogger.runJSLogger(view, url);
                }
            }

        };
    }

    private WebChromeClient newWebChromeClientProgress() {
        return new WebChromeClient() {
            @Override
            public void onProgressChanged(final WebView view, final int progress) {
                progressBar.setProgress(progress);
            }
        };
    }

    private void setupProgressBar() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent so addTo can attach it later.
        progressBar = (ProgressBar) inflater.inflate(R.layout.web_view_progress_bar, null);
    }

}
