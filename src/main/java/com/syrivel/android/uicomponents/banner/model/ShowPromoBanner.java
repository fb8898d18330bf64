package com.syrivel.android.uicomponents.banner.model;

/**
 * A sponsored banner: its image file, what a tap does and the purchase it belongs to (statistics).
 */
public class ShowPromoBanner {

    private final String imagePath;
    private final String onClickSmartAction;
    private final String purchasedPromoID;

    public ShowPromoBanner(String imagePath, String onClickSmartAction, String purchasedPromoID) {
        this.imagePath = imagePath;
        this.onClickSmartAction = onClickSmartAction;
        this.purchasedPromoID = purchasedPromoID;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getOnClickSmartAction() {
        return onClickSmartAction;
    }

    public String getPurchasedPromoID() {
        return purchasedPromoID;
    }
}
