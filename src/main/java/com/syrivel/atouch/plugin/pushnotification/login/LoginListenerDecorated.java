package com.syrivel.atouch.plugin.pushnotification.login;

import android.content.Context;

import com.syrivel.atouch.domain.login.LoginListener;
import com.syrivel.atouch.plugin.pushnotification.Client;

/**
 * After a successful login the push registration is renewed (logged-in category, device token
 * saved for the user) before the caller's listener is told.
 */
class LoginListenerDecorated implements LoginListener {

    private final Context context;
    private final LoginListener decoratedObject;

    LoginListenerDecorated(Context context, LoginListener decoratedObject) {
        this.context = context;
        this.decoratedObject = decoratedObject;
    }

    @Override
    public void onSuccess() {
        Client.getInstance(context).forceUpdate();
        decoratedObject.onSuccess();
    }

    @Override
    public void onError() {
        decoratedObject.onError();
    }
}
