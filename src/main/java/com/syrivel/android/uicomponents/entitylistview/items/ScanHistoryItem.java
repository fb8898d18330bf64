/*
 * A scan history row: the base columns plus the otherInfo column, with data type SCAN_HISTORY,
 * icon index 0 and no shortlisting.
 */
package com.syrivel.android.uicomponents.entitylistview.items;

import android.database.Cursor;

import com.syrivel.android.uicomponents.entitylistview.utilities.DataTypeEnum;
import com.syrivel.infrastructure.android.db.SQLiteQueryUtils;

/**
 * A scan history row: the scan's info as name and its other info (column otherInfo).
 */
public class ScanHistoryItem extends AbstractEntity {

    /**
     * Shown as the second line by ScanHistoryViewAdapter.
     */
    public final String otherInfo;

    public ScanHistoryItem(Cursor cursor) {
        super(cursor);
        otherInfo = SQLiteQueryUtils.getStringFromFieldName(cursor, "otherInfo");
    }

    @Override
    public DataTypeEnum getDataType() {
        return DataTypeEnum.SCAN_HISTORY;
    }

    @Override
    public int getIconIndex() {
        return 0;
    }

    @Override
    public boolean isShortlistable() {
        return false;
    }
}
