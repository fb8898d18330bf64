package com.syrivel.android.core.utils

import android.graphics.Color
import timber.log.Timber

object ColorParser {
    private val DEFAULT_COLOR = Color.parseColor("grey")
    private val colors = mutableMapOf<String, Int>()

    /**
     * Parse a HTML formatted color
     * @param color ex: "red", "#ff0000"
     * @return Color int
     */
    @JvmStatic
    fun parseColor(color: String?): Int {
        if (color.isNullOrEmpty()) return DEFAULT_COLOR
        return try {
            // Only successful parses are cached, so an unknown color is parsed and logged again on
            // every call.
            colors.getOrPut(color, { Color.parseColor(color) })
        } catch (e: IllegalArgumentException) {
            Timber.e(IllegalArgumentException("Color \"$color\" is not recognized"))
            DEFAULT_COLOR
        }
    }
}
