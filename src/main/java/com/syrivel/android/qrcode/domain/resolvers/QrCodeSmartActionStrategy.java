/*
 * Recognises URLs in the app's own scheme and hands the whole scanned text to the smart action
 * broadcast, reporting the scanner ready right away.
 */
package com.syrivel.android.qrcode.domain.resolvers;

import android.content.Context;
import android.content.Intent;

import com.syrivel.android.R;
import com.syrivel.android.qrcode.domain.QrCodeResponseResolver;
import com.syrivel.android.qrcode.model.QRCodeState;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;

/**
 * A finder able to detect if the barcode read is a <b>Smart Action</b>.
 */
public class QrCodeSmartActionStrategy extends QrCodeResponseResolver {

    private static final String HOST_PATTERN = "@HOST@";
    private static final String SCHEME_NAME_PATTERN = "@SCHEME_NAME@";
    private static final String SMART_ACTION_LANDING_PATTERN = "http://" + HOST_PATTERN + "/landing/qr/[a-zA-Z]+(\\?[a-zA-Z]+=[a-zA-Z0-9]+)?";
    private static final String SMART_ACTION_QRCODE_PATTERN = SCHEME_NAME_PATTERN + "://[a-zA-Z]*(/.+)?";

    public QrCodeSmartActionStrategy(Context context) {
        super(context, true, true);
    }

    @Override
    public boolean validatesConditions(String result) {
        String regex = SMART_ACTION_QRCODE_PATTERN.replaceAll(SCHEME_NAME_PATTERN, getContext().getString(R.string.scheme_name));
        return result.matches(regex);
    }

    @Override
    public QRCodeState resolve(String scanResult) {
        Intent intent = NavigationIntentFactory.newSmartActionIntent(scanResult, getContext());
        getContext().sendBroadcast(intent);
        return QRCodeState.STATE_READY;
    }

}
