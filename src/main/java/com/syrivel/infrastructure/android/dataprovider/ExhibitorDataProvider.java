package com.syrivel.infrastructure.android.dataprovider;

import android.content.Context;
import android.database.Cursor;

import com.syrivel.android.R;
import com.syrivel.domain.entity.Exhibitor;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;

import java.util.List;

/**
 * Exhibitors of the show database with the shape id of their booth ("" without booth).
 */
public class ExhibitorDataProvider {

    private final Context context;

    public ExhibitorDataProvider(Context context) {
        this.context = context;
    }

    /** The exhibitor with that id (with its first booth), or null. */
    public static Exhibitor getExhibitorByID(Context context, String id) {
        List<Exhibitor> exhibitors = SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_select_exhibitor_by_id)
                .list(ExhibitorDataProvider::toExhibitor, id);
        return exhibitors.isEmpty() ? null : exhibitors.get(0);
    }

    /** The exhibitors at the booth drawn with that shape id. */
    public List<Exhibitor> getExhibitorsInBoothID(String boothForeignId) {
        return SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_select_exhibitors_by_booth_foreign_id)
                .list(ExhibitorDataProvider::toExhibitor, boothForeignId);
    }

    private static Exhibitor toExhibitor(Cursor cursor) {
        return new Exhibitor(cursor.getInt(0), cursor.getString(1), cursor.isNull(2) ? "" : cursor.getString(2));
    }
}
