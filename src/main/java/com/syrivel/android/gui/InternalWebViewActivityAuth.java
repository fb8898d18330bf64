package com.syrivel.android.gui;

import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.atouch.infrastructure.android.util.URLUtil;

/**
 * The in-app web view for pages that need the user: the login token is added to the address.
 */
public class InternalWebViewActivityAuth extends InternalWebViewActivity {

    @Override
    protected String buildUrl(String url) {
        return URLUtil.composeURL(url, LoginService.getToken());
    }
}
