package com.syrivel.android.core.infrastructure.qrcode;

import android.content.Intent;

import com.google.zxing.BarcodeFormat;

import java.util.Collection;
import java.util.EnumSet;

/**
 * The barcode formats the scanner decodes: the comma-separated names of the intent's
 * "SCAN_FORMATS" extra, or QR codes only.
 */
final class QRDecodeFormatManager {

    static final String SCAN_FORMATS = "SCAN_FORMATS";

    private QRDecodeFormatManager() {
    }

    static Collection<BarcodeFormat> parseDecodeFormats(Intent intent) {
        String formats = intent == null ? null : intent.getStringExtra(SCAN_FORMATS);
        if (formats == null || formats.trim().isEmpty()) {
            return EnumSet.of(BarcodeFormat.QR_CODE);
        }
        Collection<BarcodeFormat> result = EnumSet.noneOf(BarcodeFormat.class);
        for (String format : formats.split(",")) {
            result.add(BarcodeFormat.valueOf(format.trim()));
        }
        return result;
    }
}
