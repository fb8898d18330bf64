/*
 * Accepts codes made of "csicsi" followed by three or four pipe-separated word fields. It forwards
 * the whole code, unchanged, to a contact-data reader and reports that processing is pending.
 */
package com.syrivel.android.qrcode.domain.resolvers

import android.content.Context
import com.syrivel.android.qrcode.addcontact.QRCodeScannerReader
import com.syrivel.android.qrcode.addcontact.service.ContactDataRetrievalServiceFacade
import com.syrivel.android.qrcode.domain.QrCodeResponseResolver
import com.syrivel.android.qrcode.model.QRCodeState

class QrCodeCsiScanner(context: Context) :
    QrCodeResponseResolver(context, requiresConnectivity = true, requiresAuthentication = true) {
    override fun validatesConditions(qrCode: String): Boolean {
        val regex = "csicsi(\\|\\w+){3,4}\\|?".toRegex()
        // Whitespace is removed only for matching, so "csicsi|a| b|c" passes. The trailing pipe is
        // optional.
        return regex.matches(qrCode.replace("\\s".toRegex(), ""))
    }

    override fun resolve(qrCode: String): QRCodeState {
        QRCodeScannerReader(context, ContactDataRetrievalServiceFacade()).onQRCodeScanned(qrCode)
        return QRCodeState.WAITING_PROCESS
    }
}
