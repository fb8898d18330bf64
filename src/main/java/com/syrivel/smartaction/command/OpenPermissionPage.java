/*
 * Starts LocationPermissionActivity with NEW_TASK so the start works from any Context; this
 * command only opens the screen, which does the asking itself.
 */
package com.syrivel.smartaction.command;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.infrastructure.android.activity.permission.LocationPermissionActivity;

/**
 * Opens the screen that asks for the location permission.
 */
class OpenPermissionPage implements SmartAction {

    @Override
    public void execute(Context context, Bundle extras) {
        context.startActivity(new Intent(context, LocationPermissionActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
