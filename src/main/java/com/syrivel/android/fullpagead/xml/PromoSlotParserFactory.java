/*
 * Builds the promo slot parser used for full-page ads: a page-XML parser wrapped in the category
 * decorator. The category comes from the intent's target parameter and the sentinel from a string
 * resource.
 */
package com.syrivel.android.fullpagead.xml;

import android.content.Context;

import com.syrivel.android.R;
import com.syrivel.android.fullpagead.FullPageAdIntent;
import com.syrivel.atouch.infrastructure.appdriver.PageLoaderFacade;

public class PromoSlotParserFactory {

    public PromoSlotParser newPromoSlotParser(Context context, FullPageAdIntent decoratedIntent) {
        PageLoaderFacade pageLoaderFacade = new PageLoaderFacade(context);
        PromoSlotParser decoratedParser = new AppDriverParser(pageLoaderFacade);
        return newPromoSlotParser(context, decoratedIntent, decoratedParser);
    }

    private PromoSlotParser newPromoSlotParser(Context context, FullPageAdIntent decoratedIntent, PromoSlotParser decoratedParser) {
        // Category and sentinel are read once here and fixed in the decorator; only the page name
        // is supplied later, to parse.
        String category = decoratedIntent.getTargetParameterValue();
        String sentinelValueForCategoryHack = context.getString(R.string.sentinelValueForCategoryHack);
        return new PageWithFullAdParserDecorator(sentinelValueForCategoryHack, category, decoratedParser,context);
    }
}
