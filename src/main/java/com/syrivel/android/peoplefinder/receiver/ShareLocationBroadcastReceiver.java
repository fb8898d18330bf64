/*
 * Handles a broadcast naming a target user. It logs the user in, and on success starts
 * GeoLocationRequestActivity with a wrapped location-request broadcast attached for that target. A
 * missing or empty TargetUserID does nothing, and a failed login shows a localized error toast.
 * The context saved in onReceive is the one the later login callback uses.
 */
package com.syrivel.android.peoplefinder.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.atouch.domain.login.LoginDSL;
import com.syrivel.atouch.domain.login.LoginListener;
import com.syrivel.atouch.infrastructure.android.intentdecorator.GeoLocationRequestActivity;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.infrastructure.android.broadcastreceiver.decorator.BroadcastIntentDelegator;
import com.syrivel.infrastructure.android.broadcastreceiver.decorator.DecoratedIntentFactoryImpl;
import com.syrivel.infrastructure.android.view.Toaster;

public class ShareLocationBroadcastReceiver extends BroadcastReceiver {

    private static final String BROADCAST_ACTION = "com.syrivel.android.peoplefinder.REQUEST_LOCATION";

    private Context context;

    @Override
    public void onReceive(final Context context, Intent intent) {

        final String targetUserID = intent.getStringExtra("TargetUserID");
        // Stored before login so that shareUserLocation, called later from the login callback, has
        // a context.
        this.context = context;
        if (StringUtils.isNotNullAndNotEmpty(targetUserID)) {

            LoginDSL.login(context, new LoginListener() {
                @Override
                public void onSuccess() {
                    shareUserLocation(targetUserID);
                }

                @Override
                public void onError() {
                    Toaster.newFailedMessage(context,
                            ResourceUtils.INSTANCE.getLocalizedString("sharelocation_login_error")).show();
                }
            });
        }
    }

    private void shareUserLocation(String targetUserID) {
        Intent intent = new Intent(BROADCAST_ACTION);
        intent.putExtra("TargetUserID", targetUserID);

        // The request broadcast is wrapped so the activity can carry it as an extra under
        // DECORATE_INTENT_KEY.
        BroadcastIntentDelegator decoratedIntent = new BroadcastIntentDelegator(intent);

        Intent activityIntent = new Intent(context, GeoLocationRequestActivity.class);
        activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activityIntent.putExtra("DECORATE_INTENT_KEY", decoratedIntent);

        DecoratedIntentFactoryImpl decoratedIntentFactory = new DecoratedIntentFactoryImpl(decoratedIntent);
        // processIntent runs the activity intent built by the factory from the wrapped broadcast.
        decoratedIntentFactory.createActivityIntent(activityIntent).processIntent(context);
    }
}
