package com.syrivel.smartaction.command;

import android.content.Context;
import android.os.Bundle;

import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.infrastructure.android.view.utils.LogoutUtils;

/**
 * Logs the user out (after syncing the user data).
 */
class DoLogOut implements SmartAction {

    @Override
    public void execute(Context context, Bundle extras) {
        new LogoutUtils(context, null).beginLogout();
    }
}
