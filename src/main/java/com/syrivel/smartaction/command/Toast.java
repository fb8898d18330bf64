/*
 * Shows the action's message in a long toast, decoding URL escapes only at display time (for
 * example %20 becomes a space); the stored message stays encoded.
 */
package com.syrivel.smartaction.command;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.syrivel.atouch.domain.smartaction.SmartAction;

/**
 * Shows the (URL-encoded) message of the smart action.
 */
class Toast implements SmartAction {

    private final String message;

    Toast(String message) {
        this.message = message;
    }

    @Override
    public void execute(Context context, Bundle extras) {
        android.widget.Toast.makeText(context, Uri.decode(message), android.widget.Toast.LENGTH_LONG).show();
    }
}
