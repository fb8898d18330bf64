package com.syrivel.android.qrcode.scantouserdata.leaderboard;

import android.content.Context;

import com.syrivel.android.qrcode.scantouserdata.bridge.QRCodeScannerReader;
import com.syrivel.android.qrcode.scantouserdata.service.ScanInfoRequestFactory;

/**
 * Records a leaderboard QR code as scan user data through the scan web service; the partial user
 * data sync that follows the insert feeds the leaderboards.
 */
public class QRCodeScannerLeaderBoardReader extends QRCodeScannerReader {

    public QRCodeScannerLeaderBoardReader(Context context) {
        super(context, ScanInfoRequestFactory.newScanInfoRequest(context));
    }
}
