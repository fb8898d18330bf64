/*
 * Returns a new web-backed scan info request for each call.
 */
package com.syrivel.android.qrcode.scantouserdata.service;

import android.content.Context;

public class ScanInfoRequestFactory {

    public static ScanInfoDataRequest newScanInfoRequest(Context context) {
        return new WebScanRequest(context);
    }
}
