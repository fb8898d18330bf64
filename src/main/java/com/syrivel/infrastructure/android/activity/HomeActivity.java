/*
 * Extends the page screen with a fallback page id and a one-time splash sequence. onCreate lets
 * the superclass start loading the page. Then, while the edition preference says splash screens
 * were not yet displayed, it reads the ads of the splash promo slot. It starts
 * SplashscreenActivity for a result, with each ad's promo id and close delay plus the sum of the
 * delays. Every page view added to a fragment marks the home as displayed in the container
 * preferences.
 */
package com.syrivel.infrastructure.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.gson.Gson;
import com.squareup.otto.Subscribe;
import com.syrivel.android.R;
import com.syrivel.android.core.container.ContainerPreferencesKt;
import com.syrivel.android.core.container.EditionPreferences;
import com.syrivel.android.fullpagead.FullPageAd;
import com.syrivel.android.fullpagead.repository.FullPageAdDao;
import com.syrivel.atouch.infrastructure.android.application.event.OnEditionResetEvent;
import com.syrivel.common.util.StringUtil;
import com.syrivel.domain.view.IView;
import com.syrivel.infrastructure.android.activity.splashscreen.Splashscreen;
import com.syrivel.infrastructure.android.activity.splashscreen.SplashscreenActivity;

import java.util.List;

/**
 * The edition's home: the page of PAGE_KEY when given, else the main page (R.string.main_page_id).
 * On the first home of an opened edition it shows the edition's splash screens: the ads bought on
 * the splash promo slot (R.string.splashscreen_promo_slot_code), each for its delay.
 */
public class HomeActivity extends PageFragmentActivity {

    private static final int SPLASHSCREEN_REQUEST_CODE = 4721;

    @Override
    protected String getPageId() {
        String pageId = super.getPageId();
        // A null or empty id from the superclass falls back to the main page id, so the home
        // always has a page to load.
        return StringUtil.isNullOrEmpty(pageId) ? getString(R.string.main_page_id) : pageId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!EditionPreferences.INSTANCE.getSplashscreenDisplayed()) {
            showSplashscreens();
        }
    }

    private void showSplashscreens() {
        List<FullPageAd> splashAds = new FullPageAdDao(this).findFullPageAdsFromCode(getString(R.string.splashscreen_promo_slot_code));
        // With no ads on the slot, the splash activity is not started at all.
        if (splashAds.isEmpty()) {
            return;
        }
        Splashscreen[] splashscreens = new Splashscreen[splashAds.size()];
        // Sum of every close delay, e.g. ads closing after 3 and 5 give 8; it is sent alongside
        // the per-ad delays.
        int delays = 0;
        for (int i = 0; i < splashscreens.length; i++) {
            FullPageAd ad = splashAds.get(i);
            splashscreens[i] = new Splashscreen(ad.getPurchasedPromoID(), ad.getCloseDelay());
            delays += ad.getCloseDelay();
        }
        Intent intent = new Intent(this, SplashscreenActivity.class);
        // The array travels as one Gson JSON string under this key, spelled as it stands.
        intent.putExtra("splashcreensData", new Gson().toJson(splashscreens));
        intent.putExtra("delaysData", delays);
        startActivityForResult(intent, SPLASHSCREEN_REQUEST_CODE);
    }

    @Override
    public void afterViewAddedToFragment(IView<View> view) {
        super.afterViewAddedToFragment(view);
        // Runs after the superclass hook for every view added, so the home counts as displayed
        // once its first page view is in place.
        ContainerPreferencesKt.setHomeDisplayed(this);
    }

    // Otto finds only the subscribers declared on the registered object's own class.
    @Override
    @Subscribe
    public void onEditionResetEvent(OnEditionResetEvent event) {
        super.onEditionResetEvent(event);
    }
}
