/*
 * Starts SettingsActivity with FLAG_ACTIVITY_NEW_TASK, which Android requires when the given
 * Context is not an activity.
 */
package com.syrivel.smartaction.command;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.infrastructure.android.setting.SettingsActivity;

/**
 * Opens the settings screen.
 */
class OpenShowSettings implements SmartAction {

    @Override
    public void execute(Context context, Bundle extras) {
        context.startActivity(new Intent(context, SettingsActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
