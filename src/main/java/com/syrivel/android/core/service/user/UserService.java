package com.syrivel.android.core.service.user;

import android.content.Context;

import com.syrivel.android.R;
import com.syrivel.android.core.db.dataprovider.DataProviderFactory;

/**
 * Local data kept for the signed-in user.
 */
public class UserService {

    /**
     * Forgets the searches typed by the user (done at logout). The table is created first, so this
     * works before any search was made.
     */
    public static void clearSearchHistory(Context context) {
        DataProviderFactory.getShowDatabase(context).execSQL(context, context.getString(R.string.sql_search_history_create_table));
        DataProviderFactory.getShowDatabase(context).execSQL(context, context.getString(R.string.sql_search_history_clear));
    }
}
