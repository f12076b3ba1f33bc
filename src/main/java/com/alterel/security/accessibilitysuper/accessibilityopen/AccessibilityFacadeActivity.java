package com.alterel.security.accessibilitysuper.accessibilityopen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.alterel.security.accessibilitysuper.R;
import com.alterel.security.accessibilitysuper.guide2.GuideLauncher;
import com.alterel.security.accessibilitysuper.util.AccessibilityIntentUtils;
import com.alterel.security.accessibilitysuper.util.LogUtils2;
import com.alterel.security.accessibilitysuper.util.SystemUtils;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Transparent screen that opens the system accessibility settings and checks once a second whether
 * the service is enabled. It finishes when the user comes back or when the service turns on.
 */
public class AccessibilityFacadeActivity extends Activity {

    private static final String TAG = AccessibilityFacadeActivity.class.getSimpleName();
    private static final String EXTRA_ACTION = "action";
    private static final String ACTION_FINISH_SELF = "action_finis_self";
    private static final String ACTION_START_ACCESSIBILITY_SETTING = "action_start_accessibility_setting";
    private static final String EXTRA_SHOULD_CALLBACK = "should_callback";
    private static final String EXTRA_REQUEST_FROM = "request_from";
    private Toast toast;
    /**
     * Static because start() sets these before any instance exists. A second start() replaces the
     * first caller's callback.
     */
    private static ResultCallback callback;
    ScheduledThreadPoolExecutor executor;
    private Activity activity;
    private Runnable checkTask;
    /**
     * Created when the class is initialised, bound to that thread's Looper. The guide runnable
     * below is posted here.
     */
    private static Handler handler = new Handler();
    private static Runnable pendingRunnable;

    private static String callerName;
    private boolean firstCome = true;
    private boolean shouldCallback;

    //  已检查次数
    private int checkCount = 0;

    //  最大检查次数
    private int maxCheckCount = 120;

    //  定时间隔
    private long checkIntervalMs = 1000;

    //  延迟时间
    private long retryDelayMs = 1000;

    /**
     * 启动无障碍设置界面
     *
     * @param context        上下文
     * @param shouldCallback 是否需要回调结果
     */
    public static void start(Context context, boolean shouldCallback, ResultCallback resultCallback, String callName) {
        // Errors are only printed. The callback stays stored even when the launch fails.
        try {
            callback = resultCallback;
            callerName = callName;
            Intent intent = new Intent(context, AccessibilityFacadeActivity.class);
            intent.putExtra(EXTRA_ACTION, ACTION_START_ACCESSIBILITY_SETTING);
            intent.putExtra(EXTRA_SHOULD_CALLBACK, shouldCallback);
            // NEW_TASK lets a non-Activity context start this screen.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消检查
     */
    public static void cancelAndFinish(Context context) {
        cancelPendingCheck();
        finishSelf(context);
    }


    /**
     * 结束当前界面
     *
     * @param context 上下文
     */
    public static void finishSelf(Context context) {
        // The finish action finishes the screen whether it arrives in onCreate or onNewIntent.
        try {
            Intent intent = new Intent();
            intent.putExtra(EXTRA_ACTION, ACTION_FINISH_SELF);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClass(context, AccessibilityFacadeActivity.class);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消检查
     */
    private static void cancelPendingCheck() {
        if (handler != null && pendingRunnable != null) {
            handler.removeCallbacks(pendingRunnable);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accessibility_super_transparent_view);
        activity = this;
        Intent intent = getIntent();
        // shouldCallback is read before the action is checked, so a finish intent also resets it
        // to false.
        if (intent != null && intent.getExtras() != null) {
            String action = intent.getStringExtra(EXTRA_ACTION);
            shouldCallback = intent.getBooleanExtra(EXTRA_SHOULD_CALLBACK, false);
            // Returns before opening settings, so a finish request never restarts polling.
            if (ACTION_FINISH_SELF.equals(action)) {
                finishCurrentActivity();
                return;
            }
        }
        Log.d(TAG, "== isFirstCome " + firstCome + "this=" + this);
        // Reset so that the first onStop, caused by settings covering this screen, arms the finish
        // in onResume.
        firstCome = true;
        checkCount = 0;
        openAccessibilitySettings();

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LogUtils2.logDebug("PermissionTest", "permission test AccessibilityFacadeActivity onRestart");
        LogUtils2.logDebug(TAG, "== onRestart ");
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtils2.logDebug(TAG, "== onStop ");
        LogUtils2.logDebug("PermissionTest", "permission test AccessibilityFacadeActivity onStop" + firstCome);
        LogUtils2.logDebug(TAG, "onStop   == isFirstCome " + firstCome + "this=" + this);
        // The first onResume right after onCreate sees true and keeps the screen. Only a resume
        // after an onStop finishes it.
        if (firstCome) {
            firstCome = false;
        }
    }

    /**
     * 打开无障碍设置界面
     */
    private void openAccessibilitySettings() {
        try {
            Intent intent;
            // The guide is posted 500 ms later on the static handler and keeps a reference to this
            // activity until it runs.
            if (AccessibilityIntentUtils.needsAccessibilityGuide()) {
                intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                // 显示浮动引导
                handler.postDelayed(pendingRunnable = new Runnable() {
                    @Override
                    public void run() {
                        new GuideLauncher().showGuide(AccessibilityFacadeActivity.this, null);
                    }
                }, 500);
            } else {
                intent = AccessibilityIntentUtils.createAccessibilitySettingsIntent(this);
            }
            // Polling starts only if startActivity did not throw.
            startActivity(intent);
            startPolling();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtils2.logDebug("PermissionTest", "permission test AccessibilityFacadeActivity onNewIntent");
        if (intent != null && intent.getExtras() != null) {
            String action = intent.getStringExtra(EXTRA_ACTION);
            shouldCallback = intent.getBooleanExtra(EXTRA_SHOULD_CALLBACK, false);
            if (ACTION_FINISH_SELF.equals(action)) {
                LogUtils2.logDebug("PermissionTest", "permission test AccessibilityFacadeActivity onNewIntent finish");
                finishCurrentActivity();
            }
        }
        LogUtils2.logDebug(TAG, "== onNewIntent ");
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils2.logDebug(TAG, "== onResume ");
        LogUtils2.logDebug("PermissionTest", "permission test AccessibilityFacadeActivity onResume " + firstCome);
        // The user has come back from settings, so checking ends whether or not the service was
        // enabled.
        if (!firstCome) {
            // 从设置界面返回后结束当前界面
            cancelPendingCheck();
            finishCurrentActivity();
        }
    }

    @Override
    protected void onDestroy() {
        LogUtils2.logDebug("PermissionTest", "permission test AccessibilityFacadeActivity onDestroy");
        stopCheckTask();
        super.onDestroy();
    }

    /**
     * 完成当前Activity
     */
    private void finishCurrentActivity() {
        LogUtils2.logDebug("PermissionTest", "permission test AccessibilityFacadeActivity finishCurrentActivity");
        // Polling is stopped first so the check thread does not keep running after the screen is
        // gone.
        stopCheckTask();
        finish();
    }


    private void startPolling() {
        LogUtils2.logDebug("PermissionTest", "permission test AccessibilityFacadeActivity startCheckAccessibilityOpen");
        stopCheckTask();
        initCheckTask();
        // Initial delay 0, so the first check runs at once, then every checkIntervalMs.
        executor.scheduleAtFixedRate(checkTask, 0, checkIntervalMs, TimeUnit.MILLISECONDS);
    }

    private void initCheckTask() {
        // One worker thread, so checks run off the main thread and never overlap.
        executor = new ScheduledThreadPoolExecutor(1);
        Log.d(TAG, "== initTimeTask " + this);
        checkCount = 0;
        checkTask = new Runnable() {

            @Override
            public void run() {
                long startTime = System.currentTimeMillis();
                LogUtils2.logDebug(TAG, "== isAccessibilitySettingsOn checking ");
                LogUtils2.logDebug("PermissionTest", "permission test AccessibilityFacadeActivity isAccessibilitySettingsOn checking" + startTime);
                if (SystemUtils.isAccessibilityServiceEnabled(activity)) {
                    LogUtils2.logDebug("PermissionTest", "permission test AccessibilityFacadeActivity isAccessibilitySettingsOn checking is ok");
                    LogUtils2.logDebug(TAG, "== isAccessibilitySettingsOn checking  It is ok....");
                    stopCheckTask();
                    Looper.prepare();
                    try {
                        LogUtils2.logDebug("PermissionTest", "permission test AccessibilityFacadeActivity isAccessibilitySettingsOn checking is ok goto");
                        LogUtils2.logDebug(TAG, "== isAccessibilitySettingsOn checking  It is ok then goto ");
                        Intent intent = new Intent();
                        intent.putExtra(EXTRA_ACTION, ACTION_FINISH_SELF);
                        // CLEAR_TASK clears this task and relaunches the screen with the finish
                        // action, so it closes from the worker thread.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.setClass(activity, AccessibilityFacadeActivity.class);
                        activity.startActivity(intent);
                        LogUtils2.logDebug("PermissionTest", "permission test AccessibilityFacadeActivity isAccessibilitySettingsOn checking is ok goto ----");
                    } catch (Exception e) {
                        LogUtils2.logDebug("PermissionTest", "permission test AccessibilityFacadeActivity isAccessibilitySettingsOn checking is ok goto fail");
                        e.printStackTrace();
                    }
                    // Called at most once, then cleared, and only when the caller asked for it. A
                    // timeout never calls it with false.
                    if (shouldCallback && callback != null) {
                        callback.onResult(true);
                        callback = null;
                    }
                    Looper.myLooper().quit();
                }

                checkCount++;
                // This check only stops polling. The caller is not told about the timeout.
                if (checkCount > maxCheckCount) {
                    LogUtils2.logDebug(TAG, "== isAccessibilitySettingsOn checking  It is time out now");
                    LogUtils2.logDebug("PermissionTest", "permission test AccessibilityFacadeActivity isAccessibilitySettingsOn checking It is time out now");
                    stopCheckTask();
                }

                long endTime = System.currentTimeMillis();
                LogUtils2.logDebug("PermissionTest", "permission test AccessibilityFacadeActivity isAccessibilitySettingsOn checking end " + endTime + " and run time ----" + (endTime - startTime));

            }


        };
    }

    /**
     * Can be called repeatedly; it does nothing once both fields are null. shutdown lets a running
     * check finish but stops later runs.
     */
    private void stopCheckTask() {
        LogUtils2.logDebug("PermissionTest", "permission test AccessibilityFacadeActivity freeTimeTask");
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }
        if (checkTask != null) {
            checkTask = null;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LogUtils2.logDebug("PermissionTest", "permission test AccessibilityFacadeActivity onSaveInstanceState");
    }

    public interface ResultCallback {
        void onResult(boolean granted);
    }
}
