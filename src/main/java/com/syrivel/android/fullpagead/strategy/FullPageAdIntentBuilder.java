/*
 * Collects an ad's ids, smart action and close delay, together with the intercepted navigation,
 * then packs them as extras into an intent for FullPageAdActivity. Setters return the builder so
 * calls can be chained, and setDecoratedIntent must be called before build.
 */
package com.syrivel.android.fullpagead.strategy;

import android.content.Context;
import android.content.Intent;

import com.syrivel.android.fullpagead.view.FullPageAdActivity;
import com.syrivel.infrastructure.android.broadcastreceiver.decorator.intent.DecoratedIntent;

/**
 * The intent of the full-page ad screen, carrying the ad and the navigation to resume after it.
 */
class FullPageAdIntentBuilder {

    /**
     * The intercepted navigation: build reads its PAGE_KEY extra and also passes it along whole.
     */
    private DecoratedIntent decoratedIntent;
    private int exhibitorID;
    private int promoSlotID;
    private String smartAction;
    private int purchasedPromoID;
    /**
     * Fields left unset go out as 0, and an unset smart action goes out as null.
     */
    private int closeDelay;

    FullPageAdIntentBuilder setDecoratedIntent(DecoratedIntent decoratedIntent) {
        this.decoratedIntent = decoratedIntent;
        return this;
    }

    FullPageAdIntentBuilder setExhibitorID(int exhibitorID) {
        this.exhibitorID = exhibitorID;
        return this;
    }

    FullPageAdIntentBuilder setPromoSlotID(int promoSlotID) {
        this.promoSlotID = promoSlotID;
        return this;
    }

    FullPageAdIntentBuilder setSmartAction(String smartAction) {
        this.smartAction = smartAction;
        return this;
    }

    FullPageAdIntentBuilder setPurchasedPromoID(int purchasedPromoID) {
        this.purchasedPromoID = purchasedPromoID;
        return this;
    }

    FullPageAdIntentBuilder setCloseDelay(int closeDelay) {
        this.closeDelay = closeDelay;
        return this;
    }

    Intent build(Context context) {
        Intent intent = new Intent(context, FullPageAdActivity.class);
        intent.putExtra("exhibitorId", exhibitorID);
        intent.putExtra("promoslotid", promoSlotID);
        intent.putExtra("purchasedPromoID", purchasedPromoID);
        intent.putExtra("closeDelay", closeDelay);
        intent.putExtra("smartAction", smartAction);
        // Reads the original intent's extras; when it carries none, getExtras returns null and
        // this line throws.
        intent.putExtra("nextPage", decoratedIntent.getOriginalIntent().getExtras().getString("PAGE_KEY"));
        intent.putExtra("DECORATE_INTENT_KEY", decoratedIntent);
        return intent;
    }
}
