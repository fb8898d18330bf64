package com.syrivel.smartaction.android;

import android.content.Intent;

/**
 * A smart-action intent without a URI.
 */
public class MalformedSmartActionException extends SmartActionException {

    public MalformedSmartActionException(Intent intent) {
        super("Malformed smart action: " + intent);
    }
}
