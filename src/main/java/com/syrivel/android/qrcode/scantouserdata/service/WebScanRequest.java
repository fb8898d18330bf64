/*
 * Sends a scanned code to the scan web service and passes the parsed reply to a listener. request
 * stores the listener and then does one of two things. A scan-app link is handled locally by
 * broadcasting a smart action, and the method stops there. Any other code subscribes this object
 * to an asynchronous HTTP stream whose body arrives in onNext. Only the listener from the latest
 * request call receives replies.
 */
package com.syrivel.android.qrcode.scantouserdata.service;

import android.content.Context;
import android.content.Intent;

import com.syrivel.android.common.http.HttpUtil;
import com.syrivel.android.common.http.URLEncoder;
import com.syrivel.android.common.rx.AutoUnsubscribableSubscriber;
import com.syrivel.android.common.rx.SimpleSubscriber;
import com.syrivel.android.core.container.ContainerCore;
import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.android.qrcode.scantouserdata.parser.ScanHistoryParser;
import com.syrivel.data.local.EditionPackageResources;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;

import timber.log.Timber;

class WebScanRequest extends SimpleSubscriber<String> implements ScanInfoDataRequest {

    private Context context;

    private ScanUserDataRequestListener listener;

    public WebScanRequest(Context context) {
        this.context = context;
    }

    @Override
    public void onNext(String jsonData) {

        try {
            // Parse failures and non-ok results both go to onError instead of onResponse.
            listener.onResponse( ScanHistoryParser.parse(jsonData) );
        } catch ( Exception e ) {
            listener.onError();
            Timber.e(e);
        }

    }

    private String createUrlForQrCode(String targetId) {
        if (targetId.startsWith("https://scanapp.example/")) {
            // Path segments from the third one on form the smart action
            String actionIntent[] = targetId.substring(24).split("/");
            StringBuilder smartaction = new StringBuilder();
            for (int i = 2; i < actionIntent.length; i++) {
                smartaction.append(actionIntent[i]).append("/");
            }
            String smartActionFinal = smartaction.length() == 0 ? "" : smartaction.substring(0, smartaction.toString().lastIndexOf("/"));
            Intent smartActionIntent = NavigationIntentFactory.newSmartActionIntent(smartActionFinal, context);
            context.sendBroadcast(smartActionIntent);

            return  "";
        } else {

            final String loggedInUserId = LoginService.getLoggedUserId();
            final String editionCode = ContainerCore.INSTANCE.getEditionCode();
            // Other codes fill the configured service URL template with the edition code, the
            // logged-in user ID and the UTF-8 encoded code, in that order.
            return String.format( EditionPackageResources.Companion.getInstance().getScanWebservice(),
                    editionCode, loggedInUserId, URLEncoder.utf8Encode( targetId ) );
        }
    }


    @Override
    public void request(final String targetId, final ScanUserDataRequestListener listenerMethod) {

        listener = listenerMethod;

        final String url = createUrlForQrCode( targetId );

        // An empty URL means the link was already handled locally, so no request is sent and the
        // listener gets no callback.
        if ( url.isEmpty() ) {
            return;
        }

        HttpUtil.newAndroidAsyncHttpStream( url )
            .subscribe( new AutoUnsubscribableSubscriber<>( this ) );
    }

}
