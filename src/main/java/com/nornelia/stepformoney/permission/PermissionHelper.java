/*
 * Turns the outcome of a request for phone-state, storage and fine-location permissions into
 * either a positive callback or a guide dialog, and restarts the check when that dialog is
 * dismissed. handleRequestResult classifies the results and builds a message from three two-slot
 * text arrays. It then shows a PermissionGuideDialog and keeps it in the static currentDialog.
 * checkAllPermissions reads currentDialog and does not start a new request while that dialog is
 * showing. The text arrays and currentDialog are static, so every call shares them.
 */
package com.nornelia.stepformoney.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import com.telbenex.keyboard.commonutils.prefs.PreferenceStore;

public class PermissionHelper {

    /**
     * Preference key that gates the permission check in {@link #checkAllPermissions}.
     */
    private static final String showWindowKey = "cube_window_ifshow";
    /**
     * No requested permission was denied.
     */
    public static final int STATE_GRANTED = 0;
    /**
     * Same values as PermissionGuideDialog's modes; passed straight to its constructor and
     * compared with its mode field.
     */
    public static final int MODE_DISMISS = 0;
    public static final int MODE_EXIT = 1;
    /**
     * A denied permission can no longer be requested; it has to be enabled in the system settings.
     */
    public static final int STATE_RATIONALE = 3;

    /**
     * Written as false each time handleRequestResult shows a guide dialog.
     */
    public static final String toastShownKey = "need_show_toast";
    /**
     * At least one permission was denied but may still be requested again.
     */
    public static final int STATE_SETTINGS = 4;
    private static PermissionGuideDialog currentDialog;
    /**
     * Index 0 holds a short name for the permission and index 1 a longer permission phrase. An
     * empty slot means the permission is left out of the message, and trimSeparators then removes
     * the extra '&' left next to it.
     */
    private static String[] phoneStateTexts = new String[]{"", ""};
    private static String[] storageTexts = new String[]{"", ""};
    private static String[] locationTexts = new String[]{"", ""};

    public interface ResultCallback{
        void onResult(boolean isGranted);
    }

    /**
     * Reports whether all requested permissions were granted; if not, shows a guide dialog
     * describing the missing permissions.
     *
     * @param permissions the requested permissions
     * @param grantResults the grant results of the permissions
     * @param activity the activity that requested the permissions
     */
    public static void handleRequestResult(@NonNull String[] permissions, @NonNull int[] grantResults, Activity activity, ResultCallback callback){
        if(activity == null)
            return;
        resetTexts();
        // res only moves away from STATE_GRANTED. The first denial makes it STATE_SETTINGS. A
        // denial of one of the three known permissions that can no longer be asked for makes it
        // STATE_RATIONALE, and later denials never undo that.
        int res = STATE_GRANTED;
        PreferenceStore prefs = PreferenceStore.getInstance();
        // permissions and grantResults are indexed together, so grantResults must be at least as
        // long as permissions. An empty array leaves res at STATE_GRANTED and reports true.
        for(int i = 0, length = permissions.length; i < length; i++){
            if(grantResults[i] == PackageManager.PERMISSION_DENIED){
                if(res == STATE_GRANTED){
                    res = STATE_SETTINGS;
                }
                if(!ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i])){// the system will no longer ask for this permission
                    if(permissions[i].equals(Manifest.permission.READ_PHONE_STATE)){
                        phoneStateTexts[0] = "手机状态信息";
                        phoneStateTexts[1] = "读取手机状态权限";
                        res = STATE_RATIONALE;
                    }else if(permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                        storageTexts[0] = "存储信息";
                        storageTexts[1] = "存储读取权限";
                        res = STATE_RATIONALE;
                    }else if(permissions[i].equals(Manifest.permission.ACCESS_FINE_LOCATION)){
                        locationTexts[0] = "位置信息";
                        locationTexts[1] = "读取位置权限";
                        res = STATE_RATIONALE;
                    }
                }
            }
        }

        String msg;
        int mode;
        switch (res){
            case STATE_GRANTED:
                if(callback != null)
                    callback.onResult(true);
                return;

            case STATE_SETTINGS:
                // The text arrays are rebuilt from the current grant state, not from grantResults,
                // so the message lists every one of the three permissions still missing, not only
                // those in this request.
                msg = buildRationaleMessage(activity);
                mode = MODE_DISMISS;
                break;

            case STATE_RATIONALE:
                // Only permanently denied permissions fill their slots here. Example: with storage
                // and location filled and phone state empty, title starts with a bare '&', which
                // trimSeparators removes, leaving the two names joined by one '&'.
                String title = phoneStateTexts[0] + "&" + storageTexts[0] + "&" + locationTexts[0];
                String content = phoneStateTexts[1] + "&" + storageTexts[1] + "&" + locationTexts[1];
                msg = "因功能需要, 走多多需要你的" + trimSeparators(title) + ". 请在系统设置中为走多多打开" + trimSeparators(content) + ".";
                mode = MODE_EXIT;
                break;

            default:
                return;
        }
        // The callback hears false before the dialog appears. If the user picks dismiss, it is
        // called again later through checkAllPermissions.
        if(callback != null)
            callback.onResult(false);
        // The settings and dismiss callbacks clear currentDialog so that checkAllPermissions is no
        // longer blocked. The dismiss callback then reruns that check with the same activity and
        // callback.
        currentDialog = new PermissionGuideDialog(activity, msg, mode, new PermissionGuideDialog.Listener() {
            @Override
            public void onSettings() {
                currentDialog = null;
            }

            @Override
            public void onDismiss2() {
                if(currentDialog != null && currentDialog.mode == MODE_DISMISS){
                }
                currentDialog = null;
                checkAllPermissions(activity,callback);
            }

            @Override
            public void onExit() {
            }
        });
        currentDialog.show();
        prefs.putBoolean(toastShownKey, false);
    }

    /**
     * Lists each of the three permissions the activity lacks right now, whatever was requested,
     * joined by '&' in phone-state, storage, location order.
     */
    @NonNull
    private static String buildRationaleMessage(Activity activity){
        String msg;
        resetTexts();
        if(!hasPermission(activity, Manifest.permission.READ_PHONE_STATE)){
            phoneStateTexts[0] = "手机状态信息";
            phoneStateTexts[1] = "读取手机状态权限";
        }
        if(!hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            storageTexts[0] = "存储信息";
            storageTexts[1] = "存储读取权限";
        }
        if(!hasPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)){
            locationTexts[0] = "位置信息";
            locationTexts[1] = "读取位置权限";
        }
        String title = phoneStateTexts[0] + "&" + storageTexts[0] + "&" + locationTexts[0];
        String content = phoneStateTexts[1] + "&" + storageTexts[1] + "&" + locationTexts[1];
        msg = "因功能需要, 走多多需要你的" + trimSeparators(title) + ". 请在系统设置中为走多多打开" + trimSeparators(content) + ".";
        return msg;
    }

    private static void resetTexts() {
        phoneStateTexts[0] = "";
        phoneStateTexts[1] = "";

        storageTexts[0] = "";
        storageTexts[1] = "";

        locationTexts[0] = "";
        locationTexts[1] = "";
    }

    /**
     * Recursively strips leading and trailing '&' and collapses '&&' until only single separators
     * between non-empty parts remain. Example: "&&b&" becomes "&b&", then "b&", then "b". Null or
     * empty input gives an empty string.
     */
    public static String trimSeparators(String content){
        String res = "";
        if(TextUtils.isEmpty(content)){
            res = "";
        }else if(content.startsWith("&")){
            res = trimSeparators(content.substring(1));
        }else if(content.endsWith("&")){
            res = trimSeparators(content.substring(0, content.length() - 1));
        }else if(content.contains("&&")){
            res = trimSeparators(content.replace("&&", "&"));
        }else{
            res = content;
        }
        return res;
    }

    public static boolean hasPermission(Activity activity, String permission){
        return ActivityCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode){
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /**
     * Does nothing when the flag stored under showWindowKey is false or a guide dialog is showing.
     * Otherwise it has PermissionsManager request whichever of the three permissions are missing.
     * It then calls the callback only when none of them calls for a rationale: true if all three
     * are held, false otherwise.
     */
    public static void checkAllPermissions(Activity activity, ResultCallback callback){
        boolean showWindow = PreferenceStore.getInstance().getBoolean(showWindowKey, true);
        if (showWindow && (currentDialog == null || !currentDialog.isShowing())) {
            try {
                // Any exception from the request is swallowed, so the grant-state checks below
                // still run.
                PermissionTipLauncher.showTipOrRequest(false, activity, Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);

            } catch (Exception ignore) {
            }
            // If any of the three would show a rationale, this method does not call the callback
            // at all.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_PHONE_STATE)
                    && !ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    && !ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
                if(hasPermission(activity, Manifest.permission.READ_PHONE_STATE) && hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) && hasPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)){
                    if(callback != null){
                        callback.onResult(true);
                    }
                }else if(callback != null){
                    callback.onResult(false);
                }
            }


        }
    }
}
