/*
 * Opens a popup screen with the app name as its title and the settings' about text as its message,
 * passed under the "title" and "message" extras.
 */
package com.syrivel.smartaction.command;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.syrivel.android.R;
import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.infrastructure.android.activity.GenericPopupMessageDialogActivity;
import com.syrivel.infrastructure.android.setting.SettingUtil;

/**
 * Shows the app's version (the settings' about text) in a popup.
 */
class PopupVersion implements SmartAction {

    @Override
    public void execute(Context context, Bundle extras) {
        Intent intent = new Intent(context, GenericPopupMessageDialogActivity.class);
        intent.putExtra("title", context.getString(R.string.app_name));
        intent.putExtra("message", SettingUtil.getAboutApplicationText(context));
        // The context given to execute may not be an activity, and Android refuses to start an
        // activity from such a context unless FLAG_ACTIVITY_NEW_TASK is set.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
