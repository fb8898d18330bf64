package com.syrivel.android.core.domain.advertisment;

/**
 * One purchased promo (banner or full-page ad) as the show database lists it.
 */
public class BannerDto {
    public String promoSlotID;
    public String exhibitorId;
    public String purchasedPromoID;
    public String smartAction;
}
