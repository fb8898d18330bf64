package com.syrivel.android.uicomponents.entitylistview.items;

import android.database.Cursor;

import com.syrivel.android.uicomponents.entitylistview.utilities.DataTypeEnum;
import com.syrivel.infrastructure.android.db.SQLiteQueryUtils;

/**
 * A note row: the name of the annotated entity and the note text (column text).
 */
public class Note extends AbstractEntity {

    public final String text;

    public Note(Cursor cursor) {
        super(cursor);
        text = SQLiteQueryUtils.getStringFromFieldName(cursor, "text");
    }

    @Override
    public DataTypeEnum getDataType() {
        return DataTypeEnum.NOTE;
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
