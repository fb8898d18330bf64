package com.syrivel.android.uicomponents.entitylistview.items;

import android.content.Context;

import com.syrivel.infrastructure.plist.XMLNode;

/**
 * Product rows: the deal row layout (name, exhibitor, image) over Product entities.
 */
public class ProductViewAdapter extends DealViewAdapter {

    public ProductViewAdapter(final Context context, final XMLNode node) {
        super(context, node);
    }

    @Override
    public Class getEntityClass() {
        return Product.class;
    }
}
