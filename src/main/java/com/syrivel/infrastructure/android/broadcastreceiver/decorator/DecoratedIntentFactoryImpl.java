/*
 * Builds activity intents that carry one fixed navigation intent, given at construction and shared
 * by every intent this factory creates. Each call wraps the caller's intent and that navigation in
 * a new ActivityIntent.
 */
package com.syrivel.infrastructure.android.broadcastreceiver.decorator;

import android.content.Intent;

import com.syrivel.infrastructure.android.broadcastreceiver.decorator.intent.ActivityIntent;
import com.syrivel.infrastructure.android.broadcastreceiver.decorator.intent.DecoratedIntent;

public class DecoratedIntentFactoryImpl implements DecoratedIntentFactory {

    private final DecoratedIntent decoratedIntent;

    public DecoratedIntentFactoryImpl(DecoratedIntent decoratedIntent) {
        this.decoratedIntent = decoratedIntent;
    }

    @Override
    public DecoratedIntent createActivityIntent(Intent activityIntent) {
        return new ActivityIntent(activityIntent, decoratedIntent);
    }
}
