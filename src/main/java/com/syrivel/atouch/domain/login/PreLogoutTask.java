package com.syrivel.atouch.domain.login;

import android.content.Context;

/**
 * Plug-in task run when a logout starts.
 */
public interface PreLogoutTask {

    void onLogout(Context context);
}
