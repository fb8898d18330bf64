package com.syrivel.infrastructure.android.utils.dataindexer;

import android.database.Cursor;
import android.database.DataSetObserver;
import android.util.SparseIntArray;

import com.syrivel.infrastructure.android.db.SQLiteQueryUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

/**
 * Section indexer whose sections are short day names for a Date array. It observes its cursor and
 * drops cached positions whenever the data changes.
 */
public class DateIndexer extends DataSetObserver
		implements ICursorSectionIndexer {

	private static final String DAY_NAME_FORMAT = "EEE";
	private Cursor mDataCursor;
	private int mColumnIndex;

	private Date[] dates;
	private String[] datesValues;
	private SparseIntArray mDateMap;

	public DateIndexer(Cursor c, int dateColumnIndex, Date[] datesValues) {
		this.mDataCursor = c;
		this.mColumnIndex = dateColumnIndex;
		if (c != null) {
			c.registerDataSetObserver(this);
		}
		init(datesValues);
	}

	/**
	 * The String field is still null on the first call, so labels are built only once. Each label
	 * is the locale's short day name cut to two characters, e.g. "Mon" becomes "Mo".
	 */
	private void init(Date[] datesValues) {
		this.dates = datesValues;
		mDateMap = new SparseIntArray(this.dates.length);
		if (this.datesValues == null) {
			this.datesValues = new String[datesValues.length];
			SimpleDateFormat sdf = new SimpleDateFormat(DAY_NAME_FORMAT,
					Locale.getDefault());
			for (int i = 0; i != this.datesValues.length; i++) {
				// Keep at most the first two letters of the day name
				String dayName = sdf.format(datesValues[i]);
				if (dayName.length() >= 2) {
					dayName = dayName.substring(0, 2);
				}
				this.datesValues[i] = dayName;
			}
		}
	}

	/**
	 * Constructs the indexer.
	 *
	 * @param c
	 *            the cursor containing the data to index
	 * @param dateColumnIndex
	 *            index of the column which contains the date.
	 */
	public DateIndexer(Cursor c, int dateColumnIndex) {
		mDataCursor = c;
		mColumnIndex = dateColumnIndex;
		if (c != null) {
			c.registerDataSetObserver(this);
		}
		// Every row is read, so the cursor's position is saved and restored afterwards. Dates are
		// kept distinct in first-seen order, and unparseable rows are skipped.
		int pos = c != null ? c.getPosition() : -1;
		List<Date> datesList = new ArrayList<Date>();
		if (c != null && c.moveToFirst()) {
			do {
				Date date = SQLiteQueryUtils.parseEditionConfigDate(c
						.getString(dateColumnIndex));
				if (date != null && !datesList.contains(date)) {
					datesList.add(date);
				}
			} while (c.moveToNext());
		}
		if (c != null) {
			c.moveToPosition(pos);
		}
		dates = datesList.toArray(new Date[0]);
		init(dates);
	}

	/**
	 * Returns the section array built from the day names of the indexed
	 * dates.
	 *
	 * @return the section array
	 * @see android.widget.AlphabetIndexer#getSections()
	 */
	@Override
	public Object[] getSections() {
		return datesValues;
	}

	/**
	 * @see android.widget.AlphabetIndexer#setCursor
	 */
	@Override
	public void setCursor(Cursor cursor) {
		if (mDataCursor != null) {
			mDataCursor.unregisterDataSetObserver(this);
		}
		mDataCursor = cursor;
		if (cursor != null) {
			cursor.registerDataSetObserver(this);
		}
		// Cached positions belong to the previous cursor.
		mDateMap.clear();
	}

	/**
	 * Performs a binary search or cache lookup to find the first row that
	 * starts with the given section index.
	 *
	 * @param sectionIndex
	 *            the section index to search for
	 * @return the row Id corresponding to the provided section index
	 */
	@Override
	public int getPositionForSection(int sectionIndex) {
		SparseIntArray dateMap = mDateMap; // Cache lookup in case the value is
											// reset
		Cursor cursor = mDataCursor;
		if (cursor == null || datesValues == null) { // No cursor, no data
			return 0;
		}

		// Section 0 always maps to row 0. Indexes past the end are clamped to the last section.
		if (sectionIndex <= 0) {
			return 0;
		}
		if (sectionIndex >= datesValues.length) {
			sectionIndex = datesValues.length - 1;
		}

		int savedCursorPos = cursor.getPosition();

		int count = cursor.getCount();
		int start = 0;
		int end = count;
		int pos;

		Date date = dates[sectionIndex];
		// MIN_VALUE means nothing is cached for this section.
		pos = dateMap.get(sectionIndex, Integer.MIN_VALUE);
		if (Integer.MIN_VALUE != pos) {
			// Is it approximate? Using negative value to indicate that it's an
			// approximation so positioning can know that it needs to continue
			// searching for the
			// real position.
			if (pos >= 0) {
				return pos;
			} else {
				end = -pos;
			}
		}

		// Binary search for the first row whose date equals the section's date. It relies on rows
		// being sorted by date.
		int minPos = (start + end) / 2; // pos

		while (minPos < end) {
			cursor.moveToPosition(minPos);

			Date curDate = getDateFromColumnIndex(cursor);

			if (curDate != null) {
				int diff = curDate.compareTo(date);

				if (diff == 0) {
					if (start != minPos) {
						// Not at the lowest position yet, so reset the end to
						// this position and continue.
						end = minPos;
					} else {
						// Lowest position with a match. Stop.
						break;
					}
				} else if (diff < 0) {
					start = minPos + 1;
					if (start >= count) {
						// Looked at the last item and it wasn't a match. Stop.
						minPos = count;
						break;
					}
				} else {
					end = minPos;
				}

				minPos = (start + end) / 2;
			} else if (minPos > 0) {
				// Row cannot be parsed to a date, step back to the previous
				// row.
				minPos--;
			} else {
				break;
			}
		}

		// With no exact match this is the first row with a later date, or count when every row is
		// earlier.
		pos = minPos;

		// Cache this position.
		dateMap.put(sectionIndex, pos);

		// The caller's cursor position is restored before returning.
		cursor.moveToPosition(savedCursorPos);

		return pos;
	}

	/**
	 * Returns 0. This is because we don't support sections in the date
	 * indexer.
	 *
	 * @see android.widget.AlphabetIndexer#getSectionForPosition
	 */
	@Override
	public int getSectionForPosition(int position) {
		return 0;
	}

	/**
	 * Any failure to read or parse the column yields null, which the search treats as an
	 * unparseable row.
	 */
	private Date getDateFromColumnIndex(final Cursor cursor) {
		Date date = null;
		try {
			date = SQLiteQueryUtils.getDateTimeFromFieldName(cursor,
					cursor.getColumnName(mColumnIndex));
		} catch (Exception e) {
			Timber.i("Unable to parse date");
		}
		return date;
	}

	@Override
	public void onChanged() {
		super.onChanged();
		// Row positions cached for the old contents are no longer valid.
		mDateMap.clear();
	}

	@Override
	public void onInvalidated() {
		super.onInvalidated();
		mDateMap.clear();
	}
}
