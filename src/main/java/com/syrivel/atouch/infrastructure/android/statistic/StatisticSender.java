/*
 * Sends a statistic event through whichever StatisticsFactory the plugin loader provides. It sends
 * only when the privacy policy allows stats and the event origin is non-empty. The two overloads
 * taking an EventStatType convert it to its string type. They then delegate to the String version,
 * so every path ends in the same checks.
 */
package com.syrivel.atouch.infrastructure.android.statistic;

import android.content.Context;

import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.atouch.infrastructure.android.gdpr.PolicyManager;
import com.syrivel.atouch.infrastructure.runtime.PluginFactory;
import com.syrivel.infrastructure.android.service.data.EventStatType;

import timber.log.Timber;

public class StatisticSender
{
	public static void send( Context context, String eventType, String eventFrom, String... params )
	{
		// Both conditions must hold: a refused policy and an empty or null eventFrom alike fall
		// into the else branch, and nothing is sent.
		if ( PolicyManager.canSendStats( context ) && StringUtils.isNotNullAndNotEmpty( eventFrom ) )
		{
			// The factory is resolved again on each send; if no single plugin implementation is
			// found, the NullStatisticsFactory default is used.
			StatisticsFactory statisticsFactory = PluginFactory.loadSingleImplementationOf( StatisticsFactory.class, new NullStatisticsFactory() );
			statisticsFactory.createStatistic( context, eventType, eventFrom, params ).send();
		}
		else
		{
			Timber.d( "eventType or eventFrom cannot be empty!" );
		}
	}

	public static void send( Context context, EventStatType eventType, String eventFrom, String... params )
	{
		send( context, eventType.getType(), eventFrom, params );
	}

	public static void sendFromCurrentPage( Context context, EventStatType eventType, String... params )
	{
		// The origin is the page id the application currently records; if that is null or empty,
		// the event is dropped by the check in send.
		send( context, eventType, ATouchApplication.getStatisticCurrentPageId(), params );
	}
}
