/*
 * Routes a navigation broadcast through edition switching, intent decoration and update handling
 * before it runs. onReceive may first switch the active edition. It then wraps the broadcast in a
 * ConsumerDecoratedIntent and layers decorators around it: the startup decorator on first launch,
 * otherwise each plugin decorator followed by download and counter checks. The fully wrapped
 * intent runs directly, or, when an activity is current, through the callback given to the
 * pending-update step.
 */
package com.syrivel.infrastructure.android.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.syrivel.android.core.container.ContainerCore;
import com.syrivel.android.core.container.ContainerEdition;
import com.syrivel.android.core.container.ContainerPreferencesKt;
import com.syrivel.android.uicomponents.menu.FullUserDataSyncChecker;
import com.syrivel.android.uicomponents.menu.NotificationCounterChecker;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.atouch.infrastructure.android.intentdecorator.ApplicationStartupDecorator;
import com.syrivel.atouch.infrastructure.android.service.IForceUpdate;
import com.syrivel.atouch.infrastructure.runtime.PluginFactory;
import com.syrivel.infrastructure.android.broadcastreceiver.decorator.IntentDecorator;
import com.syrivel.infrastructure.android.broadcastreceiver.decorator.intent.ConsumerDecoratedIntent;
import com.syrivel.infrastructure.android.broadcastreceiver.decorator.intent.DecoratedIntent;

import timber.log.Timber;

/**
 * {@linkplain BroadcastReceiver} to receive navigation intents.
 */
public class AndroidNavigationBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, final Intent broadcastedIntent) {
        final String editionCode = broadcastedIntent.getStringExtra("editionCode");

        // Without an editionCode extra the current edition is kept; an unknown code logs an error
        // and drops the whole broadcast.
        if (editionCode != null) {
            final ContainerEdition newEdition = ContainerCore.INSTANCE.getEditionFromCode(context, editionCode);
            if(newEdition == null) {
                Timber.e("Edition is not available: %s", editionCode);
                return;
            }
            ContainerCore.INSTANCE.switchEdition(context, newEdition);
        }

        DecoratedIntent intent = new ConsumerDecoratedIntent(broadcastedIntent);

        ATouchApplication application = ATouchApplication.getInstance(context);
        //On first launch, prepare application startup
        if (isApplicationFirstLaunch(context)) {
            intent = new ApplicationStartupDecorator().decorate(intent, context);
        } else {
            //Otherwise decorate the intent with all plugin decorators.
            for (IntentDecorator intentDecorator : PluginFactory.createAllIntentDecorator()) {
                intent = intentDecorator.decorate(intent, context);
            }

            PluginFactory.implementationsOf(IForceUpdate.class).each().executeDownload(context, true, false);

            NotificationCounterChecker.getInstance().check(context, false);
            FullUserDataSyncChecker.getInstance().check(context, false);
        }
        //If application is not loaded, reset it.
        if (application.isApplicationNotLoaded() && !isApplicationFirstLaunch(context)) {
            intent = new ApplicationStartupDecorator().decorate(intent, context);
        }

        // If activity is currently available, then ask to apply updates otherwise directly execute intent
        if (ATouchApplication.getInstance(context).getCurrentActivity() != null) {
            callApplyUpdates(context, intent);
        } else {
            intent.processIntent(context);
        }
    }

    /**
     * The intent runs only through the lambda handed to executeApplyPendingUpdates, so whether and
     * when navigation happens depends on those implementations.
     */
    private void callApplyUpdates(final Context context, final DecoratedIntent intent) {
        PluginFactory.implementationsOf(IForceUpdate.class).each().executeApplyPendingUpdates(ATouchApplication.getInstance(context).getCurrentActivity(),
                () -> intent.processIntent(context),
                false);
    }

    private boolean isApplicationFirstLaunch(Context context) {
        return ContainerPreferencesKt.notApplicationLoaderActivityFinished(context);
    }


}
