/*
 * Builds the full page ad pipeline for a single intent and runs it. The intent is wrapped for
 * extras access, then a promo slot parser and a strategy factory are created around it. The
 * resolver uses both to choose a strategy, and that strategy's output becomes the returned
 * decorated intent. Every collaborator is created again on each decorate call, so nothing carries
 * over from one intent to the next.
 */
package com.syrivel.android.fullpagead;

import android.content.Context;

import com.syrivel.android.fullpagead.strategy.FullPageAdStrategy;
import com.syrivel.android.fullpagead.strategy.FullPageAdStrategyFactory;
import com.syrivel.android.fullpagead.xml.PromoSlotParser;
import com.syrivel.android.fullpagead.xml.PromoSlotParserFactory;
import com.syrivel.infrastructure.android.broadcastreceiver.decorator.DecoratedIntentFactory;
import com.syrivel.infrastructure.android.broadcastreceiver.decorator.DecoratedIntentFactoryImpl;
import com.syrivel.infrastructure.android.broadcastreceiver.decorator.IntentDecorator;
import com.syrivel.infrastructure.android.broadcastreceiver.decorator.intent.DecoratedIntent;

/**
 * Decorates intent display full page ad activity.
 * Respect basic rules.
 */
public class FullPageAdIntentDecorator implements IntentDecorator {

    /**
     * The parser and the strategy factory have to exist before the resolver, which takes both. The
     * strategy receives the original decorated intent, not the wrapper.
     */
    @Override
    public DecoratedIntent decorate(DecoratedIntent decoratedIntent, Context context) {
        FullPageAdIntent fullPageAdIntent = new FullPageAdIntent(decoratedIntent);
        PromoSlotParser promoSlotParser = new PromoSlotParserFactory().newPromoSlotParser(context, fullPageAdIntent);

        FullPageAdStrategyFactory fullPageAdStrategyFactory =
            newFullPageAdStrategyFactory(decoratedIntent, context);

        FullPageAdResolver resolver = new FullPageAdResolver(fullPageAdStrategyFactory, promoSlotParser);

        FullPageAdStrategy fullPageAdStrategy = resolver.resolveDecoratingStrategy(context, fullPageAdIntent);
        return fullPageAdStrategy.applyStrategy(decoratedIntent);
    }

    private FullPageAdStrategyFactory newFullPageAdStrategyFactory(DecoratedIntent decoratedIntent, Context context) {
        // The intent factory is built around the incoming intent, so strategies can turn ad
        // intents into new decorated activity intents from it.
        DecoratedIntentFactory fullPageAdIntentFactory = new DecoratedIntentFactoryImpl(decoratedIntent);
        FullPageAdStrategyFactory fullPageAdStrategyFactory =
            new FullPageAdStrategyFactory(context, fullPageAdIntentFactory);
        return fullPageAdStrategyFactory;
    }

}
