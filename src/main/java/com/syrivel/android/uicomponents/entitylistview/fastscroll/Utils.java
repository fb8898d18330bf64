/*
 * Converts dp and sp sizes to pixels with the given resources' display metrics, truncating the
 * float result toward zero.
 */
package com.syrivel.android.uicomponents.entitylistview.fastscroll;

import android.content.res.Resources;
import android.util.TypedValue;

/**
 * Utility class.
 */
public class Utils {
    public static int DpToPx(Resources resources, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }

    public static int SpToPx(Resources resources, float sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, resources.getDisplayMetrics());
    }
}
