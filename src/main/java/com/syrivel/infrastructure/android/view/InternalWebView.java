/*
 * Shows a web page named by the item's "src" attribute, composed with the login token when "auth"
 * is true. Loading happens when the view's group becomes visible to the user and is skipped if the
 * resolved URL matches the one last loaded. An invalid URL shows a localized toast and clears the
 * content instead. The web view client broadcasts links that use the app's scheme as view intents
 * and turns load errors into localized messages. Pause and visibility events are matched against
 * the view group, so only this view's screen reacts.
 */
package com.syrivel.infrastructure.android.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.syrivel.android.R;
import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocalPauseEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocalVisibilityChangedEvent;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.infrastructure.android.appdriver.injection.IntentExtrasReceiver;
import com.syrivel.infrastructure.android.view.utils.BaseWebView;
import com.syrivel.infrastructure.android.view.utils.FileChooserWebChromeClient;
import com.syrivel.infrastructure.plist.XMLNode;
import com.squareup.otto.Subscribe;

import timber.log.Timber;

public final class InternalWebView extends BaseWebView implements IntentExtrasReceiver {
    private String urlOriginal;
    private Boolean appendAuthToUrl;
    /**
     * URL of the last load request, compared case-insensitively in initViews so the same page is
     * not reloaded.
     */
    private String urlLoaded;

    public InternalWebView(final Context context, final XMLNode item) {
        // Auth is on only when the attribute reads "true" in any letter case.
        this(context, item.getAttribute("src"),
                Boolean.valueOf(item.getAttribute("auth").equalsIgnoreCase("true")));
    }

    public InternalWebView(final Context context,
                           final String urlOriginal,
                           final Boolean appendAuthToUrl) {
        super(context);
        this.urlOriginal = urlOriginal;
        this.appendAuthToUrl = appendAuthToUrl;

        setWebViewClient(buildWebViewClient());
        setWebChromeClient(buildWebChromeClient());
    }

    @Override
    public void onInjectionDone() {

    }

    protected void initViews() {
        final String url = resolveUrl();
        // The comparison happens after the token is applied, so a changed token produces a new URL
        // and a reload.
        if (!url.equalsIgnoreCase(urlLoaded)) {
            if (URLUtil.isValidUrl(url)) {
                load(url);
            } else {
                displayErrorMessage(ResourceUtils.INSTANCE.getLocalizedString("not_available_for_this_show"));
            }
        }
    }


    private String resolveUrl() {
        if (appendAuthToUrl) {
            // The token is fetched from LoginService on each call, so a later visibility change
            // picks up the current one.
            final String token = LoginService.getToken();
            return com.syrivel.atouch.infrastructure.android.util.URLUtil.composeURL(urlOriginal, token);
        }

        return urlOriginal;
    }

    private void load(final String url) {
        // Recorded even when the view is destroyed, so a later initViews with the same URL does
        // not try again.
        this.urlLoaded = url;
        if (!destroyed()) {
            loadUrl(url);
            // The progress dialog opened here is removed when the view is hidden or when a load
            // error is received.
            createProgressDialog();
        }
    }

    private void displayErrorMessage(final String localizedMessageString) {
        Toast.makeText(getContext(), localizedMessageString, Toast.LENGTH_LONG).show();
        // Content is cleared after the toast so the failed page does not stay on screen.
        clearContent();
    }

    @Subscribe
    public void onLocalVisibilityChangedEvent(final OnLocalVisibilityChangedEvent visibilityChangedEvent) {
        if (visibilityChangedEvent.getViewGroup() == viewGroup) {
            if (visibilityChangedEvent.isVisibleToUser()) {
                initViews();
            } else {
                deleteProgressDialog();
            }
        }
    }

    /**
     * Links using the app scheme are broadcast instead of being loaded in the web view
     *
     * @return the newly created web view client
     */
    private WebViewClient buildWebViewClient() {
        return new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                if (url.startsWith(view.getContext().getString(R.string.scheme_name))) {
                    final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    view.getContext().sendBroadcast(intent);
                    // Returning true stops the WebView from loading the URL itself; other URLs
                    // return false and load normally.
                    return true;
                }

                return false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                deleteProgressDialog();

                String message;
                // Host lookup, connect and timeout errors are treated as connectivity problems and
                // logged; every other code gets the technical error message.
                if (errorCode == ERROR_HOST_LOOKUP ||
                        errorCode == ERROR_CONNECT ||
                        errorCode == ERROR_TIMEOUT) {
                    Timber.w("Unable to load page %s (error code: %s): %s", failingUrl, errorCode, description);
                    message = com.syrivel.data.local.ResourceUtils.INSTANCE
                            .getLocalizedString("no_internet_connection_try_again");
                } else {
                    message = com.syrivel.data.local.ResourceUtils.INSTANCE.getLocalizedString("message_technical_eror");
                }

                displayErrorMessage(message);
            }
        };
    }

    private WebChromeClient buildWebChromeClient() {
        return new FileChooserWebChromeClient(getContext(), this);
    }

    @Subscribe
    public void onLocalPauseEvent(final OnLocalPauseEvent onPauseEvent) {
        if (onPauseEvent.getViewGroup() == viewGroup) {
            super.pause();
        }
    }
}
