package com.syrivel.android.qrcode.scantouserdata.service;

import com.syrivel.domain.entity.userdata.ScanHistory;

/**
 * Asks for the scan data matching a scanned code and reports it to the listener.
 */
public interface ScanInfoDataRequest {

    void request(String targetId, ScanUserDataRequestListener listener);

    interface ScanUserDataRequestListener {

        void onResponse(ScanHistory data);

        void onError();
    }
}
