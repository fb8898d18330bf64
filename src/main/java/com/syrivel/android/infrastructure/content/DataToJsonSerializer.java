/*
 * Builds JSON sync payloads from the local database. A partial sync holds only dirty_records, and
 * a full sync also holds record_timestamps. Each list comes from a SQL statement stored in string
 * resources, run through SQLiteQueryFactory, and every cursor row is turned into a JSON object.
 * For example, buildPartialSync gives {"dirty_records":[{...},...]}.
 */
package com.syrivel.android.infrastructure.content;

import android.content.Context;
import android.database.Cursor;

import com.syrivel.android.R;
import com.syrivel.android.core.utils.SimpleDateFormatCache;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.infrastructure.android.db.SQLiteQuery;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.android.db.SQLiteQueryUtils;

import java.util.Arrays;
import java.util.Date;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

import timber.log.Timber;

public class DataToJsonSerializer {

	private static final String TAG_DIRTY_RECORDS = "dirty_records";
	private static final String TAG_RECORD_TIMESTAMP = "record_timestamps";
	private static final String TAG_TIMESTAMP = "timestamp";
	private static final String TAG_SHERPA_KEYS = "sherpa_keys";

	public static String buildPartialSync(Context context) {
		JSONObject obj = new JSONObject();
		obj.put(TAG_DIRTY_RECORDS, getDirtyRecords(context));
		return obj.toString();
	}

	public static String buildFullSync(Context context) {
		JSONObject obj = new JSONObject();
		obj.put(TAG_DIRTY_RECORDS, getDirtyRecords(context));
		obj.put(TAG_RECORD_TIMESTAMP, getRecordTimestamps(context));
		return obj.toString();
	}

	private static JSONArray getRecordTimestamps(Context context) {

		String sql = getRecordTimestampRequest(context);
		JSONArray data = new JSONArray();

		SQLiteQuery q = SQLiteQueryFactory.buildShowDataQuery(context, sql);
		Cursor c = q.execForCursor();
		// A result with no columns or no rows yields an empty JSON array. The cursor is closed on
		// both paths.
		if (c.getColumnCount() > 0 && c.getCount() > 0) {

			int timestampIndex = c.getColumnIndex(TAG_TIMESTAMP);
			int sherpaKeysIndex = c.getColumnIndex(TAG_SHERPA_KEYS);

			if (c.moveToFirst()) {
				do {
					data.add(getTimestampRow(c, timestampIndex, sherpaKeysIndex));

				} while (c.moveToNext());
			}
		}
		c.close();

		return data;
	}

	/**
	 * The timestamp is copied as a string. The sherpa_keys value is split on commas, so "A,B"
	 * becomes ["A","B"]. The key is left out of the object when the column is null or empty.
	 */
	private static JSONObject getTimestampRow(Cursor cursor, int timestampIndex, int sherpaKeysIndex) {
		JSONObject obj = new JSONObject();
		obj.put(TAG_TIMESTAMP, cursor.getString(timestampIndex));
		String sherpakeys = cursor.getString(sherpaKeysIndex);
		if (StringUtils.isNotNullAndNotEmpty(sherpakeys)) {
			String[] characteristicCodes = sherpakeys.split(",");
			JSONArray array = new JSONArray();
			array.addAll(Arrays.asList(characteristicCodes));
			obj.put(TAG_SHERPA_KEYS, array);
		}
		return obj;
	}

	private static String getRecordTimestampRequest(Context context) {
		return context.getString(R.string.sql_req_sync_record_timestamps);
	}

	private static JSONArray getDirtyRecords(Context context) {

		String sql = getDirtyRecordsRequest(context);
		JSONArray data = new JSONArray();

		SQLiteQuery q = SQLiteQueryFactory.buildShowDataQuery(context, sql);
		Cursor c = q.execForCursor();
		if (c.getColumnCount() > 0 && c.getCount() > 0) {

			String[] columnNames = c.getColumnNames();
			if (c.moveToFirst()) {
				do {
					data.add(extractRow(c, columnNames));

				} while (c.moveToNext());
			}
		}
		c.close();

		return data;
	}

	/**
	 * Every column becomes a key in the object, and empty or null values are stored as null.
	 */
	private static JSONObject extractRow(Cursor c, String[] columnNames) {
		JSONObject obj = new JSONObject();
		for (int i = 0; i < columnNames.length; i++) {
			String data = c.getString(i);
			try {
				// Columns whose name starts with pl_dt, in any case, are parsed as date-times and
				// rewritten in the SQL date format. If parsing or formatting throws, the error is
				// logged and the raw string read above is kept.
				if (c.getColumnName(i).toLowerCase().startsWith("pl_dt")) {
					Date d = SQLiteQueryUtils.parseDateTime(c, c.getColumnName(i), null);
					data = SimpleDateFormatCache.getSQLDateFormat().format(d);
				}
			} catch (Exception e) {
				Timber.e(e);
			}
			String key = columnNames[i];
			String value = StringUtils.isNullOrEmpty(data) ? null : data;
			obj.put(key, value);
		}
		return obj;
	}

	private static String getDirtyRecordsRequest(Context context) {
		return context.getString(R.string.sql_req_sync_dirty_records);
	}

}
