package com.syrivel.android.fullpagead.view;

import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.atouch.domain.ad.ImageResourceProvider;

import timber.log.Timber;

/**
 * Shows the ad image chosen for the screen and handles leaving the ad: on to the next page, or to
 * the ad's smart action or exhibitor page when it is tapped.
 */
class FullPageAdPresenter {

    private static final int NO_EVENT_MENU = 0;

    private final FullPageAdView view;
    private final FullPageAdvertisementService service;
    private final ImageResourceProvider imageResourceProvider;

    FullPageAdPresenter(FullPageAdView view, FullPageAdvertisementService service, ImageResourceProvider imageResourceProvider) {
        this.view = view;
        this.service = service;
        this.imageResourceProvider = imageResourceProvider;
    }

    /**
     * Without an image that can be shown, the ad is skipped.
     */
    void displayExhibitorAd() {
        final boolean[] displayed = {false};
        imageResourceProvider.queryAdImages(String.valueOf(service.getPurchasedPromoID()))
                .applyOnSuccessfullyResult(image -> {
                    try {
                        view.setAdImage(image);
                        displayed[0] = true;
                    } catch (UnableToLoadImageException e) {
                        Timber.w("Unable to load full page ad image %s", image.getImagePath());
                    }
                });
        if (!displayed[0]) {
            goToNextPage();
        }
    }

    void goToNextPage() {
        service.goToNextPage(service.getNextPageName(), NO_EVENT_MENU);
        view.close();
    }

    /**
     * The ad's smart action wins over its exhibitor; an ad with neither just goes on.
     */
    void handleFullPageAdClick() {
        String smartAction = service.getSmartAction();
        if (StringUtils.isNotNullAndNotEmpty(smartAction)) {
            service.executeSmartAction(smartAction);
        } else if (service.getExhibitorId() > 0) {
            service.goToExhibitorPage(service.getExhibitorId());
        } else {
            service.goToNextPage(service.getNextPageName(), NO_EVENT_MENU);
        }
        view.close();
    }
}
