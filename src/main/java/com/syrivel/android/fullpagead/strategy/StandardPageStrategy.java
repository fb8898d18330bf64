/*
 * Turns the ads found for a page into activity intents that wrap the original navigation intent.
 * If no ad is found, the incoming intent comes back unchanged. Otherwise the list is cut down to
 * one random ad, unless the first ad has a close delay and the pick-one resource flag is false, in
 * which case every ad is kept. The kept ads are then built into nested intents around the base
 * intent.
 */
package com.syrivel.android.fullpagead.strategy;

import android.content.Context;
import android.content.Intent;

import com.syrivel.android.R;
import com.syrivel.android.fullpagead.FullPageAd;
import com.syrivel.android.fullpagead.repository.FullPageAdRepository;
import com.syrivel.infrastructure.android.broadcastreceiver.decorator.DecoratedIntentFactory;
import com.syrivel.infrastructure.android.broadcastreceiver.decorator.intent.DecoratedIntent;

import java.util.List;

class StandardPageStrategy implements FullPageAdStrategy {

    private final Context context;

    private final DecoratedIntentFactory decoratedIntentFactory;

    private final FullPageAdRepository fullPageAdRepository;

    public StandardPageStrategy(Context context, DecoratedIntentFactory decoratedIntentFactory,
        FullPageAdRepository fullPageAdRepository) {
        this.context = context;
        this.decoratedIntentFactory = decoratedIntentFactory;
        this.fullPageAdRepository = fullPageAdRepository;
    }

    @Override
    public DecoratedIntent applyStrategy(DecoratedIntent baseDecoratedIntent) {
        DecoratedIntent decoratedIntent = baseDecoratedIntent;
        List<FullPageAd> fullPageAdsList = fullPageAdRepository.find(baseDecoratedIntent);
        if (!fullPageAdsList.isEmpty()) {

            // The list is cleared and refilled in place, so the list object returned by the
            // repository is changed.
            if (!hasCloseDelay(fullPageAdsList) || pickOne()) {
                FullPageAd fullPageAd = FullPageAdsUtils.getRandomFullPageAd(fullPageAdsList);
                fullPageAdsList.clear();
                fullPageAdsList.add(fullPageAd);
            }

            // Chain the ads in reverse order so that each ad wraps the next one
            for (int i = fullPageAdsList.size() - 1; i >= 0 ; i--) {
                // Example with ads A and B kept: index 1 builds B's intent around the base intent,
                // then index 0 builds A's intent around B's. The returned intent opens A first and
                // carries B, which carries the original navigation.
                FullPageAd fullPageAd = fullPageAdsList.get(i);
                Intent intent = new FullPageAdIntentBuilder()
                    .setDecoratedIntent(decoratedIntent)
                    .setExhibitorID(fullPageAd.getExhibitorId())
                    .setPromoSlotID(fullPageAd.getPromoSlotId())
                    .setSmartAction(fullPageAd.getSmartAction())
                    .setPurchasedPromoID(fullPageAd.getPurchasedPromoID())
                    .setCloseDelay(fullPageAd.getCloseDelay())
                    .build(context);
                decoratedIntent = decoratedIntentFactory.createActivityIntent(intent);
            }

        }
        return decoratedIntent;
    }

    /**
     * Reads the boolean resource delayed_full_page_ad_pick_one, so a build can choose between one
     * ad and a chain when ads have a close delay.
     */
    private boolean pickOne() {
        return context.getResources().getBoolean(R.bool.delayed_full_page_ad_pick_one);
    }

    /**
     * Only the first ad's delay is checked, and it is treated as a delay only when above 0.
     */
    private boolean hasCloseDelay(List<FullPageAd> fullPageAds) {
        return fullPageAds.get(0).getCloseDelay() > 0;
    }


}
