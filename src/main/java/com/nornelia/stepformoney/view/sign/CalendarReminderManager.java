/*
 * Adds and removes a calendar reminder event for signing in, tied together by a fixed description
 * string. Public calls check calendar read and write permission on the caller's thread, then do
 * the calendar work on a single background thread and report a status code through a main-looper
 * Handler, so ResultCallback always runs on the main thread. The reminder hour and day offset are
 * read once from OemConfig when the singleton is built. Permission requests go through
 * PermissionHelper, and the activity must pass its result to onRequestPermissionsResult for it to
 * reach the registered PermissionCallback.
 */
package com.nornelia.stepformoney.view.sign;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.nornelia.stepformoney.permission.PermissionHelper;
import com.nornelia.stepformoney.utils.CalendarHelper;
import com.telbenex.keyboard.oem.OemConfig;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CalendarReminderManager {

    public static final int STATUS_FAILED = -1;
    public static final int STATUS_SUCCESS = 1;
    public static final int STATUS_PENDING = 100;

    /**
     * Used as the event description both when adding and when looking events up, which is what
     * ties setReminders and clearReminders to the same events.
     */
    private static final String SHARE_URL = "https://download.example/download/share.html";
    private static final String REMINDER_MESSAGE = "【走多多】签到啦，大把金币等你拿~";

    public interface ResultCallback {
        void onResult(int status);
    }

    public interface PermissionCallback {
        void onPermissionResult(int status);
    }

    /**
     * Pairs a status with its callback so both travel in one Message to the main-thread handler.
     */
    private class ResultMessage {

        private int resultCode;
        private ResultCallback callback;

        ResultMessage(int code, ResultCallback cb) {
            resultCode = code;
            callback = cb;
        }
    }

    private static CalendarReminderManager instance;

    public static CalendarReminderManager getInstance() {
        if (instance == null) {
            synchronized (CalendarReminderManager.class) {
                if (instance == null) {
                    instance = new CalendarReminderManager();
                }
            }
        }
        return instance;
    }

    /**
     * Messages without a ResultMessage payload are ignored, and a null callback means the status
     * is simply dropped.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.obj == null || !(msg.obj instanceof ResultMessage)) {
                return;
            }
            ResultMessage message = (ResultMessage) msg.obj;
            if (message.callback != null) {
                message.callback.onResult(message.resultCode);
            }
        }
    };

    private ExecutorService executor;
    private int reminderHour;
    private int reminderDays;
    private PermissionCallback permissionCallback;

    private CalendarReminderManager() {
        // A single worker thread runs submitted tasks in order, so a clear and a set issued back
        // to back never overlap.
        executor = Executors.newSingleThreadExecutor();
        reminderHour = OemConfig.getRemindTime();
        reminderDays = OemConfig.getInputDuration();
    }

    /**
     * Without both calendar permissions it reports STATUS_FAILED and does nothing else; finding no
     * matching events counts as success.
     */
    public void clearReminders(final Activity activity,final ResultCallback callback) {
        if (!hasCalendarPermission(activity)) {
            notifyResult(STATUS_FAILED, callback);
            return;
        }
        final Context context = activity.getApplicationContext();
        executor.submit(new Runnable() {
            @Override
            public void run() {
                List<Long> events = CalendarHelper.findEventIdsByDescription(context, SHARE_URL);
                if (events == null || events.size() == 0) {
                    notifyResult(STATUS_SUCCESS, callback);
                    return;
                }
                for (int i = 0; i < events.size(); i++) {
                    int ret = CalendarHelper.deleteEvent(context, events.get(i));
                    // Only a deleteEvent return of -2 stops the loop with failure; any other
                    // return value moves on to the next event.
                    if (ret == -2) {
                        notifyResult(STATUS_FAILED, callback);
                        return;
                    }
                }
                notifyResult(STATUS_SUCCESS, callback);
            }
        });
    }

    public void setReminders(final Activity activity, final ResultCallback callback) {
        if (!hasCalendarPermission(activity)) {
            notifyResult(STATUS_FAILED, callback);
            return;
        }
        final Context context = activity.getApplicationContext();
        executor.submit(new Runnable() {
            @Override
            public void run() {
                // Matching events are deleted first, with their results ignored, so a repeated
                // call replaces earlier reminders instead of adding another.
                List<Long> events = CalendarHelper.findEventIdsByDescription(context, SHARE_URL);
                if (events != null && events.size() > 0) {
                    for (int i = 0; i < events.size(); i++) {
                        CalendarHelper.deleteEvent(context, events.get(i));
                    }
                }

                // fire is the next day at reminderHour and start is reminderDays days ahead at the
                // same hour; an addEvent return of 0 is reported as success, anything else as
                // failure.
                long fire = computeReminderTime(1, reminderHour);
                long start = computeReminderTime(reminderDays, reminderHour);
                int ret = CalendarHelper.addEvent(context, REMINDER_MESSAGE, SHARE_URL, null,
                        fire, fire, start, 0);
                notifyResult((ret == 0) ? STATUS_SUCCESS : STATUS_FAILED, callback);
            }
        });
    }

    /**
     * Adds days to the current date, then sets the hour and zeroes minutes, seconds and
     * milliseconds in the default time zone. For example, at 15:30 on the 10th with days 1 and
     * hourOfDay 9 the result is 09:00:00.000 on the 11th.
     */
    private long computeReminderTime(int days, int hourOfDay) {
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(new Date());
        calendar.add(Calendar.DAY_OF_MONTH, days);
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public int getReminderHour() {
        return reminderHour;
    }

    private void notifyResult(int result, ResultCallback callback) {
        // Always posts to the handler, even for a failed permission check on the caller's thread,
        // so results never arrive synchronously inside the calling method.
        Message msg = new Message();
        msg.obj = new ResultMessage(result, callback);
        handler.sendMessage(msg);
    }

    public boolean hasCalendarPermission(Activity activity) {
        return (PermissionHelper.hasPermission(activity, Manifest.permission.READ_CALENDAR)
                && PermissionHelper.hasPermission(activity, Manifest.permission.WRITE_CALENDAR));
    }

    public void requestCalendarPermission(Activity activity, int groupId) {
        PermissionHelper.requestPermissions(activity, new String[] {
                Manifest.permission.READ_CALENDAR,
                Manifest.permission.WRITE_CALENDAR
        }, groupId);
    }

    /**
     * Any denied entry reports STATUS_FAILED once and stops; all granted, or an empty grantResults
     * array, reports STATUS_SUCCESS. Nothing happens while no PermissionCallback is set.
     */
    public void onRequestPermissionsResult(String[] permissions, int[] grantResults){
        if(permissionCallback!=null){
            for(int i=0; i < grantResults.length;i++){
                int grantResult=grantResults[i];
                if(grantResult!= PackageManager.PERMISSION_GRANTED){
                    permissionCallback.onPermissionResult(STATUS_FAILED);
                    return;
                }
            }
            permissionCallback.onPermissionResult(STATUS_SUCCESS);
        }
    }

    public void setPermissionCallback(PermissionCallback callback) {
        this.permissionCallback = callback;
    }
}
