/*
 * Static helpers that read typed values from the current row of a Cursor by column name or index,
 * and convert between SQL date strings and Date objects. Each lookup by name returns a fallback
 * instead of throwing when the column is absent: false, "", -1, a caller-supplied default, or the
 * epoch. Date parsing relies on formats from SimpleDateFormatCache. A failed parse yields either a
 * caller default or the epoch date from getErrorDate.
 */
package com.syrivel.infrastructure.android.db;

import android.database.Cursor;

import com.syrivel.android.core.utils.SimpleDateFormatCache;
import com.syrivel.domain.Constants;

import java.util.Date;

import timber.log.Timber;

public class SQLiteQueryUtils {

    /**
     * The epoch (time 0) is used as the error value for date reads and parses that fail.
     */
    private static Date getErrorDate() {
        return new Date(0);
    }

    /**
     * Any stored value other than 1 reads as false.
     */
    public static boolean getBoolean(Cursor cursor, int columnIndex) {
        return cursor.getInt(columnIndex) == 1;
    }

    public static boolean getBoolean(Cursor cursor, String fieldName) {
        int columnIndex = cursor.getColumnIndex(fieldName);
        if (columnIndex != -1) {
            return getBoolean(cursor, columnIndex);
        }
        return false;
    }

    /**
     * Returns "" when the column is missing. It passes through whatever getString returns for an
     * existing column.
     */
    public static String getStringFromFieldName(Cursor cursor, String fieldName) {
        int columnIndex = cursor.getColumnIndex(fieldName);
        if (columnIndex != -1) {
            return cursor.getString(columnIndex);
        }
        return "";
    }

    public static String getString(Cursor cursor, String fieldName, String defaultValue) {
        // The column check comes first so that a missing column gives defaultValue rather than the
        // "" that getStringFromFieldName would return.
        String value = cursor.getColumnIndex(fieldName) != -1 ? getStringFromFieldName(cursor, fieldName) : null;
        if (value != null) {
            return value;
        } else {
            return defaultValue;
        }
    }

    /**
     * Uses the current time as the fallback.
     */
    public static Date parseDateTime(String dateString) {
        return parseDateTime(dateString, new Date());
    }

    /**
     * Parse errors, including a null string, are swallowed and give defaultValue.
     */
    public static Date parseDateTime(String dateString, Date defaultValue) {
        try {
            return SimpleDateFormatCache.getSQLDateFormat().parse(dateString);
        } catch (Exception e) {
            //Do nothing
        }

        return defaultValue;
    }

    /**
     * A missing column gives "", which fails to parse and so returns defaultValue.
     */
    public static Date parseDateTime(Cursor cursor, String fieldName, Date defaultValue) {
        String dateValue = getStringFromFieldName(cursor, fieldName);
        return parseDateTime(dateValue, defaultValue);
    }

    public static Date parseDate(String dateString) {
        try {
            return SimpleDateFormatCache.getEditionConfigSQLDateFormat().parse(dateString);
        } catch (Exception e) {
            return getErrorDate();
        }
    }

    public static String formatSQLDate(Date date) {
        return SimpleDateFormatCache.getSQLDateFormat().format(date);
    }

    /**
     * Uses a fixed yyyy-MM-dd HH:mm:ss pattern instead of the cached SQL format. A missing column
     * or a failed parse returns the epoch, and only the parse failure is logged.
     */
    public static Date getDateTimeFromFieldName(Cursor cursor, String fieldName) {
        int columnIndex = cursor.getColumnIndex(fieldName);
        if (columnIndex != -1) {
            String dateString = Constants.EMPTY_STRING;
            try {
                dateString = cursor.getString(columnIndex);
                return SimpleDateFormatCache.getSimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss").parse(dateString);
            } catch (Exception e) {
                Timber.e(e, "Cannot parse [%s]", dateString);
            }
        }

        return getErrorDate();
    }

    /**
     * A missing column gives "", which fails to parse and returns the epoch.
     */
    public static Date getDateFromFieldName(Cursor cursor, String fieldName) {
        String dateString = getStringFromFieldName(cursor, fieldName);
        return parseEditionConfigDate(dateString);
    }

    /**
     * Returns -1 for a missing column or an SQL NULL, so a stored -1 cannot be told apart from
     * those cases.
     */
    public static int getInt(Cursor cursor, String fieldName) {
        int columnIndex = cursor.getColumnIndex(fieldName);
        if (columnIndex != -1 && !cursor.isNull(columnIndex)) {
            return cursor.getInt(columnIndex);
        }
        return -1;
    }

    public static Date parseEditionConfigDate(String dateString) {
        return parseDate(dateString);
    }
}
