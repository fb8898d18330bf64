package com.syrivel.infrastructure.android.broadcastreceiver.decorator;

import android.content.Context;

import com.syrivel.infrastructure.android.broadcastreceiver.decorator.intent.DecoratedIntent;

/**
 * Plug-in that wraps a navigation intent before it is processed.
 */
public interface IntentDecorator {

    DecoratedIntent decorate(DecoratedIntent decoratedIntent, Context context);
}
