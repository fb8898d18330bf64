package com.syrivel.suggestion;

import android.content.Context;

import com.syrivel.android.R;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;

/**
 * How far "near me" reaches, in the show database's coordinates: the edition setting
 * (R.string.sql_req_select_near_me_range), 100 when it is not set.
 */
public class NearMeRangeResolver {

    private static final long DEFAULT_RANGE = 100;

    public long resolve(Context context) {
        try {
            return Long.parseLong(SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_select_near_me_range).execForString());
        } catch (Exception e) {
            return DEFAULT_RANGE;
        }
    }
}
