/*
 * Builds the agenda's ordered day list around the show: a configured number of build-up days
 * before the show start, one captioned show day per calendar day of the show, then a configured
 * number of break-down days. A single Calendar advances one day per entry across all three loops,
 * so the loop order fixes both the dates and the list order.
 */
package com.syrivel.infrastructure.android.dataprovider

import android.content.Context
import com.syrivel.android.R
import com.syrivel.data.local.ResourceUtils
import com.syrivel.domain.entity.AgendaDay
import com.syrivel.infrastructure.android.activity.permission.PermissionManager
import java.util.Calendar
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

object NewAgendaDataProvider : KoinComponent {

    private val context: Context by inject()

    @JvmStatic
    fun getDays() = runBlocking {
        withContext(Dispatchers.IO) {
            val formatDayCount = ResourceUtils.getLocalizedString("day_caption_format")
            val daysBeforeBuildUp = context.resources.getInteger(R.integer.agenda_days_before_show)
            val daysAfterBreakDown = context.resources.getInteger(R.integer.agenda_days_after_show)
            val calendar = Calendar.getInstance()
            val days = mutableListOf<AgendaDay>()
            val (showStartDate, showEndDate) = PermissionManager.getShowDates(context)
            // Each timestamp is shifted by its own zone offset before subtracting, so a
            // daylight-saving change between the dates doesn't cut a day off the truncated count;
            // start and end on the same day give 0 + 1 = 1 show day.
            val numberOfShowDays = TimeUnit.DAYS.convert((showEndDate.time + calendar.timeZone.getOffset(showEndDate.time)) - (showStartDate.time + calendar.timeZone.getOffset(showStartDate.time)), TimeUnit.MILLISECONDS).toInt() + 1
            calendar.time = showStartDate
            calendar.add(Calendar.DATE, -daysBeforeBuildUp)

            //add Build Up Days
            for (i in 0 until daysBeforeBuildUp) {
                val date = calendar.time
                days.add(AgendaDay(date))
                calendar.add(Calendar.DATE, 1)
            }

            //add Show days
            for (i in 1..numberOfShowDays) {
                val date = calendar.time
                val dayCaption = formatDayCount.format(i)
                days.add(AgendaDay(date, dayCaption, true))
                calendar.add(Calendar.DATE, 1)
            }

            //add Break Down days
            for (i in 0 until daysAfterBreakDown) {
                val date = calendar.time
                days.add(AgendaDay(date))
                calendar.add(Calendar.DATE, 1)
            }
            return@withContext days.toList()
        }
    }

}
