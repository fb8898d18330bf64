/*
 * Validates codes against a regex pattern read from the edition package resources and hands
 * matching codes to a leaderboard reader. Unlike the pending-state resolvers, it returns the ready
 * state.
 */
package com.syrivel.android.qrcode.domain.resolvers

import android.content.Context
import com.syrivel.android.qrcode.domain.QrCodeResponseResolver
import com.syrivel.android.qrcode.model.QRCodeState
import com.syrivel.android.qrcode.scantouserdata.leaderboard.QRCodeScannerLeaderBoardReader
import com.syrivel.data.local.EditionPackageResources

class QrCodeScannerLeaderBoard(context: Context) :
    QrCodeResponseResolver(context = context, requiresConnectivity = true, requiresAuthentication = true) {
    /**
     * Obtained through getInstance on every access rather than stored in a field.
     */
    private val resources: EditionPackageResources
        get() = EditionPackageResources.getInstance()

    override fun validatesConditions(qrCode: String): Boolean {
        val regex = resources.qrCodeLeaderBoardValidationRegex
        // A null or empty pattern rejects every code. matches requires the whole code to fit the
        // pattern, not just a substring.
        return !regex.isNullOrEmpty() && regex.toRegex().matches(qrCode)
    }

    override fun resolve(qrCode: String): QRCodeState {
        QRCodeScannerLeaderBoardReader(context).onQRCodeScanned(qrCode)
        return QRCodeState.STATE_READY
    }
}
