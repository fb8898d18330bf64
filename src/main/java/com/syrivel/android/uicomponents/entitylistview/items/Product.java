package com.syrivel.android.uicomponents.entitylistview.items;

import android.database.Cursor;

import com.syrivel.android.uicomponents.entitylistview.utilities.DataTypeEnum;

/**
 * A product row: like a deal row (exhibitor name, image path), shortlisted as a product.
 */
public class Product extends Deal {

    public Product(Cursor cursor) {
        super(cursor);
    }

    @Override
    public DataTypeEnum getDataType() {
        return DataTypeEnum.PRODUCT;
    }
}
