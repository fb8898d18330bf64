/*
 * Opens the QR code scanner screen from any context when the AppDriver action runs.
 */
package com.syrivel.android.core.appdriver.action.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.syrivel.android.core.appdriver.action.AppDriverAction;
import com.syrivel.android.core.infrastructure.qrcode.QRCodeActivity;

/**
 * AppDriver action "scanQRcode": opens the QR code scanner.
 */
@Deprecated
public class ScanQRCodeAction implements AppDriverAction {

    @Override
    public void performAction(Context context) {
        Intent intent = new Intent(context, QRCodeActivity.class);
        // Starting an activity from a context that is not an activity, such as the application
        // context, requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
