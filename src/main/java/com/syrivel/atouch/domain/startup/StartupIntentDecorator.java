package com.syrivel.atouch.domain.startup;

import android.content.Context;

import com.syrivel.infrastructure.android.broadcastreceiver.decorator.intent.DecoratedIntent;

/**
 * Plug-in that wraps the intent of a page opened at startup.
 */
public interface StartupIntentDecorator {

    DecoratedIntent decorate(DecoratedIntent decoratedIntent, Context context);
}
