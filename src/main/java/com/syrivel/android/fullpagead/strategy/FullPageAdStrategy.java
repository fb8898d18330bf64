package com.syrivel.android.fullpagead.strategy;

import com.syrivel.infrastructure.android.broadcastreceiver.decorator.intent.DecoratedIntent;

/**
 * Decides which full-page ads, if any, are shown before the navigation goes on.
 */
public interface FullPageAdStrategy {

    DecoratedIntent applyStrategy(DecoratedIntent decoratedIntent);
}
