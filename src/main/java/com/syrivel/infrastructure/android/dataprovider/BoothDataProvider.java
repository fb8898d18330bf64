package com.syrivel.infrastructure.android.dataprovider;

import android.content.Context;

import com.syrivel.android.R;
import com.syrivel.domain.entity.Booth;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;

import java.util.List;

/**
 * Booths of the show database (id, shape id on its floor, floor plan).
 */
public class BoothDataProvider {

    private final Context context;

    public BoothDataProvider(Context context) {
        this.context = context;
    }

    /** The booth with that database id, or null. */
    public Booth getBoothByID(String id) {
        return first(SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_select_booth_by_id)
                .list(BoothDataProvider::toBooth, id));
    }

    /** The booth drawn with that shape id, or null. */
    public Booth getBoothByForeignID(String foreignId) {
        return first(SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_select_booth_by_foreign_id)
                .list(BoothDataProvider::toBooth, foreignId));
    }

    /** The booths of the exhibitors the user shortlisted. */
    public List<Booth> getAllFavoriteBooth() {
        return SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_select_favorite_booths)
                .list(BoothDataProvider::toBooth);
    }

    private static Booth toBooth(android.database.Cursor cursor) {
        return new Booth(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getString(3));
    }

    private static <T> T first(List<T> rows) {
        return rows.isEmpty() ? null : rows.get(0);
    }
}
