/*
 * Looks up one speaker's name by id with a show-data query and returns it as a string.
 */
package com.syrivel.infrastructure.android.dataprovider;

import android.content.Context;

import com.syrivel.android.R;
import com.syrivel.infrastructure.android.db.SQLiteQuery;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;

public class SpeakerDataProvider {
    public static String getSpeakerName(Context context, Integer id) {
        SQLiteQuery query = SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_speaker_name);
        // A null id fails at intValue() before the parameter is bound.
        return query.addParam(":id", id.intValue()).execForString();
    }
}
