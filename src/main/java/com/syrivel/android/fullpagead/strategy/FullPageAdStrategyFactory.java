/*
 * Builds full page ad strategies for the resolver. The null strategy needs nothing. The exhibitor,
 * category and default strategies are each a StandardPageStrategy that differs only in the
 * repository it is given, which the repository factory creates for that kind of page. Context and
 * the intent factory are shared by every strategy this instance creates.
 */
package com.syrivel.android.fullpagead.strategy;

import android.content.Context;

import com.syrivel.android.fullpagead.repository.FullPageAdRepository;
import com.syrivel.android.fullpagead.repository.FullPageAdRepositoryFactory;
import com.syrivel.infrastructure.android.broadcastreceiver.decorator.DecoratedIntentFactory;

/**
 * Create full page ads strategies according to actual page (exhibitor, category, other pages).
 */
public class FullPageAdStrategyFactory {

    private final Context context;
    private final DecoratedIntentFactory decoratedIntentFactory;

    private final FullPageAdRepositoryFactory fullPageAdRepositoryFactory = new FullPageAdRepositoryFactory();

    public FullPageAdStrategyFactory(Context context, DecoratedIntentFactory decoratedIntentFactory) {
        this.context = context;
        this.decoratedIntentFactory = decoratedIntentFactory;
    }

    public FullPageAdStrategy newNullStrategy() {
        return new NullStrategy();
    }

    public FullPageAdStrategy newExhibitorShowRoomStrategy() {
        FullPageAdRepository fullPageAdRepository = fullPageAdRepositoryFactory.newExhibitorRepository(context);
        return new StandardPageStrategy(context, decoratedIntentFactory, fullPageAdRepository);
    }

    public FullPageAdStrategy newCategoryFullPageAdsStrategy() {
        FullPageAdRepository fullPageAdRepository = fullPageAdRepositoryFactory.newCategoryRepository(context);
        return new StandardPageStrategy(context, decoratedIntentFactory, fullPageAdRepository);
    }

    /**
     * Only the generic repository receives the promo slot code; the exhibitor and category
     * repositories are built from the context alone.
     */
    public FullPageAdStrategy newDefaultPageStrategy(String fullPageAdPromoSlotCode) {
        FullPageAdRepository fullPageAdRepository =
            fullPageAdRepositoryFactory.newGenericRepository(context, fullPageAdPromoSlotCode);
        return new StandardPageStrategy(context, decoratedIntentFactory, fullPageAdRepository);
    }

}
