/*
 * Displays a web page inside the composed screen, computing its address from the XML node and
 * loading it only once the view is added to a group. The constructor reads the src attribute. When
 * auth is set, it passes src through URLUtil.composeURL with the login token, or with an empty
 * string if no user is logged in. An injected intent extra can then append an id query parameter.
 * The back key walks the page history, and a local pause event pauses the view only when the event
 * targets this view's group.
 */
package com.syrivel.infrastructure.android.view;

import android.content.Context;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocalPauseEvent;
import com.syrivel.atouch.infrastructure.android.util.URLUtil;
import com.syrivel.domain.view.IViewGroup;
import com.syrivel.infrastructure.android.appdriver.injection.IntentExtrasReceiver;
import com.syrivel.infrastructure.android.appdriver.injection.annotations.InjectIntentExtraString;
import com.syrivel.infrastructure.android.view.utils.BaseWebView;
import com.syrivel.infrastructure.plist.XMLNode;
import com.squareup.otto.Subscribe;

public final class WebViewItem extends BaseWebView implements IntentExtrasReceiver {

    /**
     * Url of the web site to display.
     */
    private String url;

    /**
     * Filled from the targetParameterValue intent extra. When that extra is null or empty, the URL
     * is left as built.
     */
    @InjectIntentExtraString("targetParameterValue")
    private String mTargetParamValue;

    @Override
    public void onInjectionDone() {
        if (StringUtils.isNotNullAndNotEmpty(mTargetParamValue)) {
            // buildUpon keeps the existing query parameters, so a src of page?x=1 with the extra
            // 42 becomes page?x=1&id=42. This only changes the loaded page if it runs before
            // addTo, which loads url.
            Uri uri = Uri.parse(url);
            url = uri.buildUpon()
                    .appendQueryParameter("id", mTargetParamValue)
                    .toString();
        }
    }

    /**
     * Creates a webview element displaying a web site
     *
     * @param context context.
     * @param xml     configuration node
     */
    public WebViewItem(final Context context, final XMLNode xml) {
        super(context);

        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

        this.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return false;
            }
        });

        String processedUrl = xml.getAttribute("src");

        // Without a login, composeURL still runs with an empty token, so the URL goes through the
        // same composition either way.
        final boolean needAuth = xml.getAttributeAsBoolean("auth");
        if (needAuth) {
            if (LoginService.isUserLogged(context)) {
                String ticket = LoginService.getToken();
                processedUrl = URLUtil.composeURL(processedUrl, ticket);
            } else {
                processedUrl = URLUtil.composeURL(processedUrl, "");
            }
        }
        url = processedUrl;

    }

    @Override
    public void addTo(final IViewGroup<View> selectorView) {
        selectorView.add(this);
        // Loading starts only when the view is placed in a group, after a progress dialog is
        // created.
        navigate();
    }

    /**
     * Do the navigation to the URL defined for this view.
     */
    private void navigate() {
        createProgressDialog();
        loadUrl(url);
    }

    //We catch the 'back' button and let the web browser go back
    //in its history when possible
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && canGoBack()) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Subscribe
    public void onLocalPauseEvent(final OnLocalPauseEvent event) {
        // This is an identity comparison against the viewGroup field from BaseWebView, so only an
        // event for that exact group pauses this view.
        if (event.getViewGroup() == viewGroup)
            super.pause();
    }
}
