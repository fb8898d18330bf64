package com.syrivel.android.fullpagead.view;

/**
 * The ad being shown and where its screen can lead.
 */
interface FullPageAdvertisementService {

    int getExhibitorId();

    int getPromoID();

    int getPurchasedPromoID();

    int getCloseDelay();

    String getSmartAction();

    String getNextPageName();

    void goToExhibitorPage(int exhibitorId);

    void executeSmartAction(String action);

    /**
     * Resumes the navigation the ad was shown before.
     */
    void goToNextPage(String pageKey, int eventMenuID);
}
