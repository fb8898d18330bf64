package com.syrivel.android.map.renderer.providers;

import android.database.Cursor;

/**
 * One row of R.string.sql_req_booth_shortlisted_visited: the booth's foreign id on the floor plan
 * and whether it is a favourite and visited.
 */
public class BoothUserData {
    public final String boothId;
    public boolean favorite;
    public boolean visited;

    public BoothUserData(Cursor cursor) {
        boothId = cursor.getString(cursor.getColumnIndexOrThrow("boothId"));
        favorite = cursor.getInt(cursor.getColumnIndexOrThrow("favorite")) != 0;
        visited = cursor.getInt(cursor.getColumnIndexOrThrow("visited")) != 0;
    }
}
