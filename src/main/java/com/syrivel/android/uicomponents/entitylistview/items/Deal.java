package com.syrivel.android.uicomponents.entitylistview.items;

import android.database.Cursor;

import com.syrivel.android.uicomponents.entitylistview.utilities.DataTypeEnum;
import com.syrivel.infrastructure.android.db.SQLiteQueryUtils;

/**
 * A deal row: its exhibitor's name and an image path relative to the show's resource URL
 * (columns exhibitorName, imagePath, icon_index).
 */
public class Deal extends AbstractEntity {

    public final String exhibitorName;
    public final String imagePath;
    private final int iconIndex;

    public Deal(Cursor cursor) {
        super(cursor);
        exhibitorName = SQLiteQueryUtils.getStringFromFieldName(cursor, "exhibitorName");
        imagePath = SQLiteQueryUtils.getStringFromFieldName(cursor, "imagePath");
        iconIndex = SQLiteQueryUtils.getInt(cursor, "icon_index");
    }

    @Override
    public DataTypeEnum getDataType() {
        return DataTypeEnum.EXHIBITOR_DEAL;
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
