/*
 * Static helpers for notification work: turning a "start|length|text" string into a styled
 * Spannable, picking a bitmap from a list by index, computing day-aligned timestamps, deleting
 * file trees, and checking whether the app may post notifications. buildStyledText calls
 * parseLeadingIndex twice on one StringBuilder, so each call consumes one number and its separator
 * before the rest of the text goes to applySpan. getDayTimeMillis reads the mutable static
 * dayOffset on each call. areNotificationsEnabled picks a reflective check by SDK level.
 */
package com.cmcm.download.file;

import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class NotificationUtil {
    public static final String TAG = "NotificationUtil";
    public static final int CODE_0 = 0;
    public static final int CODE_1 = 1;
    public static final int CODE_18 = 18;
    public static final int CODE_21 = 21;
    public static final int CODE_22 = 22;
    public static final int CODE_23 = 23;
    public static final int CODE_100 = 100;
    public static final int CODE_101 = 101;
    public static final int CODE_102 = 102;
    public static final int CODE_103 = 103;
    public static final int CODE_104 = 104;
    public static final int CODE_105 = 105;
    public static final int CODE_253 = 253;
    public static final int CODE_254 = 254;
    public static final int CODE_10305 = 10305;
    public static final String EMPTY = "";
    public static final String PNG_SUFFIX = ".png";
    public static final String COMMA = ",";
    public static final int NOTIFY_ID_DEFAULT = 2222;

    public static final String KEY_MEMORY_USAGE_PERCENT = "memory_usage_percent";
    public static final String KEY_FLOW_LEFT_PERCENT = "flow_left_percent";
    public static final String KEY_APP_ICONS = "app_icons";
    public static final String KEY_FUNCTION_ICONS = "function_icons";
    public static final String KEY_REPLACE_COUNTRY = "show_notification_replace_country";
    public static final String KEY_GUIDE_COUNTRY = "show_notification_guide_country";

    public static final int MAX_BYTE = 255;
    public static final String QUOTE = "'";
    public static final String DOLLAR = "$";
    public static int notifyCounter = 0;

    public static void showNotificationWithFlags(CharSequence title, CharSequence text, int flags) {
    }

    public static void showNotificationWithImages(CharSequence title, CharSequence text, int flags,
                                                  ArrayList<String> images, boolean actionButton) {

    }

    public static String formatNumber(long value) {
        return null;
    }

    public static void reportNotification(String from, String label, String action) {
    }

    /**
     * Expects a format such as "2|3|abcdef". The first parse yields 2 and leaves "3|abcdef", and
     * the second yields 3 and leaves "abcdef", so the span covers "cde" (characters 2 to 4). If
     * either number is missing or unparseable, or applySpan rejects the range, the remaining text
     * is returned unstyled instead of null.
     */
    private static Spannable buildStyledText(CharSequence format, int size, boolean color) {
        Spannable desc = null;
        StringBuilder descBuilder = new StringBuilder(format);
        int start = parseLeadingIndex(descBuilder);
        int end = parseLeadingIndex(descBuilder);
        if (start >= 0 && end >= 0) {
            desc = applySpan(descBuilder.toString(), start, end, size, color);
            if (desc == null) {
                desc = new SpannableString(descBuilder.toString());
            }
        } else {
            desc = new SpannableString(descBuilder.toString());
        }
        return desc;
    }

    /**
     * Treats end as a length, not an end index: the span runs from start to start + end, and the
     * check start + end <= length keeps it inside the text. The size argument becomes the color of
     * the ForegroundColorSpan, and the color flag only adds a bold StyleSpan. Empty text or an
     * out-of-range span gives null.
     */
    private static Spannable applySpan(CharSequence word, int start, int end, int size, boolean color) {
        Spannable spannable = null;
        if (!TextUtils.isEmpty(word) && start >= 0 && end >= 0 && (start + end <= word.length())) {
            spannable = new SpannableString(word);
            try {
                if (color)
                    spannable.setSpan(new StyleSpan(Typeface.BOLD), start,
                            start + end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                spannable.setSpan(new ForegroundColorSpan(size), start, start + end,
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            } catch (Exception e) {
            }
        }
        return spannable;
    }

    // Reads the number before the first '|' and removes it together with the separator
    private static int parseLeadingIndex(StringBuilder format) {
        int index = -1;
        try {
            int separator = format.indexOf("|");
            // No separator gives -1, which buildStyledText reads as "no styling". If parseInt
            // throws, the delete below is skipped, so the builder is left unchanged and -1 is
            // returned.
            if (separator == -1) {
                index = separator;
            } else {
                String value = format.substring(0, separator);
                index = Integer.parseInt(value);
                format.delete(0, separator + 1);
            }
        } catch (Exception x) {
        }
        return index;
    }

    private static Bitmap getBitmapAt(int index, ArrayList<Bitmap> images) {
        Bitmap bitmap = null;
        // An index outside 0..size-1 gives null instead of throwing, but the list itself must not
        // be null.
        if (index < images.size() && index >= 0) {
            bitmap = images.get(index);
        }
        return bitmap;
    }

    /**
     * Works in whole UTC days: currentTimeMillis divided by 86,400,000 gives the day count since
     * the epoch. With diff false it returns the next UTC midnight. With diff true it returns the
     * UTC midnight dayOffset days before today. At 1,000,000,000 ms the day count is 11, giving
     * 1,036,800,000 for false and (11 - 30) * 86,400,000 = -1,641,600,000 for true.
     */
    public static long getDayTimeMillis(boolean diff) {
        long millis;
        // Below SDK 14, a fixed 10,000,000 is returned whatever diff is.
        if (Build.VERSION.SDK_INT < 14) {
            millis = 10000000;
        } else {
            if (diff) {
                millis = (System.currentTimeMillis() / (1000 * 60 * 60 * 24) - dayOffset) * (1000 * 60 * 60 * 24);
            } else {
                millis = (System.currentTimeMillis() / (1000 * 60 * 60 * 24) + 1) * (1000 * 60 * 60 * 24);
            }
        }
        return millis;
    }

    public static final long THIRTY_MINUTES_MS = 1000 * 60 * 30;
    /**
     * Public and mutable, and read by getDayTimeMillis(true) on every call, so any write shifts
     * the midnights returned afterwards.
     */
    public static long dayOffset = 30L;

    /**
     * Deletes depth first, because File.delete does not remove a non-empty directory, so children
     * go before their parent. Null or nonexistent input returns at once. Any exception is printed
     * rather than thrown, which leaves the entries not yet deleted in place.
     */
    public static void deleteRecursive(File fileOrDirectory) {
        try {
            if (fileOrDirectory == null || !fileOrDirectory.exists()) {
                return;
            }
            if (fileOrDirectory.isFile()) {
                fileOrDirectory.delete();
            } else if (fileOrDirectory.isDirectory()) {
                File[] files = fileOrDirectory.listFiles();
                for (int i = 0; i < files.length; i++) {
                    File file = files[i];
                    deleteRecursive(file);
                }
                fileOrDirectory.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static final String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";
    private static final String CHECK_OP_NO_THROW = "checkOpNoThrow";

    public static boolean enabled = false;

    public static Notification buildNotification(String notificationInfo, String notificationTitle) {
        return null;
    }

    public static final boolean checkNotification(Notification notification, int notificationId) {
        // True exactly when the notification is non-null; checkDefaultNotification reaches it with
        // NOTIFY_ID_DEFAULT.
        return notification != null;
    }

    public static final void cancelNotification(int notificationId) {
    }

    public static final void clearNotifications() {
    }

    public static final boolean checkDefaultNotification(Notification notification) {
        return checkNotification(notification, NOTIFY_ID_DEFAULT);
    }

    public static PendingIntent createPendingIntent() {
        return null;
    }

    public static void showNotification(CharSequence title, CharSequence text, boolean actionButton) {
        showNotificationWithFlags(title, text, 0);
    }

    /**
     * Starts from true, so SDKs below 19 and any reflection failure report notifications as
     * enabled. From SDK 24 it invokes NotificationManager.areNotificationsEnabled. On SDK 19 to 23
     * it asks AppOpsManager.checkOpNoThrow about this app's uid and package, and only MODE_ALLOWED
     * counts as enabled.
     */
    public static boolean areNotificationsEnabled(Context ctx) {
        NotificationManager mNnotificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        boolean canNotify = true;
        if (Build.VERSION.SDK_INT >= 24) {
            try {
                Method areNotificationsEnabledMethod = Class.forName("android.app.NotificationManager").
                        getDeclaredMethod("areNotificationsEnabled");
                areNotificationsEnabledMethod.setAccessible(true);
                canNotify = (boolean) areNotificationsEnabledMethod.invoke(mNnotificationManager);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (Build.VERSION.SDK_INT >= 19) {
            Object mAppOps = ctx.getSystemService(Context.APP_OPS_SERVICE);
            ApplicationInfo appInfo = ctx.getApplicationInfo();
            String pkg = ctx.getApplicationContext().getPackageName();
            int uid = appInfo.uid;
            Class<?> appOpsClass;
            try {
                appOpsClass = Class.forName("android.app.AppOpsManager");
                Method checkOpNoThrowMethod = appOpsClass.getMethod(CHECK_OP_NO_THROW, Integer.TYPE,
                        Integer.TYPE, String.class);
                Field opPostNotificationValue = appOpsClass.getDeclaredField(OP_POST_NOTIFICATION);
                // OP_POST_NOTIFICATION is a static field, so the object passed to get is ignored
                // and the field's value is the op code.
                int value = (int) opPostNotificationValue.get(Integer.class);
                canNotify = ((int) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
            } catch (Exception e) {

            }
        }
        return canNotify;
    }
}
