/*
 * Chooses which full page ad strategy applies to a navigation intent. Checks run in a fixed order:
 * invalid intents get the null strategy, and exhibitor pages get the exhibitor strategy before any
 * promo slot lookup. Other pages map their page id to a promo slot code. A random draw against
 * that code's stored display percentage decides whether anything is shown. A category slot code
 * then picks the category strategy, and any other code picks the default strategy built for that
 * code.
 */
package com.syrivel.android.fullpagead;

import android.content.Context;

import com.syrivel.android.R;
import com.syrivel.android.fullpagead.strategy.FullPageAdStrategy;
import com.syrivel.android.fullpagead.strategy.FullPageAdStrategyFactory;
import com.syrivel.android.fullpagead.xml.PromoSlotParser;
import com.syrivel.infrastructure.android.SmartActionType;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;

import java.util.Random;

class FullPageAdResolver {

    private FullPageAdStrategyFactory strategyFactory;
    private PromoSlotParser promoSlotParser;

    FullPageAdResolver(FullPageAdStrategyFactory strategyFactory, PromoSlotParser promoSlotParser) {
        this.strategyFactory = strategyFactory;
        this.promoSlotParser = promoSlotParser;
    }

    /**
     * Example: a GO_TO intent whose page id maps to a code with percentage 30 reaches the null
     * strategy on about 70 of 100 calls; otherwise it gets the category strategy or the default
     * strategy, depending on the code.
     */
    public FullPageAdStrategy resolveDecoratingStrategy(Context context, FullPageAdIntent decoratedIntent) {
        if (isNotValid(decoratedIntent)) {
            return strategyFactory.newNullStrategy();
        }

        if (isExhibitorPage(context, decoratedIntent)) {
            return strategyFactory.newExhibitorShowRoomStrategy();
        }

        String pageId = decoratedIntent.getPageId();
        String promoSlotCode = promoSlotParser.parse(pageId);

        if (canNotBeDisplayed(context, promoSlotCode)) {
            return strategyFactory.newNullStrategy();
        }

        if (isFullPageAdForCategory(promoSlotCode)) {
            return strategyFactory.newCategoryFullPageAdsStrategy();
        }

        return strategyFactory.newDefaultPageStrategy(promoSlotCode);
    }

    /**
     * An intent is rejected when its action is neither GO_TO nor GO_TO_HOME, or when its "fromAd"
     * extra is true, so a navigation flagged as coming from an ad never leads to another ad.
     */
    private boolean isNotValid(FullPageAdIntent decoratedIntent) {
        return decoratedIntent.isActionNotIn("com.syrivel.android.intent.GO_TO", "com.syrivel.android.intent.GO_TO_HOME") ||
            decoratedIntent.getBoolean("fromAd", false);
    }

    private boolean isFullPageAdForCategory(String fullPageAdPromoSlotCode) {
        return fullPageAdPromoSlotCode.equalsIgnoreCase("fullPageAdCategoryPromoSlotId");
    }

    /**
     * Compares the lower-cased page id exactly with the exhibitor smart action string; the context
     * argument is not used.
     */
    private boolean isExhibitorPage(Context context, FullPageAdIntent decoratedIntent) {
        return SmartActionType.OPEN_EXHIBITOR.action().equals(decoratedIntent.getPageId());
    }

    private boolean canNotBeDisplayed(Context context, String fullPageAdPromoSlotCode) {
        int findFullPageAdDisplayPercentage = findFullPageAdDisplayPercentage(context, fullPageAdPromoSlotCode);

        // nextInt(100) yields 0 to 99, and the ad is shown when the draw is below the
        // percentage. For example, 30 shows on 30 of 100 draws, and 100 or more always shows.
        final int randomSuccessRate = new Random().nextInt(100);

        // When the percentage is 0, every draw from 0 to 99 is at least 0, so the ad is never
        // displayed.
        return randomSuccessRate >= findFullPageAdDisplayPercentage;
    }

    /**
     * Reads the first column of the first row returned by the display frequency query for this
     * code. If there is no row the result is 0, and 0 is also the fallback value given to the
     * template.
     */
    public int findFullPageAdDisplayPercentage(Context context, String code) {

        int displayFrequency = SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_get_promoslot_displayfrequency_from_code)
            .addStringParam(":code", code)
            .applyTemplate(cursor -> {
                int percentage = cursor.moveToFirst() ? cursor.getInt(0) : 0;
                cursor.close();
                return percentage;
            }, 0);

        return displayFrequency;
    }
}
