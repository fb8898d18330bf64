/*
 * Chooses how an activity result is handled by comparing the request code with ResultCodeType
 * ordinals.
 */
package com.syrivel.infrastructure.android.view.map.handler;

import android.content.Context;
import android.content.Intent;

import com.syrivel.infrastructure.android.activity.map.ResultCodeType;

/**
 * Resolves which IntentResultHandler should be used
 *
 */
public class IntentResultHandlerResolver {

    private static final String RESULT_CODE_TYPE_KEY = "RESULT_CODE_TYPE_KEY";

    public static IntentResultHandler resolve(int requestCode, Context context, Intent data){
        // Unmatched codes keep IntentResultHandler.NULL, so callers never receive null. Because
        // codes are matched by ordinal, reordering the ResultCodeType constants changes which code
        // selects which handler.
        IntentResultHandler resultHandler = IntentResultHandler.NULL;
        if (ResultCodeType.LOCATION_SEARCH_TYPE.ordinal() == requestCode) {
            resultHandler = new SearchIntentResultHandler(context, data);
        } else if(ResultCodeType.WAY_FINDING_TYPE.ordinal() == requestCode) {
            resultHandler = new WayFindingIntentResultHandler(context, data);
        }
        return resultHandler;
    }
}
