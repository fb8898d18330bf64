/*
 * Wraps an incoming decorated intent so that ApplicationLoaderActivity is started first, with the
 * original intent kept as the next step.
 */
package com.syrivel.atouch.infrastructure.android.intentdecorator;

import android.content.Context;
import android.content.Intent;

import com.syrivel.atouch.infrastructure.android.task.ApplicationLoaderActivity;
import com.syrivel.infrastructure.android.broadcastreceiver.decorator.IntentDecorator;
import com.syrivel.infrastructure.android.broadcastreceiver.decorator.intent.ActivityIntent;
import com.syrivel.infrastructure.android.broadcastreceiver.decorator.intent.DecoratedIntent;

/**
 * Starts the application loader first; the loader processes the navigation once the edition is
 * loaded.
 */
public class ApplicationStartupDecorator implements IntentDecorator {

    @Override
    public DecoratedIntent decorate(DecoratedIntent decoratedIntent, Context context) {
        // The given decorated intent becomes the inner one of the new ActivityIntent. The loader
        // intent is built from the supplied context, so the caller's decoration still takes place
        // after the loader.
        return new ActivityIntent(new Intent(context, ApplicationLoaderActivity.class), decoratedIntent);
    }
}
