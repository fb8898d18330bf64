package com.syrivel.android.uicomponents.entitylistview.items;

import android.database.Cursor;

import com.syrivel.infrastructure.android.db.SQLiteQueryUtils;

/**
 * A shortlisted exhibitor with the id of its booth (column boothId) and the walking distance to it
 * in metres, unknown (Integer.MAX_VALUE, sorted last) until the distance service answers.
 */
public class ExhibitorShortlist extends Exhibitor {

    public static final int UNKNOWN_DISTANCE = Integer.MAX_VALUE;

    private final String boothId;
    private int distance = UNKNOWN_DISTANCE;

    public ExhibitorShortlist(Cursor cursor) {
        super(cursor);
        boothId = SQLiteQueryUtils.getStringFromFieldName(cursor, "boothId");
    }

    public String getBoothId() {
        return boothId;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }
}
