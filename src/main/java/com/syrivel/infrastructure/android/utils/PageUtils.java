package com.syrivel.infrastructure.android.utils;

import android.app.Activity;
import android.content.Context;

import com.syrivel.common.util.StringUtil;

public class PageUtils {



    public static String resolveEntityId(Context context) {
        return resolvePageParameter(context, "targetParameterValue");
    }

    /**
     * Get the named page parameter from the intent of the activity context. Return empty string
     * when it cannot be read.
     * @param presenterContext
     * @return
     */
    public static String resolvePageParameter(Context presenterContext, String parameterId) {
        // A non-Activity context or a null intent lands in the catch and yields an empty string. A
        // missing extra returns null instead.
        try {
            Activity act = (Activity) presenterContext;
            return act.getIntent().getStringExtra(parameterId);
        }catch (Exception exc) {
            return StringUtil.EMPTY_STRING;
        }
    }
}
