/*
 * Accepts codes with exactly four semicolons, which means five fields. It sends the fourth field
 * as the id to a scan-info reader and returns a pending state.
 */
package com.syrivel.android.qrcode.domain.resolvers

import android.content.Context
import com.syrivel.android.qrcode.domain.QrCodeResponseResolver
import com.syrivel.android.qrcode.model.QRCodeState
import com.syrivel.android.qrcode.scantouserdata.bridge.QRCodeScannerReader
import com.syrivel.android.qrcode.scantouserdata.service.ScanInfoRequestFactory

class QrCodeKitGroupScanner(context: Context) :
    QrCodeResponseResolver(context = context, requiresConnectivity = true, requiresAuthentication = true) {
    private val delimiter = ';'
    override fun validatesConditions(qrCode: String) =
        qrCode.count { char -> char == delimiter } == 4

    override fun resolve(qrCode: String): QRCodeState {
        // Index 3 is the fourth field, so "a;b;c;d;e" gives "d". Validation guarantees five
        // fields, so this index exists.
        val id = qrCode.split(delimiter)[3]

        QRCodeScannerReader(
            context,
            ScanInfoRequestFactory.newScanInfoRequest(context)
        ).onQRCodeScanned(id)

        return QRCodeState.WAITING_PROCESS
    }
}
