/*
 * Decides whether the lock-screen feature may run and keeps its on/off switch in shared
 * preferences. It combines a remote flag, a remote user scope, a locally saved switch and two
 * AccessibilityGuide checks for one permission type. A single instance, built lazily by the holder
 * class, is shared through getInstance. The service side calls registerScreenReceiver, which first
 * applies a one-time default enable and then listens for screen-off and user-present broadcasts.
 * The settings side calls onLockerClicked, which turns the switch on, asks before turning it off,
 * or opens the guide screen; only enableSwitch and disableSwitch write the switch key.
 */
package com.nornelia.stepformoney.locker;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import veltevia.cmflutterplugin.kinfoc.KInfocClient;

import com.nornelia.stepformoney.R;
import com.nornelia.stepformoney.locker.dialog.PermissionSureSettingDialog;
import com.nornelia.stepformoney.locker.guide.LockerOpenGuideActivity;
import com.nornelia.stepformoney.locker.receiver.DefaultLockerScreenReceiver;
import com.nornelia.stepformoney.permission.guide.AccessibilityGuide;
import com.nornelia.stepformoney.utils.Logger;
import com.telbenex.keyboard.RemoteConfig;
import com.ximalaya.ting.android.opensdk.util.SharedPreferencesUtil;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public class LockerManager {

    /**
     * Preference key of the local switch, read by canShowLockScreen, isSwitchOn and
     * isLockScreenAllowed.
     */
    public static final String SWITCH_KEY = "sp_key_locker_switch";

    /**
     * Preference key set when applyDefaultEnable turns the switch on, so that default enable
     * happens at most once while the stored value remains.
     */
    public static final String DEFAULT_ENABLE_KEY = "HAS_DEFAULT_ENABLE_KEY";

    private static final String TAG="LockerManager";

    /**
     * Receiver from the latest registerScreenReceiver call; each call replaces it, and
     * unregisterScreenReceiver removes only this one.
     */
    private DefaultLockerScreenReceiver screenReceiver;

    private LockerManager() {
    }

    /**
     * The holder class, and so the instance, is initialised on first use, and the JVM runs that
     * initialisation once even across threads.
     */
    public static LockerManager getInstance() {
        return InstanceHolder.instance;

    }

    /**
     * When the remote flag is off, a user scope of "all" or a cleared local switch returns false
     * at once; when the flag is on, both checks are skipped. Example: flag off, scope not "all",
     * switch on, isEnabled false and isAllowed false gives true.
     */
    @Nullable
    public boolean canShowLockScreen(Context context) {
        Logger.logInfo(TAG, "canShowLockScreenTask: "  +RemoteConfig.isLockerEnabled());

        if (!RemoteConfig.isLockerEnabled()) {
            //若不允许 则判断本地数据是否允许开启 需要本地来改变
            if ("all".equals(RemoteConfig.getLockerUser())) {
                Logger.logInfo(TAG, "true- all: ");
                return false;
            }

            if (!SharedPreferencesUtil.getInstance(context).getBoolean(SWITCH_KEY)) {
                return false;
            }
        }

        // Past the gate, the result is false only when isEnabled is false and isAllowed is true.
        boolean isPermissionListEmpty = AccessibilityGuide.isEnabled(context, PERMISSION_TYPE);
        Logger.logInfo(TAG, "isPermissionListEmpty: " + isPermissionListEmpty);

        if (!isPermissionListEmpty) {

            boolean fixedPermission = AccessibilityGuide.isAllowed(context, PERMISSION_TYPE);
            Logger.logInfo(TAG, "isPermissionNeedFix: " + fixedPermission);

            return !fixedPermission;
        }

        return true;
    }


    /**
     * Runs checkAndFixPermission first, so when isAllowed is true the switch is also saved off and
     * false is returned; otherwise the stored switch value is returned.
     */
    public boolean isSwitchOn(Context context) {
        boolean needFix = checkAndFixPermission(context);
        final boolean localSwitch = SharedPreferencesUtil.getInstance(context).getBoolean(SWITCH_KEY);

        Logger.logInfo("switchState", "needFix: " + needFix + "    localSwitch:" + localSwitch);
        return needFix?false:localSwitch;
    }


    public void disableSwitch(Context context) {
        SharedPreferencesUtil.getInstance(context).saveBoolean(LockerManager.SWITCH_KEY, false);

    }

    public void enableSwitch(Context context) {
        SharedPreferencesUtil.getInstance(context).saveBoolean(LockerManager.SWITCH_KEY, true);
    }



    //权限有否 若没有则关掉开关
    public  boolean checkAndFixPermission(Context context){
        // When isAllowed is true the switch is saved off before true is returned; when it is false
        // the stored switch is left as it is.
        final boolean allowed = AccessibilityGuide.isAllowed(context, PERMISSION_TYPE);
        if (allowed){
            disableSwitch(context);
        }
        return allowed;
    }

    /**
     * Does nothing when callback is null. The reported checkable field is 2 when isEnabled is true
     * and 1 otherwise, and callback gets true only on the guide path.
     */
    public void onLockerClicked(Activity context, ActionCallback callback,int source) {
        if (callback != null) {

            final  boolean  enabled = AccessibilityGuide.isEnabled(context, PERMISSION_TYPE);
            // A true result here has already saved the switch off before the guide screen opens.
            if (checkAndFixPermission(context)) {

                LockerOpenGuideActivity.launchDefault(context);
                callback.onResult(true);
            } else {

                //查看开关状态
                if (isSwitchOn(context)) {
                    // Turning off needs confirmation: the left button saves the switch off, the
                    // right keeps it on, and both close the dialog and report false. The listeners
                    // read the lockerDialog field when pressed, so they act on whatever dialog is
                    // stored there at that moment.
                    lockerDialog = new PermissionSureSettingDialog(context).setTitle(context.getString(R.string.locker_sure_close)).setContent("关闭后将无法在锁屏上实时查看运动信息").setLeftText("关闭").setRightText("继续开启").setLeftListener(v -> {
                        LockerManager.getInstance().disableSwitch(context);
                        lockerDialog.dismiss();
                        callback.onResult(false);
                    }).setRightListener(v -> {
                        lockerDialog.dismiss();
                        callback.onResult(false);
                    });
                    lockerDialog.show();
                    // Sent with action=2 and status=1 as soon as the dialog shows, before the user
                    // picks a button.
                    KInfocClient.getInstance().send("quzouzou_metab_set","action=2&checkable="+(enabled?2:1)+"&source="+source+"&status=1",true);
                } else {
                    // Turning on needs no dialog: the event with action=3 and status=2 is sent,
                    // then the switch is saved on.
                    KInfocClient.getInstance().send("quzouzou_metab_set","action=3&checkable="+(enabled?2:1)+"&source="+source+"&status=2",true);
                    LockerManager.getInstance().enableSwitch(context);
                    callback.onResult(false);
                }
            }

        }
    }



    public void registerScreenReceiver(Context context){
        // Runs before the receiver is registered, so the one-time default switch is already stored
        // when the first screen event arrives.
        applyDefaultEnable(context);
        screenReceiver = new DefaultLockerScreenReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        filter.setPriority(1000);
        context.registerReceiver(screenReceiver,filter);
    }

    public void unregisterScreenReceiver(Context context){
       // Exceptions are swallowed, so calling this for a receiver that was never registered or is
       // already removed has no effect; screenReceiver is not cleared afterwards.
       try {
           if (screenReceiver!=null){
               context.unregisterReceiver(screenReceiver);
           }
       }catch (Exception e){
       }
    }

    /**
     * Turns the switch on only when isEnabled is true, isAllowed is false and DEFAULT_ENABLE_KEY
     * is not yet set. The key is saved first, so later calls never re-enable a switch the user
     * turned off. Exceptions inside the try are printed and ignored.
     */
    public void applyDefaultEnable(Context context){
        boolean isPermissionListEmpty = AccessibilityGuide.isEnabled(context, PERMISSION_TYPE);
        boolean fixedPermission = AccessibilityGuide.isAllowed(context, PERMISSION_TYPE);
        try {
            boolean hasDefaultEnable = SharedPreferencesUtil.getInstance(context).getBoolean(DEFAULT_ENABLE_KEY);
            if (isPermissionListEmpty&&!fixedPermission&&!hasDefaultEnable){
                SharedPreferencesUtil.getInstance(context).saveBoolean(DEFAULT_ENABLE_KEY,true);
                enableSwitch(context);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }


    /**
     * Same remote flag, user scope and local switch gate as canShowLockScreen, without its
     * permission checks. Flag on gives true; flag off gives false for scope "all" and otherwise
     * the stored switch.
     */
    public boolean isLockScreenAllowed(Context context) {

        /**
         * 总开关
         */
        if (!RemoteConfig.isLockerEnabled()) {

            if ("all".equals(RemoteConfig.getLockerUser())) {
                Logger.logInfo(TAG, "true- all: ");
                return false;
            }

            /**
             * 是否开启
             */
            if (!SharedPreferencesUtil.getInstance(context).getBoolean(LockerManager.SWITCH_KEY)) {
                return false;
            }
        }
        return true;
    }



    /**
     * True when the class name of the first running task's top activity starts with one of the
     * listed prefixes. An empty task list or any exception gives false.
     */
    public static boolean isTopActivityOwn(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
            if (!taskInfo.isEmpty()) {
                ComponentName componentName = taskInfo.get(0).topActivity;
                return componentName.getClassName().startsWith("com.nornelia.stepformoney")||componentName.getClassName().startsWith("com.cmcm")
                        ||componentName.getClassName().startsWith("com.bytedance")||componentName.getClassName().startsWith("com.us")
                        ||componentName.getClassName().startsWith("com.qq")||componentName.getClassName().startsWith("com.baidu")
                        ||componentName.getClassName().startsWith("com.nornelia.activevalue");
            }
        } catch (Exception e) {
        }
        return false;
    }

    public static interface ActionCallback {

        /**
         * Receives true only when onLockerClicked opened the guide screen, and false on every
         * other path.
         */
        void onResult(boolean isMaualEnable);
    }

   private static class InstanceHolder {
        private static LockerManager instance = new LockerManager();
    }


    /**
     * Confirmation dialog from the latest switch-off prompt; its button listeners read this field
     * to dismiss it.
     */
    PermissionSureSettingDialog lockerDialog;

    /**
     * Permission type passed to every AccessibilityGuide call in this class.
     */
    public static final int PERMISSION_TYPE = 3;




}
