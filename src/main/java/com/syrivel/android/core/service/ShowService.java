package com.syrivel.android.core.service;

import android.content.Context;
import android.database.Cursor;

import com.syrivel.android.R;
import com.syrivel.android.core.container.ContainerCore;
import com.syrivel.android.core.db.dataprovider.DataProviderFactory;

import java.util.TimeZone;

import timber.log.Timber;

/**
 * Settings of the current show (edition).
 */
public class ShowService {

    private static final String SQL_SHOW_TIME_ZONE =
            "SELECT value FROM edition_config WHERE name = 'time_zone'";

    public static class ShowParameters {

        private final String resourceUrl;

        ShowParameters(String resourceUrl) {
            this.resourceUrl = resourceUrl;
        }

        /**
         * Base URL of the files (logos, images) the show database refers to, ending with "/".
         */
        public String getResourceUrl() {
            return resourceUrl;
        }
    }

    public static ShowParameters resolveShowParameters(Context context) {
        return new ShowParameters(context.getString(R.string.ressource_url, ContainerCore.INSTANCE.getEditionCode()));
    }

    /**
     * Offset of the show's time zone from UTC, in milliseconds ("0" when the show database names no
     * time zone); queries use it as :editionUTCOffset to show times in the show's local time.
     */
    public static String resolveShowUTCOffset(Context context) {
        String timeZoneId = null;
        Cursor cursor = null;
        try {
            cursor = DataProviderFactory.getShowDatabase(context).rawQuery(SQL_SHOW_TIME_ZONE, null);
            if (cursor.moveToFirst()) {
                timeZoneId = cursor.getString(0);
            }
        } catch (Exception e) {
            Timber.w(e, "No show time zone");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (timeZoneId == null || timeZoneId.isEmpty()) {
            return "0";
        }
        return String.valueOf(TimeZone.getTimeZone(timeZoneId).getOffset(System.currentTimeMillis()));
    }
}
