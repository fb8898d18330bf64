/*
 * Checks the days the agenda offers and the section indexer built over the sessions, both read
 * from the sample edition that startApp opens before each test. The clock-change test pins the
 * default time zone and restores it in a finally block. It also rewrites the show dates in
 * edition_config before reading the days.
 */
package com.syrivel.infrastructure.android.activity.agenda;

import static com.syrivel.infrastructure.android.activity.agenda.AgendaScreens.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import com.syrivel.domain.entity.AgendaDay;
import com.syrivel.infrastructure.android.dataprovider.NewAgendaDataProvider;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.android.utils.dataindexer.ICursorSectionIndexer;
import com.syrivel.infrastructure.android.utils.dataindexer.SectionIndexerFactory;
import com.syrivel.stub.backend.BackendTests;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.TimeZone;

/**
 * Day indexing: the agenda's days are the show's days, numbered from 1; the date indexer of a
 * session list starts each day's section at that day's first session.
 */
@RunWith(RobolectricTestRunner.class)
public class AgendaDaysTest {

    @Before
    public void setUp() throws Exception {
        // Opens the sample edition and marks the app loaded, so the data providers below read that
        // edition's database.
        startApp();
    }

    @After
    public void tearDown() throws Exception {
        BackendTests.tearDown();
    }

    @Test
    public void theAgendaDaysAreTheShowDaysNumberedFromOne() {
        List<AgendaDay> days = NewAgendaDataProvider.getDays();
        // Three days, from 2030-06-01 to 2030-06-03, so the end date counts as a day of its own.
        assertEquals(3, days.size());
        assertEquals(date("2030-06-01 00:00:00"), days.get(0).date);
        assertEquals(date("2030-06-03 00:00:00"), days.get(2).date);
        // Captions count from 1, so index 1 reads Day 2.
        assertEquals("Day 2", days.get(1).dayCaption);
    }

    @Test
    public void aShowOverTheSpringClockChangeKeepsAllItsDays() {
        TimeZone zone = TimeZone.getDefault();
        // In Paris the clocks go forward on Sunday 2030-03-31, which lasts 23 hours. From 03-30
        // 00:00 to 04-01 00:00 is 47 hours, and 47 / 24 truncates to 1, so a count that divides by
        // 24 hours would give two days instead of three.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Paris"));
        try {
            // Moves the edition's start and end dates in its config table so the span crosses that
            // night.
            SQLiteQueryFactory.buildShowDataQuery(app(), "UPDATE edition_config SET value = '2030-03-30' WHERE name = 'show_start_date'").exec();
            SQLiteQueryFactory.buildShowDataQuery(app(), "UPDATE edition_config SET value = '2030-04-01' WHERE name = 'show_end_date'").exec();
            List<AgendaDay> days = NewAgendaDataProvider.getDays();
            assertEquals(3, days.size());
            assertEquals("Day 3", days.get(2).dayCaption);
        } finally {
            // Restored even when an assertion fails, so later tests keep the zone they started
            // with.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void eachDaySectionStartsAtItsFirstSession() {
        // Only _id and starttime are selected, which puts the start time at column 1, the index
        // passed to createDateIndexer.
        Cursor sessions = SQLiteQueryFactory.buildShowDataCursor(app(), "SELECT id AS _id, starttime FROM session ORDER BY starttime");
        ICursorSectionIndexer indexer = SectionIndexerFactory.createDateIndexer(sessions, 1,
                date("2030-06-01 00:00:00"), date("2030-06-03 00:00:00"));

        // One section per day between the two dates, labelled by weekday; 2030-06-01 is a
        // Saturday.
        assertArrayEquals(new Object[]{"Sa", "Su", "Mo"}, indexer.getSections());
        // Positions are cursor rows in start-time order: the first day holds rows 0 and 1, the
        // second day starts at row 2 and the third at row 3.
        assertEquals(0, indexer.getPositionForSection(0));
        assertEquals(2, indexer.getPositionForSection(1));
        assertEquals(3, indexer.getPositionForSection(2));
    }
}
