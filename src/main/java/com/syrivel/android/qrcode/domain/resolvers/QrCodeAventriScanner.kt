/*
 * Recognises scanned codes that contain a particular delimiter byte. It passes the text before the
 * first such byte to a scan-info reader as the id and reports that processing is pending.
 */
package com.syrivel.android.qrcode.domain.resolvers

import android.content.Context
import com.syrivel.android.qrcode.domain.QrCodeResponseResolver
import com.syrivel.android.qrcode.model.QRCodeState
import com.syrivel.android.qrcode.scantouserdata.bridge.QRCodeScannerReader
import com.syrivel.android.qrcode.scantouserdata.service.ScanInfoRequestFactory

class QrCodeAventriScanner(context: Context) :
    QrCodeResponseResolver(context, requiresConnectivity = true, requiresAuthentication = true) {

    private val hexaDelimiter = 0x1E.toByte()
    override fun validatesConditions(qrCode: String): Boolean {
        return qrCode.toByteArray().contains(hexaDelimiter)
    }

    override fun resolve(qrCode: String): QRCodeState {
        val byteValues = qrCode.toByteArray()
        // Keeps only the bytes before the first delimiter, so the bytes of "AB<delim>CD" give the
        // id "AB". This relies on validatesConditions having already found the delimiter.
        val subList = byteValues.take(byteValues.indexOf(hexaDelimiter))
        val id = String(subList.toByteArray())

        QRCodeScannerReader(
            context,
            ScanInfoRequestFactory.newScanInfoRequest(context)
        ).onQRCodeScanned(id)
        return QRCodeState.WAITING_PROCESS
    }
}
