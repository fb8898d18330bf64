/*
 * Builds cursor section indexers: one whose sections are the first letters of titles read from the
 * cursor, and date indexers over a day range, a date list, or the dates stored in the cursor.
 */
package com.syrivel.infrastructure.android.utils.dataindexer;

import android.database.Cursor;

import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.domain.Constants;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.lang.time.DateUtils;

public class SectionIndexerFactory {

	public static ICursorSectionIndexer createNullIndexer() {
		return new NullIndexer();
	}

	public static ICursorSectionIndexer createAlphabetIndexer(
			Cursor titleCursor, String titleColumnName) {
		return createAlphabetIndexer(titleCursor,
				titleCursor.getColumnIndex(titleColumnName));
	}

	public static ICursorSectionIndexer createAlphabetIndexer(
			Cursor titleCursor, int titleColumnIndex) {
		// The scan moves the caller's cursor, so its position is restored once the letters are
		// collected.
		int savedCursorPosition = titleCursor.getPosition();

		Set<String> section = new TreeSet<String>();

		// A cursor already past the first row is scanned from its current row onward.
		if (titleCursor.isBeforeFirst()) {
			// Not on the first record yet.
			titleCursor.moveToFirst();
		}

		// Collect the upper-cased first letters until an empty value is met.
		while (!titleCursor.isAfterLast()
				&& StringUtils.isNotNullAndNotEmpty(titleCursor
						.getString(titleColumnIndex))) {
			// The TreeSet sorts and removes repeats, so titles apple, Banana and avocado yield A
			// then B.
			section.add(String.valueOf(titleCursor.getString(titleColumnIndex)
					.charAt(0)).toUpperCase());
			titleCursor.moveToNext();
		}

		titleCursor.moveToPosition(savedCursorPosition);

		String sections = org.apache.commons.lang.StringUtils.join(section, Constants.EMPTY_STRING);
		return new AlphabetIndexer(titleCursor, titleColumnIndex, sections);
	}

	public static ICursorSectionIndexer createDateIndexer(Cursor titleCursor,
			int titleColumnIndex, Date beginDate, Date endDate) {
		List<Date> datesList = new ArrayList<Date>();
		Date curDate = beginDate;
		// Both ends are included and each step adds one day to beginDate, keeping its time of day;
		// a beginDate after endDate gives no dates.
		while (!curDate.after(endDate)) {
			datesList.add(curDate);
			curDate = DateUtils.addDays(curDate, 1);
		}
		return createDateIndexer(titleCursor, titleColumnIndex,
				datesList.toArray(new Date[0]));
	}

	public static ICursorSectionIndexer createDateIndexer(Cursor titleCursor,
			int titleColumnIndex, Date[] datesInRange) {
		return new DateIndexer(titleCursor, titleColumnIndex, datesInRange);
	}

	public static ICursorSectionIndexer createDateIndexer(Cursor titleCursor,
			int titleColumnIndex) {
		return new DateIndexer(titleCursor, titleColumnIndex);
	}
}
