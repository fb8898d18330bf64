/*
 * Base for QR code resolvers: validatesConditions decides whether one applies, resolve produces
 * the state, and the flags gate network and login.
 */
package com.syrivel.android.qrcode.domain

import android.content.Context
import com.syrivel.android.qrcode.model.QRCodeState

abstract class QrCodeResponseResolver(
    var context: Context,
    val requiresConnectivity: Boolean = false,
    val requiresAuthentication: Boolean = false
) {
    abstract fun resolve(qrCode: String): QRCodeState

    abstract fun validatesConditions(qrCode: String): Boolean
}
