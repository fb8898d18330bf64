/*
 * Picks the name lookup by target type: exhibitors through a show-database query bound to the id,
 * products, sessions and speakers through their data providers, and any other type gives the empty
 * string.
 */
package com.syrivel.infrastructure.android.service;

import android.content.Context;

import com.syrivel.android.R;
import com.syrivel.domain.Constants;
import com.syrivel.domain.entity.userdata.TargetType;
import com.syrivel.infrastructure.android.dataprovider.ProductDataProvider;
import com.syrivel.infrastructure.android.dataprovider.SessionDataProvider;
import com.syrivel.infrastructure.android.dataprovider.SpeakerDataProvider;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;

/**
 * The display name of an entity of the show database; empty for a type without names.
 */
public class EntityService {

    public static String resolveEntityTargetName(Context context, int targetId, TargetType targetType) {
        switch (targetType) {
            case EXHIBITOR:
                // The query text is the string resource sql_req_exhibitor_name, with the id bound
                // to its :id parameter and the result read as one string.
                return SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_exhibitor_name).addParam(":id", targetId).execForString();
            case PRODUCT:
                return ProductDataProvider.getProductName(context, targetId);
            case SESSION:
                return SessionDataProvider.getSessionName(context, targetId);
            case SPEAKER:
                return SpeakerDataProvider.getSpeakerName(context, targetId);
            default:
                return Constants.EMPTY_STRING;
        }
    }
}
