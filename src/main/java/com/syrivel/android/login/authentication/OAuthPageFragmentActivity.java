package com.syrivel.android.login.authentication;

import android.content.Intent;

import com.syrivel.infrastructure.android.activity.PageFragmentActivity;

/**
 * The login provider selector page (extra "PAGE_KEY": R.string.oauth_login_provider_selector); its
 * items start the OAuth flow of a provider. Left with back, it tells the login provider, which
 * reports the login as not done.
 */
public class OAuthPageFragmentActivity extends PageFragmentActivity {

    @Override
    public void onBackPressed() {
        sendBroadcast(new Intent("com.syrivel.activtouch.AuthenticationActivityFinish"));
        super.onBackPressed();
    }
}
