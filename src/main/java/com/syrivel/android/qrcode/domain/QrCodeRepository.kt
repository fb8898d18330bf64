/*
 * Routes a scanned QR code string to the first resolver whose conditions accept it, then enforces
 * that resolver's network and login requirements before resolving. The resolver list is rebuilt on
 * every call, with a default resolver as the last resort. With no network it shows a toast and
 * returns the ready state. Without a login it starts sign-in and returns a waiting state holding
 * the code. Otherwise it reports the scan to statistics and returns the resolver's result.
 */
package com.syrivel.android.qrcode.domain

import android.content.Context
import android.widget.Toast
import com.syrivel.android.common.net.NetworkHelper
import com.syrivel.android.core.service.user.authentication.LoginService
import com.syrivel.android.qrcode.domain.resolvers.QrCodeAventriScanner
import com.syrivel.android.qrcode.domain.resolvers.QrCodeCsiScanner
import com.syrivel.android.qrcode.domain.resolvers.QrCodeKitGroupScanner
import com.syrivel.android.qrcode.domain.resolvers.QrCodeResponseDefault
import com.syrivel.android.qrcode.domain.resolvers.QrCodeResponseOpenActivTouch
import com.syrivel.android.qrcode.domain.resolvers.QrCodeScannerBridge
import com.syrivel.android.qrcode.domain.resolvers.QrCodeScannerLeaderBoard
import com.syrivel.android.qrcode.domain.resolvers.QrCodeShowCampaign
import com.syrivel.android.qrcode.domain.resolvers.QrCodeSmartActionStrategy
import com.syrivel.android.qrcode.model.QRCodeState
import com.syrivel.atouch.domain.login.LoginListener
import com.syrivel.atouch.infrastructure.android.ATouchApplication
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender
import com.syrivel.base.toastFromInjectedContext
import com.syrivel.data.local.ResourceUtils
import com.syrivel.infrastructure.android.service.data.EventStatType
import java.util.ArrayList

object QrCodeRepository {

    const val VALID_RESPONSES = "com.syrivel.qr.valid_responses"

    /**
     * The checks run in order, so connectivity is tested before login. An offline, logged-out scan
     * for a resolver that needs both only shows the no-internet toast and never starts login.
     */
    fun handle(context: Context, qrCode: String): QRCodeState {
        val handler = itHandler(context, qrCode)

        val authService = LoginService.createProvider(context)

        when {
            handler.requiresConnectivity && !NetworkHelper.isNetworkAvailable(context) ->
                {
                    toastFromInjectedContext(context, ResourceUtils.getLocalizedString("no_internet_connection_try_again"), Toast.LENGTH_LONG)
                    return QRCodeState.STATE_READY
                }
            handler.requiresAuthentication && !authService.isLogged() -> {
                authService.login(LoginListener.NULL)
                return QRCodeState(QRCodeState.State.WAITING_LOGGING, qrCode)
            }
            else -> {
                StatisticSender.send(context, EventStatType.DO_QR_SCAN, ATouchApplication.getStatisticCurrentPageId(), qrCode)
                return handler.resolve(qrCode);
            }
        }
    }

    /**
     * Walks the resolvers in list order and returns the first one that accepts the code, so
     * earlier entries win when several would match. If none accepts it, a fresh default resolver
     * is returned.
     */
    private fun itHandler(context: Context, qrCode: String): QrCodeResponseResolver {
        val implementations = getImplementations(context)

        for (next in implementations)
            if (next.validatesConditions(qrCode)) {
                return next
            }

        return QrCodeResponseDefault(context)
    }

    private fun getImplementations(
        context: Context
    ): ArrayList<QrCodeResponseResolver> {
        val implementations = ArrayList<QrCodeResponseResolver>()
        implementations.add(QrCodeAventriScanner(context))
        implementations.add(QrCodeKitGroupScanner(context))
        implementations.add(QrCodeScannerLeaderBoard(context))
        implementations.add(QrCodeSmartActionStrategy(context))
        implementations.add(QrCodeShowCampaign(context))
        implementations.add(QrCodeScannerBridge(context))
        implementations.add(QrCodeCsiScanner(context))
        implementations.add(QrCodeResponseOpenActivTouch(context))

        // Appended after every specific resolver, so it is only tried once all of them have
        // declined the code.
        implementations.add(QrCodeResponseDefault(context))
        return implementations
    }
}
