package com.syrivel.smartaction.command;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.syrivel.atouch.domain.smartaction.SmartAction;

/**
 * A target-directed operation that broadcasts the open map info action. Does not take options.
 */
@Deprecated
public class OpenMapInfo implements SmartAction {
    private static final String OPEN_MAP_INFO = "com.syrivel.action.OPEN_MAP_INFO";

    /**
     * Broadcasts a bare intent with this action and no extras. The payload overload ignores its
     * Bundle.
     */
    @Override
    public void execute(Context applicationContext) {
        Intent openIntent = new Intent(OPEN_MAP_INFO);
        applicationContext.sendBroadcast(openIntent);
    }

    @Override
    public void execute(Context applicationContext, Bundle payload) {
        execute(applicationContext);
    }
}
