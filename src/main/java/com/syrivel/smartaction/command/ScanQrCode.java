/*
 * Starts the QR code scanning screen in a new task, so the action can run from any context, not
 * only an activity, and ignores the extras.
 */
package com.syrivel.smartaction.command;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.syrivel.atouch.domain.smartaction.SmartAction;
import com.syrivel.android.core.infrastructure.qrcode.QRCodeActivity;

/**
 * Opens the QR code scanner.
 */
class ScanQrCode implements SmartAction {

    @Override
    public void execute(Context context, Bundle extras) {
        context.startActivity(new Intent(context, QRCodeActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
