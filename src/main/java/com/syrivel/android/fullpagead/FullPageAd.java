/*
 * Holds the settings of one full page ad as read from the database rows in FullPageAdDao. The
 * setters are where defaults apply: a null smart action becomes an empty string and a null
 * exhibitor id becomes 1. Strategies then pass every field into the intent that shows the ad.
 */
package com.syrivel.android.fullpagead;

public class FullPageAd {

    private int promoSlotId;
    private int exhibitorId;
    private int displayWeight;
    private int purchasedPromoID;
    /**
     * Read by StandardPageStrategy: when the first ad of a list has a value above 0, every ad may
     * be shown in a chain instead of one picked at random.
     */
    private int closeDelay;
    private String smartAction;

    public int getCloseDelay() {
        return closeDelay;
    }

    public void setCloseDelay(int closeDelay) {
        this.closeDelay = closeDelay;
    }

    public String getSmartAction() {
        return smartAction;
    }

    /**
     * Maps null to an empty string, so after any call the getter returns non-null; before the
     * setter is called the field is still null.
     */
    public void setSmartAction(String smartAction) {
        if (smartAction == null) {
            smartAction = "";
        }
        this.smartAction = smartAction;
    }

    public int getPromoSlotId() {
        return promoSlotId;
    }

    public void setPromoSlotId(int promoSlotId) {
        this.promoSlotId = promoSlotId;
    }

    public int getExhibitorId() {
        return exhibitorId;
    }

    /**
     * Takes a boxed Integer so a missing id can be replaced by 1 before unboxing. The DAO passes a
     * primitive from the cursor, so that default is not reached through it.
     */
    public void setExhibitorId(Integer exhibitorId) {
        if (exhibitorId == null) {
            exhibitorId = 1;
        }
        this.exhibitorId = exhibitorId;
    }

    public int getDisplayWeight() {
        return displayWeight;
    }

    public void setDisplayWeight(int displayWeight) {
        this.displayWeight = displayWeight;
    }

    public void setPurchasedPromoID(int purchasedPromoID) {
        this.purchasedPromoID = purchasedPromoID;
    }

    public int getPurchasedPromoID() {
        return purchasedPromoID;
    }
}
