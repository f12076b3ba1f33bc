package com.alterel.security.accessibilitysuper.dangerouspermissions;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;

import com.alterel.security.accessibilitysuper.dangerouspermissions.callback.PermissionRequestCallback;
import com.alterel.security.accessibilitysuper.dangerouspermissions.callback.PermissionResultCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps runtime and overlay permission requests for one activity and reports outcomes to a
 * PermissionResultCallback. The host must forward its permission results and the overlay screen's
 * request code here.
 */
@SuppressWarnings("unused")
public class PermissionRequest implements PermissionRequestCallback {

    /**
     * The two request codes tell dialog results apart from the overlay settings screen and must
     * stay distinct.
     */
    private static final int REQUEST_CODE_PERMISSIONS = 1;
    private static final int REQUEST_CODE_OVERLAY = 2;

    @NonNull
    private final PermissionResultCallback callback;
    @NonNull
    private final Activity activity;
    private boolean settingsFallback;

    /**
     * Creates a request whose results are posted to the activity itself,
     * which must implement {@link PermissionResultCallback}
     *
     * @param activity the hosted activity
     */
    private PermissionRequest(@NonNull Activity activity) {
        this.activity = activity;

        // a callback that will help to post the result to the ui
        if (activity instanceof PermissionResultCallback) {
            callback = (PermissionResultCallback) activity;
        } else {
            // withActivity throws here when the activity is not also the callback.
            throw new IllegalArgumentException("Activity must implement (OnPermissionCallback)");
        }
    }

    /**
     * Creates a request whose results are posted to the given callback
     *
     * @param callback receives the results of the request
     * @param activity the hosted activity
     */
    private PermissionRequest(@NonNull Activity activity, @NonNull PermissionResultCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * Creates a request whose results are posted to the activity itself,
     * which must implement {@link PermissionResultCallback}
     *
     * @param activity the hosted activity (Activity Instance)
     */
    @NonNull
    public static PermissionRequest withActivity(@NonNull Activity activity) {
        return new PermissionRequest(activity);
    }

    /**
     * Creates a request whose results are posted to the given callback
     *
     * @param callback receives the results of the request
     * @param activity the hosted activity (Activity Instance)
     */
    @NonNull
    public static PermissionRequest withCallback(@NonNull Activity activity, @NonNull PermissionResultCallback callback) {
        return new PermissionRequest(activity, callback);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results for other request codes are ignored, so unrelated requests from the same
        // activity never reach the callback.
        if (requestCode == REQUEST_CODE_PERMISSIONS) {
            // An empty grantResults, as after a cancelled dialog, counts as not granted.
            if (allGranted(grantResults)) {
                callback.onPermissionsGranted(permissions);
            } else {
                // With true, each still-denied permission is checked for a permanent denial.
                handlePermissionResult(permissions, true);
            }
        }
    }

    /**
     * Reports a request that was not fully granted to the callback
     */
    private void handlePermissionResult(String[] requestedPermissions, boolean singlePermissionHandled) {
        if (!singlePermissionHandled) {
            callback.onPermissionsRationale(requestedPermissions);
        } else {
            // Only permissions that are still denied and are declared in the manifest are
            // considered; granted ones drop out.
            final String[] requestablePermissions = filterRequestable(activity, requestedPermissions);
            final List<String> deniedPermissions = new ArrayList<>();

            for (final String permission : requestablePermissions) {
                if (permission != null) {
                    // A denied permission with no rationale is treated as permanently denied. It
                    // is reported on its own and collected.
                    if (!shouldShowRationale(permission)) {
                        callback.onPermissionDenied(permission);
                        deniedPermissions.add(permission);
                    }
                }
            }

            // If none is permanently denied, the set is either requested again (settingsFallback)
            // or reported as needing a rationale. For example, {CAMERA, CONTACTS} both showing a
            // rationale gives no denials.
            if (deniedPermissions.size() == 0) {
                if (settingsFallback) {
                    requestAllNow(requestablePermissions);
                } else {
                    callback.onPermissionsRationale(requestablePermissions);
                }
            } else {
                final String[] deniedArray = new String[deniedPermissions.size()];
                deniedPermissions.toArray(deniedArray);
                callback.onPermissionsDenied(deniedArray);
            }
        }
    }

    /**
     * Reports the overlay permission state when the overlay settings screen returns;
     * below Android M the overlay permission is reported as granted
     */
    @Override
    public void onRequestStarted(int requestCode) {
        // Below M the overlay permission is reported granted whatever requestCode arrives.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (requestCode == REQUEST_CODE_OVERLAY) {
                if (canDrawOverlays()) {
                    callback.onPermissionsGranted(new String[]{Manifest.permission.SYSTEM_ALERT_WINDOW});
                } else {
                    callback.onPermissionsRationale(new String[]{Manifest.permission.SYSTEM_ALERT_WINDOW});
                }
            }
        } else {
            callback.onPermissionGranted(Manifest.permission.SYSTEM_ALERT_WINDOW);
        }

    }

    /**
     * Whether requestable permissions are requested again instead of reporting a rationale
     * when none of them has been permanently denied
     *
     * @param settingsFallback the settingsFallback boolean
     */
    @SuppressWarnings("unused")
    @NonNull
    public PermissionRequest setSettingsFallback(boolean settingsFallback) {
        this.settingsFallback = settingsFallback;
        return this;
    }

    /**
     * request permission(s)
     *
     * @param permission String of permission or String of permission Arrays
     */
    @NonNull
    public PermissionRequest request(@NonNull Object permission) {
        // Below M, runtime permissions are granted at install, so success is reported without any
        // check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (permission instanceof String) {
                requestOne((String) permission);
            } else if (permission instanceof String[]) {
                requestMultiple((String[]) permission);
            } else {
                // A null argument fails in getClass with NullPointerException instead.
                throw new IllegalArgumentException("Permissions can only be one of these types (String) or (String[]). given type is " + permission.getClass().getSimpleName());
            }
        } else {
            //simply grant the permission in this case
            callback.onAllGranted();
        }
        return this;
    }

    /**
     * request overlay permission
     */
    public void requestOverlayPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                // The settings screen is opened only when overlays are not already allowed; its
                // outcome returns through onRequestStarted with REQUEST_CODE_OVERLAY.
                if (!canDrawOverlays()) {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.getPackageName()));
                    activity.startActivityForResult(intent, REQUEST_CODE_OVERLAY);
                } else {
                    callback.onPermissionGranted(Manifest.permission.SYSTEM_ALERT_WINDOW);
                }
            } catch (Exception ignored) {
                callback.onPermissionDenied(Manifest.permission.SYSTEM_ALERT_WINDOW);
            }
        } else {
            callback.onPermissionGranted(Manifest.permission.SYSTEM_ALERT_WINDOW);
        }

    }

    /**
     * request a single permission
     *
     * @param permission String Permission
     */
    private void requestOne(@NonNull String permission) {
        // A permission missing from the manifest cannot be granted by the dialog, so it is
        // reported as needing a rationale.
        if (isDeclaredInManifest(permission)) {
            // The overlay permission goes through the settings screen, not the dialog; the name is
            // compared ignoring case.
            if (!permission.equalsIgnoreCase(Manifest.permission.SYSTEM_ALERT_WINDOW)) {
                if (isPermissionDenied(permission)) {
                    // When a rationale is due, it is reported instead of showing the dialog; the
                    // dialog result comes back through onRequestPermissionsResult.
                    if (shouldShowRationale(permission)) {
                        callback.onPermissionRationale(permission);
                    } else {
                        ActivityCompat.requestPermissions(activity, new String[]{permission}, REQUEST_CODE_PERMISSIONS);
                    }
                } else {
                    callback.onPermissionGranted(permission);
                }
            } else {
                requestOverlayPermission();
            }
        } else {
            callback.onPermissionsRationale(new String[]{permission});
        }
    }

    /**
     * request multiple permission
     *
     * @param permissions String Permission Array
     */
    private void requestMultiple(@NonNull String[] permissions) {
        boolean shouldRequestPermission = true;

        // Keeps only denied permissions that are declared in the manifest, in input order.
        List<String> filteredPermissions = filterRequestableList(activity, permissions);
        // An empty list reports the whole original array as granted, including entries dropped
        // only for being undeclared.
        if (!filteredPermissions.isEmpty()) {

            // The overlay permission cannot go through the dialog, so it is removed and requested
            // through the settings screen; indexOf removes only its first occurrence.
            if (filteredPermissions.contains(Manifest.permission.SYSTEM_ALERT_WINDOW)) {
                filteredPermissions.remove(filteredPermissions.indexOf(Manifest.permission.SYSTEM_ALERT_WINDOW));
                requestOverlayPermission();
            }

            // The first permission needing a rationale stops the whole request, and only that one
            // is reported.
            for (int i = 0; i < filteredPermissions.size(); i++) {
                if (shouldShowRationale(filteredPermissions.get(i))) {
                    callback.onPermissionRationale(filteredPermissions.get(i));
                    shouldRequestPermission = false;
                    break;
                }
            }

            if (shouldRequestPermission && !filteredPermissions.isEmpty()) {
                //request permission
                String[] shouldRequest = new String[filteredPermissions.size()];
                filteredPermissions.toArray(shouldRequest);
                ActivityCompat.requestPermissions(activity, shouldRequest, REQUEST_CODE_PERMISSIONS);
            }
        } else {
            callback.onPermissionsGranted(permissions);
        }
    }

    /**
     * request a single permission
     *
     * @param permission String Permission
     */
    public void requestNow(@NonNull String permission) {
        // Skips the manifest and rationale checks and shows the dialog directly.
        if (isPermissionDenied(permission)) {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, REQUEST_CODE_PERMISSIONS);
        } else {
            callback.onPermissionGranted(permission);
        }
    }

    /**
     * request multiple permissions at once,
     * make sure to recheck if permission has been granted specially in API 23+
     *
     * @param permissions String Permission Arrays
     */
    public void requestAllNow(@NonNull String[] permissions) {
        // Granted permissions are reported one at a time right away; the denied ones are requested
        // together in one dialog.
        final ArrayList<String> deniedPermission = new ArrayList<>();
        for (final String permission : permissions) {
            if (isPermissionDenied(permission)) {
                deniedPermission.add(permission);
            } else {
                callback.onPermissionGranted(permission);
            }
        }

        if (!deniedPermission.isEmpty()) {
            final String[] shouldRequest = new String[deniedPermission.size()];
            deniedPermission.toArray(shouldRequest);
            ActivityCompat.requestPermissions(activity, shouldRequest, REQUEST_CODE_PERMISSIONS);
        }
    }

    /**
     * whether the Permission has been denied to the app or not
     *
     * @param permission the permission
     * @return boolean whether the Permission has been denied to the app or not
     */
    public boolean isPermissionDenied(@NonNull String permission) {
        // Any result other than PERMISSION_GRANTED counts as denied.
        return !(ActivityCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * whether the Permission has been granted to the app or not
     *
     * @param permission the permission
     * @return boolean whether the Permission has been granted to the app or not
     */
    public boolean isPermissionGranted(@NonNull String permission) {
        return ActivityCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * whether permission-current version- has a rational or not
     *
     * @param permission the permission
     * @return boolean whether permission-current version- has a rational or not
     */
    public boolean shouldShowRationale(@NonNull String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    /**
     * whether the permission has been permanently denied (Never Ask Again flag checked - API 23+) or not
     *
     * @param permission the permission
     * @return boolean whether the permission has been permanently denied (Never Ask Again flag checked - API 23+) or not
     */
    public boolean isPermanentlyDenied(@NonNull String permission) {
        // Also true before the first request, since no rationale is shown until a permission has
        // been denied once.
        return isPermissionDenied(permission) && !shouldShowRationale(permission);
    }

    /**
     * An empty array is not "all granted"; {GRANTED, DENIED} gives false as soon as the second
     * entry is seen.
     */
    private boolean allGranted(@NonNull int[] grantResults) {
        if (grantResults.length >= 1) {
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * check if the app has declared this permission in its manifest.xml
     *
     * @param permission Manifest.permission
     * @return whether the permission has been declared in the app manifest
     */
    public boolean isDeclaredInManifest(@NonNull String permission) {
        try {
            // A lookup failure is printed and the permission is reported as undeclared.
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);

            if (packageInfo.requestedPermissions != null) {

                for (String requestedPermission : packageInfo.requestedPermissions) {
                    // The match is exact and case-sensitive, unlike the overlay name check in
                    // requestOne.
                    if (requestedPermission.equals(permission)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Check if the package can draw over others/draw ontop of other apps/SYSTEM_ALERT_WINDOW
     *
     * @return whether the app may draw over other apps
     */
    public boolean canDrawOverlays() {
        // Settings.canDrawOverlays exists only from M; earlier, the overlay permission is granted
        // at install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(activity);
        } else {
            return true;
        }
    }

    /**
     * Open the apps details settings activity where the user can allow the requested permission
     */
    public void openAppDetailsSettings() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        // Started from the activity, so no new-task flag is needed.
        activity.startActivity(intent);
    }

    /**
     * find the first denied Permission in a permission array
     *
     * @param context     The Context
     * @param permissions String Permission Arrays
     * @return The first Denied Permission
     */
    @Nullable
    public static String findFirstDenied(@NonNull Context context, @NonNull String[] permissions) {
        // Returns null when nothing is denied or the array is empty.
        String result = null;
        for (String permission : permissions) {
            if (isDenied(context, permission)) {
                result = permission;
                break;
            }
        }
        return result;
    }

    /**
     * filter a denied permission from permission array that is also has been declared in the manifest
     *
     * @param context     The Context
     * @param permissions Permission Arrays
     * @return Denied Permission that have been declared in the manifest
     */
    public static String[] filterRequestable(@NonNull Context context, @NonNull String[] permissions) {
        List<String> requestable = new ArrayList<>();
        for (String permission : permissions) {
            // The input order is kept, and duplicates in the input stay duplicated in the result.
            if (isDenied(context, permission) && isDeclaredInManifest(context, permission)) {
                requestable.add(permission);
            }
        }
        String[] result = new String[requestable.size()];
        requestable.toArray(result);
        return result;
    }

    /**
     * filter a denied permission from permission array that is also has been declared in the manifest
     *
     * @param context     The Context
     * @param permissions Permission Arrays
     * @return Denied Permission that have been declared in the manifest
     */
    public static List<String> filterRequestableList(@NonNull Context context, @NonNull String[] permissions) {
        List<String> requestable = new ArrayList<>();
        for (String permission : permissions) {
            if (isDenied(context, permission) && isDeclaredInManifest(context, permission)) {
                requestable.add(permission);
            }
        }
        return requestable;
    }

    /**
     * Check whether the permission has been granted to the app or not
     *
     * @param context    The Context
     * @param permission The String Permission to check
     * @return whether the permission has been granted to the app or not
     */
    public static boolean isGranted(@NonNull Context context, @NonNull String permission) {
        return ActivityCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Check whether the permission has been denied to the app or not
     *
     * @param context    The Context
     * @param permission The String Permission to check
     * @return whether the permission has been denied to the app or not
     */
    public static boolean isDenied(@NonNull Context context, @NonNull String permission) {
        return !isGranted(context, permission);
    }


    /**
     * Check whether the system permission-current version- has rational or not
     *
     * @param activity   The Activity context
     * @param permission The String permission Rationale to check
     * @return whether the system permission-current version- has rational or not
     */
    public static boolean shouldShowRationale(@NonNull Activity activity, @NonNull String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    /**
     * Check whether the system permission (has been permanently denied (Never Ask Again flag checked - API 23+) or not
     *
     * @param activity   The Activity context
     * @param permission The String of the Permission
     * @return whether the system permission (has been permanently denied (Never Ask Again flag checked - API 23+) or not
     */
    public static boolean isPermanentlyDenied(@NonNull Activity activity, @NonNull String permission) {
        return isDenied(activity, permission) && !shouldShowRationale(activity, permission);
    }

    /**
     * Open the apps details settings activity where the user can allow the requested permission
     *
     * @param context The Context
     */
    @SuppressWarnings("unused")
    public static void openAppDetailsSettings(@NonNull Context context) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        // The context should be an Activity; the platform rejects a non-activity start that lacks
        // FLAG_ACTIVITY_NEW_TASK.
        context.startActivity(intent);
    }


    /**
     * Check if the app has declared this permission in its manifest.xml
     *
     * @param context    the Context
     * @param permission String System Permission
     * @return whether the permission has been declared in the app manifest
     */
    public static boolean isDeclaredInManifest(@NonNull Context context, @NonNull String permission) {
        try {
            // Any exception, such as an unknown package, is printed below and the permission is
            // reported as undeclared.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (packageInfo.requestedPermissions != null) {
                for (String p : packageInfo.requestedPermissions) {
                    if (p.equals(permission)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Check if the package can draw over others/draw ontop of other apps/SYSTEM_ALERT_WINDOW
     *
     * @param context the Context
     * @return whether the app may draw over other apps
     */
    public static boolean canDrawOverlays(@NonNull Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        } else {
            return true;
        }
    }

}
