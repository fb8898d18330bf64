package com.syrivel.android.login.domain;

import android.content.Context;

/**
 * One login request to the backend; the outcome goes to the listener.
 */
public interface Login {

    void startLogin(Context context, WebRequestListener listener);
}
