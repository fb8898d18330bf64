/*
 * Looks up one product's name by id with a show-data query and returns the single string result.
 */
package com.syrivel.infrastructure.android.dataprovider;

import android.content.Context;

import com.syrivel.android.R;
import com.syrivel.infrastructure.android.db.SQLiteQuery;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;

public class ProductDataProvider {
    public static String getProductName(Context ctx, Integer productID) {
        SQLiteQuery query = SQLiteQueryFactory.buildShowDataQuery(ctx, R.string.sql_req_product_name);
        // A null productID fails at intValue() before the parameter is bound.
        return query.addParam(":id", productID.intValue()).execForString();
    }
}
