/*
 * Reads promo rows from the show database and turns each into a BannerDto. Banners and full-page
 * ads come from two different queries but share one row mapping.
 */
package com.syrivel.android.database;

import android.content.Context;
import android.database.Cursor;

import com.syrivel.android.R;
import com.syrivel.android.core.domain.advertisment.BannerDto;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;

import java.util.List;

/**
 * All purchased banners and full-page ads of the show, whose images are downloaded with the edition.
 */
public class BannerDataProvider {

    public List<BannerDto> findAllBanners(Context context) {
        // The SQL text lives in a string resource, so the query can change without touching this
        // class.
        return SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_select_all_promo_banners).list(BannerDataProvider::toDto);
    }

    public List<BannerDto> findAllFullPageAds(Context context) {
        return SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_select_all_fullpageads).list(BannerDataProvider::toDto);
    }

    /**
     * Reads four text columns by name, so each query must select all of them; a missing column
     * makes getColumnIndex return -1.
     */
    private static BannerDto toDto(Cursor cursor) {
        BannerDto dto = new BannerDto();
        dto.promoSlotID = cursor.getString(cursor.getColumnIndex("promo_slot_id"));
        dto.exhibitorId = cursor.getString(cursor.getColumnIndex("exhibitor_id"));
        dto.purchasedPromoID = cursor.getString(cursor.getColumnIndex("purchased_promo_id"));
        dto.smartAction = cursor.getString(cursor.getColumnIndex("smart_action"));
        return dto;
    }
}
