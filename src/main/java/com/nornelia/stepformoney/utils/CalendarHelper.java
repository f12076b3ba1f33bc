/*
 * Reads and writes the device calendar through the CalendarContract content provider. It finds
 * event ids by exact description, deletes an event together with its reminders, and adds a
 * daily-repeating event with an optional alert reminder. Before inserting, addEvent gets a target
 * calendar from getOrCreateCalendarId. That method takes the first calendar row the provider
 * returns or, if there is none, inserts a local calendar as a sync adapter. fillEventValues and
 * the rrule builders then fill the event row. On API 23 and up the public methods check the needed
 * calendar permission first, and they report failure through codes (-1 failed, -2 permission
 * denied) or null.
 */
package com.nornelia.stepformoney.utils;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.CalendarContract;
import android.support.annotation.NonNull;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class CalendarHelper {


    /**
     * 根据日历事件的描述（description）查找事件Id
     *
     * @param description 事件的描述
     * @return 事件Id列表；无读取权限或查询失败时为 null
     */
    public static List<Long> findEventIdsByDescription(Context mContext, @NonNull String description){
        // Stays null unless a cursor comes back, so a caller can tell a denied permission or a
        // null cursor (null) from a query with no matches (empty list).
        List<Long> eventIds = null;
        ContentResolver contentResolver = null;
        Cursor eventCursor = null;
        // 查询事件
        String[] projection = new String[] {CalendarContract.Events._ID};
        Uri calendarUri = CalendarContract.Events.CONTENT_URI;
        // Matches the whole description exactly; the text goes in as a bound argument, so it needs
        // no quoting or escaping.
        String selection = CalendarContract.Events.DESCRIPTION + "=?";
        String[] selectionArgs = new String[] {description};
        // API 23 以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 先验证权限
            if (mContext.checkSelfPermission(Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED){
                contentResolver = mContext.getContentResolver();
                eventCursor = contentResolver.query(calendarUri, projection, selection, selectionArgs, null);
            }else {
                // Without READ_CALENDAR the method returns the still-null list and never queries.
                return eventIds;
            }
        // 极小部分可能 API 为 22 以下
        } else {
            contentResolver = mContext.getContentResolver();
            eventCursor = contentResolver.query(calendarUri, projection, selection, selectionArgs, null);
        }
        if (eventCursor != null) {
            eventIds = new ArrayList<>();
            // moveToFirst is false for an empty result, which leaves the list empty but non-null.
            if (eventCursor.moveToFirst()) {
              do {
                  long id = eventCursor.getLong(eventCursor.getColumnIndex(CalendarContract.Events._ID));
                  eventIds.add(id);
              } while (eventCursor.moveToNext());
            }
            eventCursor.close();
        }
        return eventIds;
    }


    /**
     * 删除事件及其提醒
     *
     * @param eventId       日历事件Id
     * @return  两次删除影响行数之和的一半，无权限时返回 -2
     * */
    public static int deleteEvent(Context mContext, long eventId) {
        // Assigned only in the branches that delete the event; the denied branch returns before
        // the reminder delete below uses it.
        ContentResolver contentResolver = null;
        // 删除事件
        Uri deleteUri = CalendarContract.Events.CONTENT_URI;
        // The id is passed as a where argument; only rows of the Events table with that exact _ID
        // are removed.
        String whereClause = "(" + CalendarContract.Events._ID + " = ?)";
        String[] whereArgs = new String[]{String.valueOf(eventId)};
        // API 23 以上
        int rows = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 先验证权限
            if (mContext.checkSelfPermission(Manifest.permission.WRITE_CALENDAR)
                == PackageManager.PERMISSION_GRANTED) {
                contentResolver = mContext.getContentResolver();
                rows += contentResolver.delete(deleteUri, whereClause, whereArgs);
            }else {
                // -2 means WRITE_CALENDAR was denied, and neither the event nor its reminders are
                // touched.
                return -2;
            }
            // 极小部分可能 API 为 22 以下
        } else {
            contentResolver = mContext.getContentResolver();
            rows += contentResolver.delete(deleteUri, whereClause, whereArgs);
        }

        // 删除提醒
        Uri remindUri = CalendarContract.Reminders.CONTENT_URI;
        // Reminders are matched by their EVENT_ID column and deleted with the same resolver as the
        // event.
        whereClause = "(" + CalendarContract.Reminders.EVENT_ID + " = ?)";
        whereArgs = new String[]{String.valueOf(eventId)};
        rows += contentResolver.delete(remindUri, whereClause, whereArgs);
        // Integer half of both counts. One event with one reminder gives (1 + 1) / 2 = 1, with
        // three reminders (1 + 3) / 2 = 2, and with no reminder (1 + 0) / 2 = 0.
        return rows / 2;
    }


    /**
     * 向日历中添加事件。
     *
     * @param title             标题
     * @param description       描述
     * @param location          位置
     * @param startMillis       事件起始时间
     * @param endMillis         事件结束时间
     * @param rruleUntil        事件循环截至时间
     * @param remindMinuteAgo   提前多久进行提醒，值为-2时表示不提醒
     * @return 0 为成功，-1 为添加失败，-2 为权限拒绝。
     */
    public static int addEvent(Context mContext,
                               String title,
                               String description,
                               String location,
                               long startMillis,
                               long endMillis,
                               long rruleUntil,
                               int remindMinuteAgo) {

        // READ_CALENDAR is checked here because getOrCreateCalendarId queries the calendars table
        // without a check of its own.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && mContext.checkSelfPermission(Manifest.permission.READ_CALENDAR)
                != PackageManager.PERMISSION_GRANTED) {
            return -2;
        }
        long calendarId = getOrCreateCalendarId(mContext);
        if (calendarId < 0) {
            // Passes on -1 (calendar insert failed) or -2 (WRITE_CALENDAR denied while creating
            // the calendar) unchanged.
            return (int) calendarId;
        }

        ContentResolver contentResolver;
        // Event Table
        Uri eventUri = CalendarContract.Events.CONTENT_URI;
        // Reminder Table
        Uri reminderUri = CalendarContract.Reminders.CONTENT_URI;

        // Event values
        ContentValues eventValues = new ContentValues();
        eventValues.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        // Adds times, texts, default time zone, status, alarm flag and the daily repeat rule to
        // the row that already holds CALENDAR_ID.
        fillEventValues(startMillis, endMillis, rruleUntil, title, description, location, eventValues);

        int result = 0; // 默认添加成功

        // API 23 以上
        Uri eventResultUri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 先验证权限
            if (mContext.checkSelfPermission(Manifest.permission.WRITE_CALENDAR)
                    == PackageManager.PERMISSION_GRANTED) {
                contentResolver = mContext.getContentResolver();
                eventResultUri = contentResolver.insert(eventUri, eventValues);
            } else {
                // With WRITE_CALENDAR denied, no event row is inserted.
                result = -2;
                // 返回权限被拒绝
                return result;
            }
            // 极小部分可能 API 为 22 以下
        } else {
            contentResolver = mContext.getContentResolver();
            eventResultUri = contentResolver.insert(eventUri, eventValues);
        }

        // A null insert result means the provider refused the event, and the reminder step is
        // skipped.
        if (eventResultUri == null) {
            // 说明添加事件失败
            result = -1;
        } else if (-2 != remindMinuteAgo) {
            // 需要添加提醒
            long eventId = ContentUris.parseId(eventResultUri);

            // One alert reminder that fires remindMinuteAgo minutes before the start; the event id
            // comes from the last path segment of the uri returned by the event insert.
            ContentValues reminderValues = new ContentValues();
            reminderValues.put(CalendarContract.Reminders.EVENT_ID, eventId);
            reminderValues.put(CalendarContract.Reminders.MINUTES, remindMinuteAgo);
            reminderValues.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);

            Uri reminderResultUri
                    = contentResolver.insert(reminderUri, reminderValues);

            // URI 为空，说明添加提醒失败
            if (reminderResultUri == null) {
                // The event row stays in place when only its reminder insert fails; the caller
                // sees -1 either way.
                result = -1;
            }
        }
        return result;
    }


    /**
     * Fills every event column except CALENDAR_ID, which addEvent puts in beforehand.
     */
    private static void fillEventValues(long startMillis, long endMillis, long rruleUntil, String title, String description, String location, ContentValues eventValues) {
        // Event values
        eventValues.put(CalendarContract.Events.DTSTART, startMillis);
        eventValues.put(CalendarContract.Events.DTEND, endMillis);
        eventValues.put(CalendarContract.Events.TITLE, title);
        eventValues.put(CalendarContract.Events.DESCRIPTION, description);
        eventValues.put(CalendarContract.Events.EVENT_LOCATION, location);
        eventValues.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        eventValues.put(CalendarContract.Events.ACCESS_LEVEL, CalendarContract.Events.ACCESS_DEFAULT); // 事件的权限级别，此处为默认

        // 事件处于什么状态。取消事件的话则状态设置为STATUS_CANCELED
        eventValues.put(CalendarContract.Events.STATUS, CalendarContract.Events.STATUS_TENTATIVE);

        // 允许提醒
        eventValues.put(CalendarContract.Events.HAS_ALARM, 1);

        // 事件的忙/闲状态
        eventValues.put(CalendarContract.Events.AVAILABILITY, CalendarContract.Events.AVAILABILITY_BUSY);


        // Makes the event repeat every day from startMillis through the last second of
        // rruleUntil's date.
        String rrule = buildRrule(rruleUntil);
        eventValues.put(CalendarContract.Events.RRULE, rrule);
    }

    /**
     * RRule: 设定一个事件的复发规则。
     * 频率：每天执行，直到截至日期当天结束，并以周日作为星期的开始（week start）。
     *
     * @param until 设定rrule的截至日期
     * @return 返回值形如 FREQ=DAILY;UNTIL=yyyyMMddT235959Z;WKST=SU
     */
    private static String buildRrule(long until) {
        return "FREQ=" + "DAILY"
                + ";UNTIL=" + buildUntilDate(until)
                + ";WKST=" + "SU";
    }

    /**
     * 通过截至日期获取日历事件 rrule 中 until 部分的字符串表示。
     *
     * @param until 设定rrule的截至日期
     * @return 返回值形如 yyyyMMddT235959Z
     */
    private static String buildUntilDate(long until) {
        String date = formatDateCompact(until);
        // The date part is formatted in the device's default time zone, while the Z suffix marks
        // UTC, so the rule ends at 23:59:59 UTC on the local date.
        return date + "T235959Z";
    }

    /**
     * 获取指定时间的日期字符串表示形式。
     *
     * @param millis 毫秒值表示的时间点。
     * @return 形如 yyyyMMdd 的日期字符串。
     */
    private static String formatDateCompact(long millis) {
        Date date = new Date(millis);
        // Locale.US keeps the digits in ASCII whatever the device locale; the time zone is the
        // default one.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        return format.format(date);
    }

    /**
     * 获取日历事件要添加到的日历Id，首先尝试查询已有的日历，若没有则创建一个本地日历并返回其 Id 值。
     *
     * @return 小于 0 时说明创建本地日历失败，否则为日历的 Id 值。
     */
    private static long getOrCreateCalendarId(Context mContext) {
        // An existing calendar wins; a local one is created only when the query returns no rows or
        // a null cursor.
        long calendarId = queryCalendarId(mContext);
        if (calendarId < 0) {
            // 没找到日历
            calendarId = createLocalCalendar(mContext);
        }
        return calendarId;
    }

    private static long queryCalendarId(Context mContext) {
        long id = -1;
        Uri calendarUri = CalendarContract.Calendars.CONTENT_URI;
        // try-with-resources closes the cursor on every path, including the early return for a
        // null cursor.
        try (Cursor cursor = mContext.getContentResolver().query(calendarUri,
                null, null, null, null)) {
            if (cursor == null) {
                return id;
            }
            // Takes the _ID of the first row, whichever account it belongs to; with no rows the id
            // stays -1.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                id = cursor.getInt(cursor.getColumnIndex(CalendarContract.Calendars._ID));
            }
        }
        return id;
    }


    /**
     * 定义常量： 应用创建的日历类型
     **/
    private static final String ACCOUNT_NAME = "ZOU_DUO_DUO";
    private static final String DISPLAY_NAME = "ZOU_DUO_DUO的账户";
    private static final String CALENDAR_NAME = "ZOU_DUO_DUO";

    /**
     * 创建本地的日历账户，使日历类型为本地应用所有
     *
     * @return 返回日历账户Id。-1为失败，-2为权限拒绝，否则为应用本地日历账户Id。
     */
    private static long createLocalCalendar(Context mContext) {
        Uri uri = CalendarContract.Calendars.CONTENT_URI;
        ContentValues calendarValues = new ContentValues();
        // ACCOUNT_TYPE_LOCAL marks a calendar that exists only on the device and is not synced to
        // a server account.
        calendarValues.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
        calendarValues.put(CalendarContract.Calendars.NAME, CALENDAR_NAME); // 日历账户名
        calendarValues.put(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME); // 日历本地账户名称
        // 日历本地账户的别名（显示在 UI 上的名称）
        calendarValues.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, DISPLAY_NAME);
        // 本地日历的颜色
        calendarValues.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.parseColor("#515bd4"));
        // 日历的权限级别
        calendarValues.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL,
                CalendarContract.Calendars.CAL_ACCESS_OWNER);
        calendarValues.put(CalendarContract.Calendars.VISIBLE, 1); // 日历账户可见
        // 日历账户的默认时区
        calendarValues.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().getID());
        calendarValues.put(CalendarContract.Calendars.CAN_MODIFY_TIME_ZONE, 1); // 允许修改日历账户的时区
        calendarValues.put(CalendarContract.Calendars.SYNC_EVENTS, 1); // 是否参与日历账户同步
        // 日历的所有者账户名称
        calendarValues.put(CalendarContract.Calendars.OWNER_ACCOUNT, ACCOUNT_NAME);
        calendarValues.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, 1);
        calendarValues.put(CalendarContract.Calendars.MAX_REMINDERS, 8);
        calendarValues.put(CalendarContract.Calendars.ALLOWED_REMINDERS, "0,1,2,3,4");
        calendarValues.put(CalendarContract.Calendars.ALLOWED_AVAILABILITY, "0,1,2");
        calendarValues.put(CalendarContract.Calendars.ALLOWED_ATTENDEE_TYPES, "0,1,2");

        // 注意到调用这了 uri 对象的 buildUpon() 方法
        uri = uri.buildUpon()
                // 以同步适配器身份添加日历账户
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME)
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE,
                        "calendar_location")
                .build();


        // API 23 以上
        Uri result = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 先验证权限
            if (mContext.checkSelfPermission(Manifest.permission.WRITE_CALENDAR) ==
                    PackageManager.PERMISSION_GRANTED) {
                // The insert goes through the sync-adapter uri built above, which carries the
                // account name and type as query parameters.
                result = mContext.getContentResolver().insert(uri, calendarValues);
            } else {
                // 存在权限问题
                return -2;
            }
            // 极小部分可能 API 为 22 以下
        } else {
            result = mContext.getContentResolver().insert(uri, calendarValues);
        }
        // The new calendar id is the last path segment of the returned uri; a null result becomes
        // -1.
        return result == null ? -1 : ContentUris.parseId(result);
    }
}
