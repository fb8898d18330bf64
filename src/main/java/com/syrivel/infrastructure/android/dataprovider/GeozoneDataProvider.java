package com.syrivel.infrastructure.android.dataprovider;

import android.content.Context;

import com.syrivel.android.R;
import com.syrivel.domain.entity.Geozone;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;

import java.util.List;

/**
 * Geozones (booths and rooms drawn on the floors) of the show database.
 */
public final class GeozoneDataProvider {

    private GeozoneDataProvider() {
    }

    /** The geozone drawn with that shape id (type "Booth" or "Room"), or null. */
    public static Geozone getGeozoneByForeignID(Context context, String foreignId) {
        List<Geozone> geozones = SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_select_geozone_by_foreign_id)
                .list(cursor -> new Geozone(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3)), foreignId);
        return geozones.isEmpty() ? null : geozones.get(0);
    }
}
