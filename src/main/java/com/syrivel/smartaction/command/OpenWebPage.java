/*
 * Hands the URI to any app that handles ACTION_VIEW, usually a browser. When none is installed, it
 * shows the localized failure toast, the same fallback Dial uses.
 */
package com.syrivel.smartaction.command;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.infrastructure.android.view.Toaster;

/**
 * Opens a web address in the device's browser.
 */
class OpenWebPage implements SmartAction {

    /**
     * This is already parsed to a Uri, whereas OpenURL keeps a String.
     */
    private final Uri url;

    OpenWebPage(Uri url) {
        this.url = url;
    }

    @Override
    public void execute(Context context, Bundle extras) {
        Intent intent = new Intent(Intent.ACTION_VIEW, url).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toaster.newFailedMessage(context, ResourceUtils.INSTANCE.getLocalizedString("smart_action_cannot_be_performed")).show();
        }
    }
}
