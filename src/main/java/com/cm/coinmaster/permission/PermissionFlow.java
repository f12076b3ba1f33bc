/*
 * Turns the result of a permission request into a follow-up. showGuide scans the grant results,
 * picks a message, reports the outcome to the caller and shows a GuideDialog. checkPermissions
 * asks again for phone-state and storage access and reports whether both are held. The two share
 * the static guideDialog: checkPermissions does nothing while that dialog is showing. Dismissing a
 * type 0 guide clears the dialog and runs checkPermissions again, so the ask-and-guide cycle can
 * repeat.
 */
package com.cm.coinmaster.permission;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

import com.cm.coinmaster.R;
import com.telbenex.keyboard.commonutils.c.SharedPrefsCache;

public class PermissionFlow {
    private static GuideDialog guideDialog;
    private static ReminderDialog reminderDialog;

    public interface ResultCallback {
        void onResult(boolean granted);
    }

    public static void showGuide(@NonNull String[] permissions, @NonNull int[] grantResults, final Activity activity, final ResultCallback callback) {
        int i;
        String dialogTitle = null;
        int type = 1;
        if (activity != null) {
            SharedPrefsCache mSharedPrefsCache = SharedPrefsCache.getInstance();
            int length = permissions.length;
            // Result codes: 0 means nothing was denied, 4 means something was denied, 1 or 2 means
            // a denied phone-state or storage permission had no rationale to show, and 3 means
            // both did. For example, phone and storage both at -1 with no rationale go 0, then 4,
            // then 1, then 3.
            int result = 0;
            // Indexes grantResults by position in permissions, so grantResults must be at least as
            // long as permissions.
            for (i = 0; i < length; i++) {
                if (grantResults[i] == -1) {
                    if (result == 0) {
                        result = 4;
                    }
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])) {
                        if (permissions[i].equals("android.permission.READ_PHONE_STATE")) {
                            result = result == 4 ? 1 : 3;
                        } else if (permissions[i].equals("android.permission.WRITE_EXTERNAL_STORAGE")) {
                            result = result == 4 ? 2 : 3;
                        }
                    }
                }
            }
            switch (result) {
                case 0:
                    // With nothing denied, the caller gets success and no dialog is built.
                    if (callback != null) {
                        callback.onResult(true);
                        return;
                    }
                    return;
                case 1:
                    dialogTitle = activity.getString(R.string.dialog_info_for_phone_state);
                    break;
                case 2:
                    dialogTitle = activity.getString(R.string.dialog_info_for_storage);
                    break;
                case 3:
                    dialogTitle = activity.getString(R.string.dialog_info_for_both);
                    break;
                // This is the only case that builds a type 0 guide, whose dismiss button re-runs
                // checkPermissions. Cases 1 to 3 build the settings-and-exit guide.
                case 4:
                    dialogTitle = activity.getString(R.string.permissions_tip);
                    type = 0;
                    break;
                default:
                    return;
            }
            // Any denial is reported as false before the guide appears, so the same callback may
            // be called again later through checkPermissions.
            if (callback != null) {
                callback.onResult(false);
            }
            reminderDialog = new ReminderDialog(activity, new ReminderDialog.ReminderListener() {
                @Override
                public void onNextStep() {
                }
            }, false, false);
            guideDialog = new GuideDialog(activity, dialogTitle, type, new GuideDialog.GuideDialogListener() {
                @Override
                public void onDismissed() {
                    if (PermissionFlow.guideDialog.type == 0) {
                    }
                    PermissionFlow.guideDialog = null;
                    // onDismissed runs before the guide's own dismiss, while the dialog still
                    // counts as showing. The reference is cleared first so the guard in
                    // checkPermissions lets the new request through.
                    PermissionFlow.checkPermissions(activity, callback);
                }

                @Override
                public void onOpenSettings() {
                }

                @Override
                public void onExit() {
                }
            });
            guideDialog.show();
            // Stores false under need_show_toast in shared preferences whenever a guide is shown.
            mSharedPrefsCache.putBoolean("need_show_toast", false);
        }
    }

    public static boolean isGranted(Activity activity, String permission) {
        return ActivityCompat.checkSelfPermission(activity, permission) == 0;
    }

    public static void checkPermissions(Activity activity, ResultCallback callback) {
        SharedPrefsCache sharedPrefsCache = SharedPrefsCache.getInstance();
        // Defaults to true when the key was never written. A stored false skips the whole check,
        // and the callback is not called.
        if (sharedPrefsCache.getBoolean("cube_window_ifshow", true)) {
            if (guideDialog == null || !guideDialog.isShowing()) {
                try {
                    // The request goes through PermissionManager with a null callback, and any
                    // exception is swallowed. The system prompt is asynchronous, so the checks
                    // below read the state as it is when the request starts.
                    PermissionRequester.request(false, activity, "android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE");
                } catch (Exception e) {
                }
                // The callback is called only when neither permission has a rationale to show;
                // otherwise the method returns without reporting.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, "android.permission.READ_PHONE_STATE") && !ActivityCompat.shouldShowRequestPermissionRationale(activity, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                    if (isGranted(activity, "android.permission.READ_PHONE_STATE") && isGranted(activity, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                        if (callback != null) {
                            callback.onResult(true);
                        }
                    } else if (callback != null) {
                        callback.onResult(false);
                    }
                }
            }
        }
    }
}
