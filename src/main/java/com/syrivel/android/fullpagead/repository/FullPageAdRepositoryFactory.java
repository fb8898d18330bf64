package com.syrivel.android.fullpagead.repository;

import android.content.Context;

import com.syrivel.infrastructure.android.broadcastreceiver.decorator.intent.DecoratedIntent;

/**
 * Repositories of the show database's full-page ads: those of the exhibitor or the category the
 * navigation opens (its targetParameterValue), or those of a promo slot code.
 */
public class FullPageAdRepositoryFactory {

    public FullPageAdRepository newExhibitorRepository(Context context) {
        FullPageAdDao dao = new FullPageAdDao(context);
        return intent -> dao.findFullPageAdsFromExhibitor(targetParameterValue(intent));
    }

    public FullPageAdRepository newCategoryRepository(Context context) {
        FullPageAdDao dao = new FullPageAdDao(context);
        return intent -> dao.findFullPageAdsFromCategory(targetParameterValue(intent));
    }

    public FullPageAdRepository newGenericRepository(Context context, String promoSlotCode) {
        FullPageAdDao dao = new FullPageAdDao(context);
        return intent -> dao.findFullPageAdsFromCode(promoSlotCode);
    }

    private static String targetParameterValue(DecoratedIntent intent) {
        return intent.getOriginalIntent().getExtras().getString("targetParameterValue");
    }
}
