/*
 * Loads each booth's favorite and visited flags for one floor plan from a SQL query and keeps them
 * in a concurrent map keyed by the floor element they belong to. loadFromDatabase empties the map
 * and then refills it row by row. getUserData hands out that same live map, so callers see each
 * later reload. The helper checks read the two flags of an entry, and ViewMode lists the display
 * choices for these flags.
 */
package com.syrivel.android.map.renderer.providers;

import android.content.Context;
import android.database.Cursor;

import com.syrivel.android.R;
import com.syrivel.android.map.floorplan.FloorElement;
import com.syrivel.android.map.floorplan.FloorPlan;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;

import java.util.concurrent.ConcurrentHashMap;

import timber.log.Timber;

public class BoothUserDataProvider {
    private final Context context;
    private final ConcurrentHashMap<FloorElement, BoothUserData> userData = new ConcurrentHashMap<>();

    public BoothUserDataProvider(final Context context) {
        this.context = context;
    }

    public void loadFromDatabase(final FloorPlan floorPlan) {
        // The map is emptied before querying, so a failure part way through leaves only the rows
        // read before it.
        userData.clear();

        String sql;
        Cursor cursor = null;

        try {
            // The ":foreignid" placeholder in the SQL string resource is replaced by plain text
            // substitution with this floor's id.
            sql = context.getResources().getString(R.string.sql_req_booth_shortlisted_visited).replace(":foreignid", floorPlan.getFloorId());
            cursor = SQLiteQueryFactory.buildShowDataCursor(context, sql);
            if (cursor.moveToFirst()) {
                do {
                    BoothUserData currentBoothUserData = new BoothUserData(cursor);
                    FloorElement booth = floorPlan.getBoothById(currentBoothUserData.boothId);

                    // A row is skipped if its booth id is not on this floor plan or if it has
                    // neither flag set.
                    if(booth != null && (currentBoothUserData.favorite || currentBoothUserData.visited)) {
                        // Merge with flags already collected for the same booth
                        BoothUserData entry = userData.get(booth);
                        if (entry != null) {
                            // Example: a first row with only favorite set and a second row with
                            // only visited set for the same booth leave one entry with both flags
                            // true.
                            currentBoothUserData.favorite = currentBoothUserData.favorite || entry.favorite;
                            currentBoothUserData.visited = currentBoothUserData.visited || entry.visited;
                        }
                        userData.put(booth, currentBoothUserData);
                    }
                } while (cursor.moveToNext());
            }
        } catch(Exception e) {
            // Any exception ends the row loop; the entries stored so far stay in the map.
            Timber.e(e);
        } finally {
            // The cursor is closed in the finally block, whether reading ended normally or by an
            // exception.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    /**
     * This is the live map, not a copy, so a later loadFromDatabase clears and refills what
     * callers hold.
     */
    public ConcurrentHashMap<FloorElement, BoothUserData> getUserData() {
        return userData;
    }

    public boolean isFavorite(BoothUserData boothUserData) {
        return boothUserData.favorite;
    }

    public boolean isVisited(BoothUserData boothUserData) {
        return boothUserData.visited;
    }

    public boolean isFavoriteAndVisited(BoothUserData boothUserData) {
        return boothUserData.favorite && boothUserData.visited;
    }

    public enum ViewMode {
        MAP_ONLY,
        FAVORITE,
        VISITED,
        BOTH
    }
}
