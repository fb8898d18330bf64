/*
 * Picks one ad uniformly at random from the list; an empty list makes nextInt throw
 * IllegalArgumentException, so callers pass a non-empty list.
 */
package com.syrivel.android.fullpagead.strategy;

import com.syrivel.android.fullpagead.FullPageAd;

import java.util.List;
import java.util.Random;

class FullPageAdsUtils {

    public static FullPageAd getRandomFullPageAd(List<FullPageAd> fullPageAds) {
        Random rand = new Random();
        int numberOfElements = fullPageAds.size();
        return fullPageAds.get(rand.nextInt(numberOfElements));
    }
}
