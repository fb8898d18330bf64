/*
 * Reads beacon notifications from the local SQLite database and passes each one to a
 * NotificationFinderStrategy. Lookups are by numeric id or by foreign id, with the SQL taken from
 * string resources. Rows are mapped to BeaconNotification objects, with defaults for missing
 * columns.
 */
package com.syrivel.android.geolocation.polestar;

import android.content.Context;
import android.database.Cursor;

import com.syrivel.android.R;
import com.syrivel.beacon.common.beacon.BeaconNotification;
import com.syrivel.beacon.common.data.BeaconNotificationDataProvider;
import com.syrivel.beacon.common.data.NotificationFinderStrategy;
import com.syrivel.domain.Constants;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.android.db.SQLiteQueryUtils;

import java.util.Date;

public class NaoBeaconDataProvider implements BeaconNotificationDataProvider {

	@Override
	public void retrieveNotification(int id, final NotificationFinderStrategy notificationFinderStrategy, Context context) {

		// This callback does not advance the cursor, so each call maps and forwards one row.
		SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_get_notification_by_id).addParam(":id", id).applyTemplate(cursor -> {
			BeaconNotification notification = buildBeaconNotificationFromCursor(cursor);
			notificationFinderStrategy.processNotification(notification);
			// Results go to the strategy, so the template's return value is unused.
			return null;
		}, null);
	}

	public static void findEnabledNotificationFor(String foreignId, final NotificationFinderStrategy notificationFinderStrategy, Context context){
		SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_get_notification_by_foreign_id).addStringParam(":foreign_id", foreignId).applyTemplate(cursor -> {
			// A do-while handles the current row before advancing, so the cursor must already sit
			// on the first row when the callback runs.
			do {
				BeaconNotification notification = buildBeaconNotificationFromCursor(cursor);
				notificationFinderStrategy.processNotification(notification);
			} while(cursor.moveToNext());
			return null;
		}, null);
	}

	private static BeaconNotification buildBeaconNotificationFromCursor(Cursor cursor) {
		int id = SQLiteQueryUtils.getInt(cursor, "id");
		String action = SQLiteQueryUtils.getString(cursor, "action", Constants.EMPTY_STRING);
		String message = SQLiteQueryUtils.getString(cursor, "message", Constants.EMPTY_STRING);
		// A missing start time defaults to the epoch and a missing end time to Long.MAX_VALUE ms,
		// so an absent bound never narrows the window.
		Date startTime = SQLiteQueryUtils.parseDateTime(cursor, "start_time", new Date(0));
		Date endTime = SQLiteQueryUtils.parseDateTime(cursor, "end_time", new Date(Long.MAX_VALUE));
		// Only id, message, action and the two times come from the row; the second argument is
		// always -1 and the fifth always empty.
		return new BeaconNotification(id, -1, message, action, Constants.EMPTY_STRING, startTime, endTime);
	}
}
