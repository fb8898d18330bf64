package com.syrivel.infrastructure.android.view.utils;

import android.content.res.Resources;
import android.content.res.TypedArray;

public class StyleUtils {

    /**
     * The android:shadowColor item of the style, or 0 when the style sets none.
     */
    public static int getColorFromXmlStyles(int styleRes, Resources resources) {
        TypedArray values = resources.newTheme().obtainStyledAttributes(styleRes, new int[]{android.R.attr.shadowColor});
        try {
            return values.getColor(0, 0);
        } finally {
            values.recycle();
        }
    }
}
