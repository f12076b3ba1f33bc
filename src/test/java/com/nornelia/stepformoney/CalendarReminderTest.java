package com.nornelia.stepformoney;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CalendarContract;

import com.nornelia.stepformoney.view.sign.CalendarReminderManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The sign dialog's calendar reminder: one daily reminder event, written to and cleared from the calendar. */
@RunWith(AppTestRunner.class)
@Config(application = Application.class)
public class CalendarReminderTest {

    /** The device's calendar (test stand-in): calendars, events and reminders in an in-memory database. */
    public static class DeviceCalendar extends ContentProvider {
        private SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            for (String t : new String[]{"calendars", "events", "reminders"}) {
                db.execSQL("CREATE TABLE " + t + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, calendar_id INTEGER, dtstart, dtend, title,"
                        + " description, eventLocation, eventTimezone, accessLevel, eventStatus, hasAlarm, availability, rrule,"
                        + " event_id INTEGER, minutes, method, account_name, account_type, name, calendar_displayName,"
                        + " calendar_color, calendar_access_level, ownerAccount, visible, sync_events, calendar_timezone,"
                        + " canOrganizerRespond, maxReminders, allowedReminders, allowedAvailability, allowedAttendeeTypes,"
                        + " canModifyTimeZone)");
            }
            return true;
        }

        private static String table(Uri uri) {
            return uri.getPathSegments().get(0);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            return db.query(table(uri), projection, selection, args, null, null, sort);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return db.delete(table(uri), selection, args);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return db.update(table(uri), values, selection, args);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    private Activity activity;

    @Before
    public void setUp() {
        com.telbenex.TestStart.boot();
        Robolectric.setupContentProvider(DeviceCalendar.class, CalendarContract.AUTHORITY);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private int result(boolean set) throws Exception {
        final List<Integer> results = new ArrayList<>();
        if (set) {
            CalendarReminderManager.getInstance().setReminders(activity, results::add);
        } else {
            CalendarReminderManager.getInstance().clearReminders(activity, results::add);
        }
        com.cmcm.stimulate.RewardsTestSupport.await(() -> !results.isEmpty());
        return results.get(0);
    }

    private int count(Uri uri) {
        try (Cursor c = activity.getContentResolver().query(uri, null, null, null, null)) {
            return c.getCount();
        }
    }

    /** Switching the reminder on writes one daily event with its alarm; again leaves one; off clears it. */
    @Test
    public void theReminderIsOneDailyEventUntilCleared() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        assertEquals(CalendarReminderManager.STATUS_SUCCESS, result(true));
        assertEquals(CalendarReminderManager.STATUS_SUCCESS, result(true));
        assertEquals(1, count(CalendarContract.Events.CONTENT_URI));
        try (Cursor c = activity.getContentResolver().query(CalendarContract.Events.CONTENT_URI, null, null, null, null)) {
            c.moveToFirst();
            assertEquals(true, c.getString(c.getColumnIndex(CalendarContract.Events.RRULE)).startsWith("FREQ=DAILY;UNTIL="));
        }
        assertEquals(CalendarReminderManager.STATUS_SUCCESS, result(false));
        assertEquals(0, count(CalendarContract.Events.CONTENT_URI));
        assertEquals(0, count(CalendarContract.Reminders.CONTENT_URI));
    }

    /** Without the calendar permissions nothing is written and the switch hears of the failure. */
    @Test
    public void withoutCalendarPermissionTheReminderFails() throws Exception {
        assertEquals(CalendarReminderManager.STATUS_FAILED, result(true));
        assertEquals(0, count(CalendarContract.Events.CONTENT_URI));
    }
}
