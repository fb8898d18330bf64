/*
 * Wraps another promo slot parser. When the wrapped result equals a sentinel value, it is replaced
 * by a promo code looked up in the database for a fixed category; any other result passes through
 * unchanged.
 */
package com.syrivel.android.fullpagead.xml;

import android.content.Context;

import com.syrivel.android.R;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;

class PageWithFullAdParserDecorator implements PromoSlotParser {

    private final PromoSlotParser decoratedParser;
    private final String category;
    private final String sentinelValueForCategoryHack;
    private final Context context;

    PageWithFullAdParserDecorator(String sentinelValueForCategoryHack, String category, PromoSlotParser decoratedParser, Context context) {
        this.decoratedParser = decoratedParser;
        this.sentinelValueForCategoryHack = sentinelValueForCategoryHack;
        this.category = category;
        this.context = context;
    }

    @Override
    public String parse(String nextPage) {
        String promoCodeFromNextPage = decoratedParser.parse(nextPage);
        // The comparison calls equals on the wrapped result, so the wrapped parser must not return
        // null.
        if (promoCodeFromNextPage.equals(sentinelValueForCategoryHack)) {
            promoCodeFromNextPage = findPromoCodeFromCategory(category);
        }
        return promoCodeFromNextPage;
    }

    private String findPromoCodeFromCategory(String category) {
        // Runs the SQL held in a string resource with :categoryID bound to the category and
        // returns its single string result.
        String promoCode = SQLiteQueryFactory.buildShowDataQuery(
                context,
                R.string.sql_req_get_promocode_from_category)
                .addStringParam(":categoryID", category)
                .execForString();
        return promoCode;
    }

}
