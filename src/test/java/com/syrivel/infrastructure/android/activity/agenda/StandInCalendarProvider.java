/*
 * An in-memory calendar content provider for tests: onCreate builds a private SQLite database with
 * calendars, events and an instances view over the events, then seeds two calendars. One calendar
 * has owner access and the other read-only access. Every ContentProvider call picks its table from
 * the first path segment of the URI and runs against that database. events() lets a test read
 * back, in insertion order, what the code under test wrote.
 */
package com.syrivel.infrastructure.android.activity.agenda;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CalendarContract;

/**
 * Stand-in for the device's calendar provider (Robolectric has none): calendars, events and the
 * instances view of the events, kept in an in-memory database. One calendar the user owns and one
 * read-only calendar.
 */
public class StandInCalendarProvider extends ContentProvider {

    /**
     * Created in onCreate and never closed, so the seeded rows and any inserted events last as
     * long as the provider object.
     */
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // A null path gives an in-memory database, so each new provider starts from the same
        // seeded state.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE calendars (_id INTEGER PRIMARY KEY, calendar_displayName TEXT, calendar_color TEXT, ownerAccount TEXT, calendar_access_level INTEGER, account_type TEXT)");
        db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY AUTOINCREMENT, calendar_id INTEGER, title TEXT, dtstart INTEGER, dtend INTEGER, eventLocation TEXT, description TEXT, eventTimezone TEXT)");
        // The view gives no recurrence expansion: each event is exactly one instance row, and the
        // event's own _id appears again under event_id for code that reads instances.
        db.execSQL("CREATE VIEW instances AS SELECT _id AS event_id, * FROM events");
        db.execSQL("INSERT INTO calendars VALUES (1, 'Work', '-16776961', 'ann@example.com', " + CalendarContract.Calendars.CAL_ACCESS_OWNER + ", 'com.example')");
        db.execSQL("INSERT INTO calendars VALUES (2, 'Holidays', NULL, 'holidays@example.com', " + CalendarContract.Calendars.CAL_ACCESS_READ + ", 'com.example')");
        // Returning true reports that the provider loaded.
        return true;
    }

    private static String table(Uri uri) {
        // The first path segment is the table name. For example, a URI ending in "/events/5" gives
        // "events", and "/instances" gives the view.
        return uri.getPathSegments().get(0);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Null group-by and having clauses; a null projection returns every column of the table or
        // view.
        return db.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // SQLiteDatabase.insert returns the new row id, or -1 on failure, and that number is
        // appended to the given URI. An insert on ".../events" therefore yields ".../events/1" for
        // the first event, since _id autoincrements from 1.
        return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // The caller's selection and arguments are ignored: the row is matched only by the id in
        // the last path segment. For ".../events/3" that means "_id = ?" with "3".
        return db.update(table(uri), values, "_id = ?", new String[]{uri.getLastPathSegment()});
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /** The events as "title|location|start" rows. */
    public java.util.List<String> events() {
        java.util.List<String> events = new java.util.ArrayList<>();
        // try-with-resources closes the cursor even if reading a row throws.
        try (Cursor cursor = db.rawQuery("SELECT title, eventLocation, dtstart FROM events ORDER BY _id", null)) {
            while (cursor.moveToNext()) {
                // A NULL column reads as null and concatenates as the text "null". An event with
                // no location therefore gives rows such as "Talk|null|0".
                events.add(cursor.getString(0) + "|" + cursor.getString(1) + "|" + cursor.getLong(2));
            }
        }
        return events;
    }
}
