/*
 * Entity built from a database cursor row that adds an id read from the "id" column; it has no
 * data type, always uses icon index 0, can't be shortlisted, and equals any Category with the same
 * id.
 */
package com.syrivel.android.uicomponents.entitylistview.items;

import android.database.Cursor;

import com.syrivel.android.uicomponents.entitylistview.utilities.DataTypeEnum;
import com.syrivel.infrastructure.android.db.SQLiteQueryUtils;

public class Category extends AbstractEntity {
    protected String id;

    public Category(Cursor cursor) {
        super(cursor);
        id = SQLiteQueryUtils.getStringFromFieldName(cursor, "id");
    }

    public String getId() {
        return id;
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

    @Override
    public boolean equals(Object object) {
        return super.equals(object) || (object instanceof Category && ((Category) object).getId().equals(id));
    }
}
