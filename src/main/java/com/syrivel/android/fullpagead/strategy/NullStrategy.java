package com.syrivel.android.fullpagead.strategy;

import com.syrivel.infrastructure.android.broadcastreceiver.decorator.intent.DecoratedIntent;

/**
 * No ad: the navigation goes on unchanged.
 */
class NullStrategy implements FullPageAdStrategy {

    @Override
    public DecoratedIntent applyStrategy(DecoratedIntent decoratedIntent) {
        return decoratedIntent;
    }
}
