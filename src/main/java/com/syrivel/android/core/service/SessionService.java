/*
 * Loads one Session by id from the show data database. It binds the id into a named SQL query and
 * maps the first result row into a Session, returning null when no row comes back.
 */
package com.syrivel.android.core.service;

import android.content.Context;

import com.syrivel.android.R;
import com.syrivel.domain.entity.Session;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.android.db.SQLiteQueryUtils;

public class SessionService {

    /**
     * Column names read from the cursor in getSessionByID.
     */
    public static final String START_COLUMN = "starttime";
    public static final String END_COLUMN = "endtime";
    public static final String REGISTRATION_REQUIRED = "registration_required";
    public static final String LOCATION_COLUMN = "geozone";

    public static Session getSessionByID(Context context, String id) {


        // The string id is bound to the query's :id placeholder.
        return SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_select_session)
                .addStringParam(":id", id)
                .applyTemplate(cursor -> {
                    Session session = null;
                    // Only the first row is read. An empty result leaves session null, and that
                    // null is what the method returns.
                    if (cursor.moveToFirst()) {
                        // Start and end are parsed from their string columns by
                        // SQLiteQueryUtils.parseDateTime. Registration counts as required only
                        // when the column equals exactly 1, so 0 or 2 both give false.
                        session = new Session(cursor.getInt(cursor.getColumnIndex("id")),
                                cursor.getString(cursor.getColumnIndex("name")),
                                cursor.getString(cursor.getColumnIndex("description")),
                                cursor.getString(cursor.getColumnIndex(LOCATION_COLUMN)),
                                SQLiteQueryUtils.parseDateTime(cursor.getString(cursor.getColumnIndex(START_COLUMN))),
                                SQLiteQueryUtils.parseDateTime(cursor.getString(cursor.getColumnIndex(END_COLUMN))),
                                1 == cursor.getInt(cursor.getColumnIndex(REGISTRATION_REQUIRED)));
                    }
                    return session;
                }, null);
    }

}
