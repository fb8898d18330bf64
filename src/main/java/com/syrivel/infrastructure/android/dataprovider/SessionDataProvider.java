/*
 * Static lookups on session data: one Session by id, a session name by id, and session counts for
 * a given day or for the whole show. Each is built from a string-resource SQL query through
 * SQLiteQueryFactory.
 */
package com.syrivel.infrastructure.android.dataprovider;

import android.content.Context;
import android.database.Cursor;

import com.syrivel.android.R;
import com.syrivel.domain.entity.Session;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.android.db.SQLiteQueryUtils;

import java.text.ParseException;
import java.util.Date;

public class SessionDataProvider {

    public static Session getSessionByID(Context ctx, Integer pSessionID) {
        return SQLiteQueryFactory.buildShowDataQuery(ctx, R.string.sql_req_select_session)
                .addParam(":id", pSessionID.intValue())
                .applyTemplate((Cursor cursor) -> {
                        // Unlike the marker templates, this lambda moves to the first row itself
                        // and returns null when the cursor has none.
                        if (cursor.moveToFirst()) {
                            Session session = new Session(cursor.getInt(cursor.getColumnIndex("id")), cursor.getString(cursor.getColumnIndex("name")),
                                    cursor.getString(cursor.getColumnIndex("description")), cursor.getString(cursor.getColumnIndex("geozone")),
                                    extractStartTime(cursor, "starttime"), extractStartTime(cursor, "endtime"), cursor.getInt(cursor.getColumnIndex("registration_required")) == 1);
                            return session;
                        } else
                            return null;
                }, null);
    }

    public static String getSessionName(final Context ctx, Integer sessionID) {
        return SQLiteQueryFactory.buildShowDataQuery(ctx, R.string.sql_req_session_name).addParam(":id", sessionID.intValue()).execForString();
    }

    private static Date extractStartTime(Cursor cursor, String columnName) throws ParseException {
        // Any exception while reading or parsing the column, such as unparseable text, makes the
        // time null instead of failing the whole session.
        try {
            return SQLiteQueryUtils.parseDateTime(cursor.getString(cursor.getColumnIndex(columnName)));
        } catch (Exception e) {
            return null;
        }
    }

    public static long getSessionCountForDay(Context ctx, Date pDate) {
        // The date is bound through addDateParam, so its text form is whatever SQLiteQuery uses
        // for dates.
        return SQLiteQueryFactory.buildShowDataQuery(ctx, R.string.sql_req_count_session_for_a_day).addDateParam(":date", pDate).execForLong();
    }

    public static long getSessionCountForShow(Context ctx) {
        return SQLiteQueryFactory.buildShowDataQueryWithNoParameter(ctx, R.string.sql_req_count_session_for_show).execForLong();
    }

}
