/*
 * Implements the statistics factory by wrapping each requested event in a launcher that, when
 * sent, queues a local database write and schedules a backend upload.
 */
package com.syrivel.android.statistics.saver;

import android.content.Context;

import com.syrivel.atouch.infrastructure.android.statistic.Statistic;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticsFactory;

public class DatabaseWriterStatisticsFactory implements StatisticsFactory {

    @Override
    public Statistic createStatistic(Context context, String actionLabel, String actionFrom, String... actionParameter) {
        return new DatabaseWriterStatisticsServiceLauncher(context, actionLabel, actionFrom, actionParameter);
    }
}
