/*
 * Lists the promotion slot kinds, each with a database prefix, the id the app driver uses for it,
 * and whether it can be purchased. fromAppDriverPromoId maps a driver id back to its kind and
 * falls back to UNKNOWN when nothing matches.
 */
package com.syrivel.android.core.domain.advertisment;

public enum PromoSlotType {

    FEATURED("feature", "featuredListingPromoSlotId", true),
    EXCLUSIVE("exclusive", "productCategoryBannerPromoSlotId", true),
    UNKNOWN("UNKNOWN", "UNKNOWN", false);

    public final String databasePrefix;
    public final String appDriverPromoId;

    public final boolean isPurchasable;

    PromoSlotType(String databasePrefix, String appDriverPromoId, boolean isPurchasable) {
        this.databasePrefix = databasePrefix;
        this.appDriverPromoId = appDriverPromoId;
        this.isPurchasable = isPurchasable;
    }

    public static PromoSlotType fromAppDriverPromoId(String appDriverPromoId) {
        for (PromoSlotType type : values()) {
            // equals is called on the argument, so a null id throws a NullPointerException instead
            // of returning UNKNOWN.
            if (appDriverPromoId.equals(type.appDriverPromoId)) {
                return type;
            }
        }

        return UNKNOWN;
    }
}
