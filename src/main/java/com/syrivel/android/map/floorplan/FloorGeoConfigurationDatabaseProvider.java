/*
 * Loads each geo configuration row of the show database into the inherited provider while
 * constructing. Rows are read by column position, so the query's column order must match the
 * constructor's parameter order. A failure while reading is logged and the rows already added are
 * kept; the cursor is closed in every case.
 */
package com.syrivel.android.map.floorplan;

import android.content.Context;
import android.database.Cursor;

import com.syrivel.android.R;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;

import timber.log.Timber;

/**
 * The geo configurations of the floors, read from the show database
 * (R.string.sql_req_select_floor_geo_configurations). A floor without a row gets the fake one of
 * {@link FloorGeoConfigurationProvider}.
 */
public class FloorGeoConfigurationDatabaseProvider extends FloorGeoConfigurationProvider {

    public FloorGeoConfigurationDatabaseProvider(Context context) {
        Cursor cursor = null;
        try {
            cursor = SQLiteQueryFactory.buildShowDataCursor(context, context.getString(R.string.sql_req_select_floor_geo_configurations));
            // Columns 0 to 11 map in order to name, altitude, latX, latY, lonX, lonY, offsetX,
            // offsetY, image width, image height, pixels per meter and bearing.
            while (cursor.moveToNext()) {
                add(new FloorGeoConfiguration(cursor.getString(0), cursor.getDouble(1),
                        cursor.getDouble(2), cursor.getDouble(3), cursor.getDouble(4), cursor.getDouble(5),
                        cursor.getDouble(6), cursor.getDouble(7), cursor.getInt(8), cursor.getInt(9),
                        cursor.getDouble(10), cursor.getDouble(11)));
            }
        } catch (Exception e) {
            // Caught so a broken table leaves the floors read so far instead of making
            // construction throw.
            Timber.e(e);
        } finally {
            // Null when building the cursor itself threw.
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
