/*
 * Shows sessions from the local SQLite database as a fast-scrolling list with alphabetical section
 * letters, optionally limited to one day. The constructor picks one of two SQL queries from string
 * resources, keeps it in query, and loads the first cursor. The inner adapter reuses that query
 * and the date filter each time filter() starts a new search, which runs on a background thread.
 * Each row click reports that session's fields to the listener passed in.
 */
package com.syrivel.infrastructure.android.view;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CursorAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.android.core.utils.SimpleDateFormatCache;
import com.syrivel.data.utils.DateUtils;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.android.db.SQLiteQueryUtils;
import com.syrivel.infrastructure.android.utils.dataindexer.ICursorSectionIndexer;
import com.syrivel.infrastructure.android.utils.dataindexer.SectionIndexerFactory;

import java.util.Date;

public class SessionListView extends ListView {

	/** Interface for callback. */
	public interface SessionListOnClickListener {
		/**
		 * Receives the row's name and location, the parsed start and end dates, and the value of
		 * the _id column.
		 */
		void onClick(String name,String location, Date startDate, Date endDate, Integer sessionId);
	}

	private final SessionListOnClickListener onClickListener;

	/**
	 * Caches a row's text views in the view tag, so bindView does not look them up again when a
	 * row view is recycled.
	 */
	private class SessionHolder {
		TextView name, startTime, endTime, date;
	}

	/**
	 * Match-all LIKE patterns used when there is no keyword. The query receives them as its first
	 * two arguments.
	 */
	private static final String[] EMPTY_PARAMETERS = new String[] { "%", "%" };

	/**
	 * The adapter that must be used to display a list.. Basically, the
	 * interesting part is the runQueryOnBackgroundThread methods, that allows
	 * the list widget to filter the list ..
	 */
	private class SessionListViewAdapter extends CursorAdapter implements
			ICursorSectionIndexer {

		private static final String SESSION_ID_NAME = "_id";
		private final Context context;
		private LayoutInflater layoutInflater;
		/**
		 * Alphabet indexer over the name column. It has to be kept on the same cursor as the
		 * adapter, or its positions refer to rows that are no longer shown.
		 */
		private ICursorSectionIndexer indexer;

		SessionListViewAdapter(final Context context, final Cursor cursor) {
			super(context, cursor, false);
			this.context = context;
			layoutInflater = LayoutInflater.from(context);
			indexer = SectionIndexerFactory.createAlphabetIndexer(cursor,
					"name");
		}

		@Override
		public View newView(final Context context, final Cursor cursor,
				final ViewGroup parent) {
			final View view = layoutInflater.inflate(
					R.layout.list_item_session_selector, null);
			final SessionHolder h = new SessionHolder();
			h.name = (TextView) view.findViewById(R.id.db_name);
			h.startTime = (TextView) view.findViewById(R.id.db_starttime);
			h.endTime = (TextView) view.findViewById(R.id.db_endtime);
			h.date = (TextView) view.findViewById(R.id.db_startdate);
			view.setTag(h);
			return view;
		}

		@Override
		public void bindView(final View view, final Context context,
				final Cursor cursor) {
			final SessionHolder h = (SessionHolder) view.getTag();

			final String name = cursor.getString(cursor
					.getColumnIndex("name"));

			// Start and end are read as text columns and parsed into Date objects. Those Date
			// objects feed both the displayed times and the click callback.
			final Date startDate = SQLiteQueryUtils
					.parseDateTime(cursor.getString(cursor
							.getColumnIndex("startDate")));
			final Date endDate = SQLiteQueryUtils.parseDateTime(cursor
					.getString(cursor.getColumnIndex("endDate")));

			final String date = DateUtils.INSTANCE
					.formatShortDayShortMonth(startDate);

			h.name.setText(name);
			h.date.setText(date);
			h.startTime.setText(DateUtils.INSTANCE.formatHourMinute(startDate));
			h.endTime.setText(DateUtils.INSTANCE.formatHourMinute(endDate));

			final int sessionId = cursor.getInt(cursor
					.getColumnIndex(SESSION_ID_NAME));
			final String location = cursor.getString(cursor
					.getColumnIndex("location"));
			// A new listener is set on every bind because a recycled row view may now show a
			// different session. The lambda captures this row's values.
			view.setOnClickListener(v -> {
				onClickListener.onClick(name, location, startDate, endDate, sessionId);
			});
		}

		@Override
		public Cursor runQueryOnBackgroundThread(final CharSequence cs) {
			Cursor c;
			// When the text comes from filter() it always starts with %, so this branch is the
			// usual one. For example, filter("ab") produces "%ab", which is sent here as the pair
			// "%ab%", "%ab%" to match anywhere in the text.
			if (cs.length() > 0) {
				// patterns <keyword>% must be added
				final String[] params = new String[] { cs.toString() + "%",
						cs.toString() + "%" };
				c = SQLiteQueryFactory.buildShowDataCursor(context, query,
						addDateFilterParameter(params));
			} else {
				c = SQLiteQueryFactory.buildShowDataCursor(context, query,
						addDateFilterParameter(EMPTY_PARAMETERS));
			}
			return c;
		}

		/**
		 * Position of the first item of the given section.
		 */
		@Override
		public int getPositionForSection(final int section) {
			return indexer.getPositionForSection(section);
		}

		/**
		 * The section index.
		 */
		@Override
		public int getSectionForPosition(final int position) {
			// If the indexer is given a position outside its range, the section falls back to 0
			// instead of the exception escaping.
			int result = 0;
			try {
				result = indexer.getSectionForPosition(position);
			} catch (final ArrayIndexOutOfBoundsException e) {
				result = 0;
			}
			return result;
		}

		@Override
		public void changeCursor(final Cursor cursor) {
			// Keeps the indexer and the adapter on the same new cursor.
			indexer.setCursor(cursor);
			super.changeCursor(cursor);
		}

		/**
		 * The section Headers (letters).
		 */
		@Override
		public Object[] getSections() {
			return indexer.getSections();
		}

		@Override
		public void setCursor(final Cursor cursor) {
			// Only the indexer is repointed here. The adapter's own cursor is changed through
			// changeCursor.
			indexer.setCursor(cursor);

		}
	}

	/**
	 * Set once in the constructor, to either the all-sessions query or the one-day query, and
	 * reused by every later filter run.
	 */
	private final String query;
	/**
	 * Null means there is no day filter. In that case no date parameters are added and the
	 * all-sessions query is used.
	 */
	private Date currentDateFilter = null;


	/**
	 * Creates a list of all sessions, or of the sessions of one day when a
	 * date filter is given.
	 */
	public SessionListView(final Context context,
			SessionListOnClickListener onClickListener,
			Date currentDateFilter) {
		super(context);
		this.currentDateFilter = currentDateFilter;
		this.onClickListener = onClickListener;
		// Weight 1 with a wrap-content height makes the list take the remaining height of a
		// LinearLayout parent. ScrollView.add replaces such weighted params with plain
		// wrap-content ones.
		setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		setDivider(getResources().getDrawable(R.drawable.divider));
		setBackgroundResource(R.color.white);
		setFastScrollEnabled(true);
		// The query field is assigned inside whichever branch runs. Both branches start from the
		// match-all keyword patterns, and only the one-day query gets the date values appended.
		final Cursor c = (currentDateFilter == null ? SQLiteQueryFactory.buildShowDataCursor(
				context,
				query = context
						.getString(R.string.sql_req_select_session_list),
				EMPTY_PARAMETERS) : SQLiteQueryFactory.buildShowDataCursor(context,
				query = context
						.getString(R.string.sql_req_select_session_list_for_a_day),
				addDateFilterParameter(EMPTY_PARAMETERS)));
		final SessionListViewAdapter adapter = new SessionListViewAdapter(
				context, c);
		this.setAdapter(adapter);

	}

	/**
	 * Add the date filter to the parameters of the query
	 * 
	 * @param parameters
	 * @return the list of parameters with the date filter
	 */
	private String[] addDateFilterParameter(String[] parameters) {
		if(currentDateFilter==null)
			return parameters;
		
		// The formatted day is appended twice after the keyword patterns. For example, {"%", "%"}
		// becomes {"%", "%", d, d}, where d is the day formatted with the SQL date format from
		// SimpleDateFormatCache.
		final String[] result = new String[parameters.length + 2];

		System.arraycopy(parameters, 0, result, 0, parameters.length);
		final String formatedDate = SimpleDateFormatCache
				.getEditionConfigSQLDateFormat().format(currentDateFilter);
		result[parameters.length] = formatedDate;
		result[parameters.length + 1] = formatedDate;
		return result;
	}

	/**
	 * Filter the items of the list
	 * 
	 * @param s
	 *            the search keyword.
	 */
	public void filter(final CharSequence s) {
		// A leading % lets the keyword match anywhere, and null counts as empty. Empty input
		// therefore gives "%", which becomes the match-all pair "%%", "%%". The adapter's filter
		// then calls runQueryOnBackgroundThread with this text.
		String search = "%" + (s == null ? "" : s);
		((CursorAdapter) this.getAdapter()).getFilter().filter(search);
	}

}
