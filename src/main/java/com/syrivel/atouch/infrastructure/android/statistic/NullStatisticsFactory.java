/*
 * Returns a new NullStatistics on every call and ignores all its arguments; StatisticSender passes
 * this factory as the default when it loads the plugin implementation.
 */
package com.syrivel.atouch.infrastructure.android.statistic;

import android.content.Context;

public class NullStatisticsFactory implements StatisticsFactory
{
	@Override
	public Statistic createStatistic( Context context, String eventType, String eventFrom, String... parameters )
	{
		return new NullStatistics();
	}
}
