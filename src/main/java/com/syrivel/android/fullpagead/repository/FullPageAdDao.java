/*
 * Loads full page ads from the local SQLite database by promo slot code, by category or by
 * exhibitor. Each finder runs a string resource query with one named string parameter. The rows
 * are mapped one by one into FullPageAd objects, the cursor is closed, and the list is returned;
 * an empty list is the template's fallback value.
 */
package com.syrivel.android.fullpagead.repository;

import android.content.Context;
import android.database.Cursor;

import com.syrivel.android.R;
import com.syrivel.android.fullpagead.FullPageAd;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;

import java.util.ArrayList;
import java.util.List;

public class FullPageAdDao {

    private Context context;

    public FullPageAdDao(Context context) {
        this.context = context;
    }

    /**
     * Reads the row the cursor is on by column name, so each query must return all six named
     * columns. A null smart_action becomes "" through the setter.
     */
    private FullPageAd castResultToFullPageAd(Cursor cursor) {
        FullPageAd fullPageAd = new FullPageAd();
        fullPageAd.setPromoSlotId(cursor.getInt(cursor.getColumnIndex("promo_slot_id")));
        fullPageAd.setExhibitorId(cursor.getInt(cursor.getColumnIndex("exhibitor_id")));
        fullPageAd.setPurchasedPromoID(cursor.getInt(cursor.getColumnIndex("purchased_promo_id")));
        fullPageAd.setDisplayWeight(cursor.getInt(cursor.getColumnIndex("display_weight")));
        fullPageAd.setSmartAction(cursor.getString(cursor.getColumnIndex("smart_action")));
        fullPageAd.setCloseDelay(cursor.getInt(cursor.getColumnIndex("close_delay")));
        return fullPageAd;
    }

    /**
     * Returns all fullPageAds corresponding to a specific code.
     */
    public List<FullPageAd> findFullPageAdsFromCode(String code) {
        // Same shape as the other finders, with only the query and the parameter changed.
        return SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_get_all_fullpageads_for_code)
            .addStringParam(":code", code)
            .applyTemplate(cursor -> {
                List<FullPageAd> fullPageAdsList = new ArrayList<>();
                // The do-while maps the current row before moving on, so it relies on the cursor
                // already sitting on the first row when the template calls back. With three rows
                // the loop maps rows one, two and three, then stops when moveToNext returns false.
                do {
                    FullPageAd fullPageAd = castResultToFullPageAd(cursor);
                    fullPageAdsList.add(fullPageAd);
                } while (cursor.moveToNext());

                // The callback closes the cursor itself before returning the list.
                cursor.close();
                return fullPageAdsList;
            }, new ArrayList<>());
    }

    /**
     * Returns all full page ads corresponding to an specific category.
     */
    public List<FullPageAd> findFullPageAdsFromCategory(String categoryId) {
        // Binds the category id as a string parameter named ":categoryId"; the rows are mapped the
        // same way as in the code query.
        return SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_get_all_fullpageads_for_category)
            .addStringParam(":categoryId", categoryId)
            .applyTemplate(cursor -> {
                List<FullPageAd> fullPageAdsList = new ArrayList<>();
                do {
                    FullPageAd fullPageAd = castResultToFullPageAd(cursor);
                    fullPageAdsList.add(fullPageAd);
                } while (cursor.moveToNext());

                cursor.close();
                return fullPageAdsList;
            }, new ArrayList<>());
    }

    /**
     * Returns all full page ads corresponding to an specific exhibitor.
     */
    public List<FullPageAd> findFullPageAdsFromExhibitor(String exhibitorId) {
        // Binds the exhibitor id as a string parameter named ":exhibitorId"; the result may hold
        // several ads even though the query resource name is singular.
        return SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_get_fullpagead_from_exhibitor)
            .addStringParam(":exhibitorId", exhibitorId)
            .applyTemplate(cursor -> {
                List<FullPageAd> fullPageAdsList = new ArrayList<>();
                do {
                    FullPageAd fullPageAd = castResultToFullPageAd(cursor);
                    fullPageAdsList.add(fullPageAd);
                } while (cursor.moveToNext());

                cursor.close();
                return fullPageAdsList;
            }, new ArrayList<>());
    }


}
