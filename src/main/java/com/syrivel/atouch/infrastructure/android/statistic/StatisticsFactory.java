package com.syrivel.atouch.infrastructure.android.statistic;

import android.content.Context;

/**
 * Plug-in factory of the statistics to send.
 */
public interface StatisticsFactory {

    Statistic createStatistic(Context context, String eventType, String eventFrom, String... parameters);
}
