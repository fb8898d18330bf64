package com.syrivel.data.utils

import android.content.Context
import com.syrivel.android.R
import com.syrivel.android.core.container.getUserCurrentLocalePref
import com.syrivel.android.core.utils.SimpleDateFormatCache
import java.util.Date
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import timber.log.Timber

object DateUtils : KoinComponent {

    /**
     * Resolved from Koin on first use, so Koin must be started before any formatting or before
     * use24HourFormat is read.
     */
    private val context: Context by inject()

    private val countriesSupporting24HourFormat = arrayOf("FR")

    /**
     * Evaluated once, on first read. Later changes to the locale preference are not picked up.
     * Only the country code "FR" turns it on.
     */
    val use24HourFormat: Boolean by lazy {
        countriesSupporting24HourFormat.contains(getUserCurrentLocalePref(context).country)
    }

    /**
     * Format the date according to the date_format_param.
     *
     * @param date        A Date instance
     * @param date_format_param The format as String.
     * @return The formatted date as String.
     */
    private fun formatDate(date: Date, date_format_param: String): String {
        return SimpleDateFormatCache.getSimpleDateFormat(
            date_format_param
        ).format(date)
    }

    /**
     * Recover the format from a string resource.
     *
     * @return A string
     */
    private fun getFormat(param: Int): String {
        // Patterns are read from string resources on every call, so each format can differ per
        // locale resource.
        return context.getString(param)
    }

    /**
     * Parse a String into a Date according to format.
     * @param date   The date as String
     * @param format The format of date as String
     * @return A Date instance, or null if parsing failed
     */
    fun parseDate(date: String, format: String): Date? {
        // Any exception thrown while getting the formatter or parsing is logged, and the method
        // returns null instead of throwing.
        var paramsDate: Date? = null
        try {
            paramsDate = SimpleDateFormatCache.getSimpleDateFormat(format).parse(date)
        } catch (e: Exception) {
            Timber.e(e)
        }
        return paramsDate
    }

    fun formatLongWeekdayLongMonth(date: Date): String {
        val date_format_param = getFormat(R.string.date_format_weekdaylong_monthlong_day)
        return formatDate(date, date_format_param)
    }

    fun formatShortDayShortMonth(date: Date): String {
        val date_format_param = getFormat(R.string.date_format_weekdayshort_monthshort_day)
        return formatDate(date, date_format_param)
    }

    fun formatShortDayShortMonthYear(date: Date): String {
        val date_format_param = getFormat(R.string.date_format_weekdayshort_monthshort_day_year)
        return formatDate(date, date_format_param)
    }

    fun formatShortDayShortMonthAndHour(date: Date): String {
        val date_format_param =
            getFormat(R.string.date_format_weekdayshort_monthshort_day_hour_minute)
        return formatDate(date, date_format_param)
    }

    fun formatHourOnly(date: Date): String {
        val format = getFormat(R.string.date_format_hour_only)
        return formatDate(date, format)
    }

    fun formatHourMinute(date: Date): String {
        val format = getFormat(R.string.date_format_hour_minute)
        return formatDate(date, format)
    }

    fun formatHourAndWeekDayName(date: Date): String {
        val format = getFormat(R.string.date_format_hour_weekday)
        return formatDate(date, format)
    }

    fun formatLongWeekdayLongMonthAndHour(date: Date): String {
        val format = getFormat(R.string.date_format_weekdaylong_monthlong_day_hour_minute)
        return formatDate(date, format)
    }

    fun formatLongMonthAndHour(date: Date): String {
        val format = getFormat(R.string.date_format_monthlong_day_number_hour_minute)
        return formatDate(date, format)
    }

    fun formatHourExtensionOnly(date: Date): String {
        val format = getFormat(R.string.date_format_am_pm)
        return formatDate(date, format)
    }
}
