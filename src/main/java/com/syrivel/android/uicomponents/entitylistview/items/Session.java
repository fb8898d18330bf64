/*
 * A session row read from the cursor's current row: start and end times, location, free flag, time
 * colour, icon index and the sherpa key. Whether the session is in the agenda starts from that key
 * and can then be changed through setInAgenda. It is shortlistable as SESSION.
 */
package com.syrivel.android.uicomponents.entitylistview.items;

import android.database.Cursor;
import android.text.TextUtils;

import com.syrivel.android.uicomponents.entitylistview.utilities.DataTypeEnum;
import com.syrivel.infrastructure.android.db.SQLiteQueryUtils;

import java.util.Date;

/**
 * A session row: start and end (SQL date times), location, free or paid, time colour, icon index,
 * and the sherpa key of its agenda entry when the user has one (columns startDate, endDate,
 * location, free, timeTextColor, icon_index, sherpaKey).
 */
public class Session extends AbstractEntity {

    private final Date startDate;
    /**
     * Filled from the endDate column, though the field and its getter say endTime.
     */
    private final Date endTime;
    private final String location;
    private final boolean free;
    private final String timeTextColor;
    private final int iconIndex;
    private final String sherpaKey;
    /**
     * Not final: starts from the sherpa key but can change later, and the key is not updated with
     * it.
     */
    private boolean inAgenda;

    public Session(Cursor cursor) {
        super(cursor);
        startDate = SQLiteQueryUtils.parseDateTime(SQLiteQueryUtils.getStringFromFieldName(cursor, "startDate"));
        endTime = SQLiteQueryUtils.parseDateTime(SQLiteQueryUtils.getStringFromFieldName(cursor, "endDate"));
        location = SQLiteQueryUtils.getStringFromFieldName(cursor, "location");
        free = SQLiteQueryUtils.getBoolean(cursor, "free");
        timeTextColor = SQLiteQueryUtils.getStringFromFieldName(cursor, "timeTextColor");
        // Index into the near-me icon arrays of AbstractEntity, which hold five icons each (0 to
        // 4).
        iconIndex = SQLiteQueryUtils.getInt(cursor, "icon_index");
        sherpaKey = SQLiteQueryUtils.getStringFromFieldName(cursor, "sherpaKey");
        // A null or empty key gives false, and any other key gives true; after setInAgenda,
        // existsInAgenda can disagree with getSherpaKey.
        inAgenda = !TextUtils.isEmpty(sherpaKey);
    }

    public Date getStartDate() {
        return startDate;
    }

    public Date getEndTime() {
        return endTime;
    }

    public String getLocation() {
        return location;
    }

    public boolean isFree() {
        return free;
    }

    public String getTimeTextColor() {
        return timeTextColor;
    }

    public String getSherpaKey() {
        return sherpaKey;
    }

    /**
     * Returns the flag, not a fresh check of the sherpa key.
     */
    public boolean existsInAgenda() {
        return inAgenda;
    }

    public void setInAgenda(boolean inAgenda) {
        this.inAgenda = inAgenda;
    }

    @Override
    public DataTypeEnum getDataType() {
        return DataTypeEnum.SESSION;
    }

    @Override
    public int getIconIndex() {
        return iconIndex;
    }

    @Override
    public boolean isShortlistable() {
        return true;
    }
}
