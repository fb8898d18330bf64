/*
 * Works out how long ago a millisecond timestamp was and turns that span into localized text.
 * resolveElapsedTimeInSecondsSince gives whole seconds. formatElapsedTime then picks a unit and
 * scales the count to it. formatTime fills a singular or plural template.
 */
package com.syrivel.android.core.utils;

import android.content.Context;

import com.syrivel.data.local.ResourceUtils;

import java.util.Date;

public class TimeFormater {
	private static final int ONE_MINUTE_IN_SECONDS = 60;
	private static final int ONE_HOUR_IN_SECONDS = 3600;
	private static final int ONE_DAY_IN_SECONDS = 86400;

	public static long resolveElapsedTimeInSecondsSince(long previousDateSeenTime) {
		Date today = new Date();
		// The timestamp is epoch milliseconds; integer division drops partial seconds, and a
		// future timestamp gives a negative value.
		return (today.getTime() - previousDateSeenTime) / 1000;
	}
	
	public static String formatElapsedTime(Context context, long elapsedTimeWithoutFormatting) {
		long elapsedTime = elapsedTimeWithoutFormatting;
		String timeUnitRes;
		// Bounds are inclusive and division truncates, so 90 gives 1 minute, 3600 gives 60 minutes
		// and 7200 gives 2 hours.
		if(elapsedTime <= ONE_MINUTE_IN_SECONDS) {
			timeUnitRes = ResourceUtils.INSTANCE.getLocalizedString("second");
		} else if(elapsedTime <= ONE_HOUR_IN_SECONDS) {
			elapsedTime /= ONE_MINUTE_IN_SECONDS;
			timeUnitRes = ResourceUtils.INSTANCE.getLocalizedString("minute");
		} else if(elapsedTime <= ONE_DAY_IN_SECONDS) {
			elapsedTime /= ONE_HOUR_IN_SECONDS;
			timeUnitRes = ResourceUtils.INSTANCE.getLocalizedString("hour");
		} else {
			elapsedTime /= ONE_DAY_IN_SECONDS;
			timeUnitRes = ResourceUtils.INSTANCE.getLocalizedString("day");
		}
		
		return formatTime(elapsedTime, timeUnitRes);
	}
	
	private static String formatTime(long time, String timeUnitRes) {
		String formatedTimeRes;
		// Counts of 0 or 1 use the singular template; the template gets the count first, then the
		// unit.
		if(time > 1) {
			formatedTimeRes = ResourceUtils.INSTANCE.getLocalizedString("formatedTime_morethanoneunit");
		} else {
			formatedTimeRes = ResourceUtils.INSTANCE.getLocalizedString("formatedTime");
		}
		
		return String.format(formatedTimeRes, time, timeUnitRes);
	}
}
