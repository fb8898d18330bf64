/*
 * A row with only the base columns: data type NONE, icon index 0 and not shortlistable, so it has
 * no shortlist action and uses the first near-me icon.
 */
package com.syrivel.android.uicomponents.entitylistview.items;

import android.database.Cursor;

import com.syrivel.android.uicomponents.entitylistview.utilities.DataTypeEnum;

/**
 * A row of the default kind: a title only.
 */
public class Default extends AbstractEntity {

    public Default(Cursor cursor) {
        super(cursor);
    }

    @Override
    public DataTypeEnum getDataType() {
        return DataTypeEnum.NONE;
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
