/*
 * Returns a SharedPreferenceStoredTimer for the given preference key and elapsed time, typed as an
 * IntervalTimer.
 */
package com.syrivel.atouch.infrastructure.android.timer;

import com.syrivel.android.common.timer.IntervalTimer;

/**
 * API for creating the Timer
 */
public class TimerFactory
{
	public static IntervalTimer createSharedPrefTimer( String sharedPrefKey, int elapsedTime )
	{
		return new SharedPreferenceStoredTimer( sharedPrefKey, elapsedTime );
	}
}
