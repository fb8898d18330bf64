package com.syrivel.android.login.authentication;

import android.os.Bundle;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.syrivel.android.core.container.ContainerCore;
import com.syrivel.android.login.infrastructure.AuthenticationBroadcastReceiver;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;

/**
 * The identity provider's login pages (extra "targetParameterValue": the URL where they start).
 * When the pages go to a smart action of the edition (e.g. the end of the OAuth flow) it is
 * broadcast and the screen closes; closed before that (back), it tells the login provider, which
 * reports the login as not done.
 */
public class OAuthInternalWebViewActivity extends AppCompatActivity {

    private boolean flowEnded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                if (!url.startsWith(ContainerCore.INSTANCE.getEditionCode() + "://")) {
                    return false;
                }
                flowEnded = true;
                sendBroadcast(NavigationIntentFactory.newSmartActionIntent(url, OAuthInternalWebViewActivity.this));
                finish();
                return true;
            }
        });
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("targetParameterValue"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!flowEnded && isFinishing()) {
            sendBroadcast(AuthenticationBroadcastReceiver.createAuthenticationWebViewFinishIntent());
        }
    }
}
