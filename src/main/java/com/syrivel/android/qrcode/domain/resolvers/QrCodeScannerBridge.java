package com.syrivel.android.qrcode.domain.resolvers;

import android.content.Context;
import android.text.TextUtils;

import com.syrivel.android.qrcode.domain.QrCodeResponseResolver;
import com.syrivel.android.qrcode.model.QRCodeState;
import com.syrivel.android.qrcode.scantouserdata.bridge.QRCodeScannerReader;
import com.syrivel.android.qrcode.scantouserdata.service.ScanInfoRequestFactory;
import com.syrivel.data.local.EditionPackageResources;

/**
 * This strategy hands a scanned QR code over to the {@link QRCodeScannerReader}.
 * <p/>
 * It is only valid if the edition defines a QR code validation regex and the scanned code matches it.
 */
public class QrCodeScannerBridge extends QrCodeResponseResolver {

    /**
     * The regex is read once when the instance is created; later edition changes are not seen.
     */
    private String validationRegex = EditionPackageResources.Companion.getInstance().getQrCodeValidationRegex();

    public QrCodeScannerBridge(Context context) {
        super(context, true, true);
    }

    @Override
    public boolean validatesConditions(String result) {
        // With a null or empty regex the bridge never matches. String.matches must match the whole
        // result.
        return !TextUtils.isEmpty(validationRegex) ? result.matches(validationRegex) : false;
    }

    @Override
    public QRCodeState resolve(String scanResult) {

        QRCodeScannerReader requestLauncher = new QRCodeScannerReader(getContext(),
                ScanInfoRequestFactory.newScanInfoRequest(getContext()));
        requestLauncher.onQRCodeScanned(scanResult);

        // The outcome is left to QRCodeScannerReader, so the scanner waits and does not return to
        // ready.
        return QRCodeState.WAITING_PROCESS;
    }


}
