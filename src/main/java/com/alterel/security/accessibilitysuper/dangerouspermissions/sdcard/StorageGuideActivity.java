/*
 * Opens a vendor security-center permission screen for this app, shows a bottom toast hint over
 * it, and closes itself once storage access is granted or the user comes back. launchGuide
 * resolves the first available settings activity, shows the toast, and queues a second show one
 * second later. It then starts the settings screen and a one-second Timer poll. When the poll sees
 * both storage permissions granted, it restarts this activity with a finish extra, which onCreate
 * or onNewIntent turn into finishGuide. The firstRun flag is cleared on the first onStop, so any
 * later onResume also finishes the guide.
 */
package com.alterel.security.accessibilitysuper.dangerouspermissions.sdcard;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alterel.security.accessibilitysuper.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 在MIUI上打开安全中心的权限设置页面，并用提示引导用户开启存储权限，权限开启后关闭自己
 */
public class StorageGuideActivity extends Activity {

    /**
     * Static, so it outlives instances; postHideToast replaces it with a new Handler on each
     * launch.
     */
    private static Handler handler = new Handler();

    private static final String ACTION_FINISH_SELF = "action_finis_self";
    private static final String EXTRA_ACTION = "action";

    private TimerTask pollTask;
    private Timer timer;

    private Toast guideToast;
    private Activity activity;
    /**
     * Stays true until the first onStop, which happens once the settings screen covers this
     * activity. onResume checks it to tell the initial resume from a return.
     */
    private boolean firstRun = true;
    private String[] settingsActivities = {
            "com.miui.permcenter.permissions.PermissionsEditorActivity",
            "com.miui.permcenter.permissions.AppPermissionsEditorActivity"
    };

    /**
     * Static so that the static removeHideCallbacks can remove the pending re-show.
     */
    private static Runnable hideToastRunnable;

    public static void start(Context context) {
        // Exceptions from startActivity are printed and swallowed, so the caller gets no failure
        // signal.
        try {
            Intent intent = new Intent(context, StorageGuideActivity.class);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        Intent intent = getIntent();
        // An intent carrying the finish action is the self-restart posted by the poll task. Any
        // other launch, with or without extras, begins the guide.
        if (intent != null && intent.getExtras() != null) {
            String action = intent.getStringExtra(EXTRA_ACTION);
            if (ACTION_FINISH_SELF.equals(action)) {
                finishGuide();
            } else {
                launchGuide();
            }
        } else {
            launchGuide();
        }
    }

    private void launchGuide() {
        // The steps run in order inside one try. If building or starting the settings intent
        // throws, the later steps, including polling, do not run, even though the toast may
        // already be showing.
        try {
            Intent intent = buildSettingsIntent();
            showGuideToast();
            postHideToast();
            startActivity(intent);
            schedulePolling();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void schedulePolling() {
        // Cancelling first keeps at most one timer per instance, even if the guide is launched
        // again.
        cancelPolling();
        createPollTask();
        // Zero delay and a 1000 ms period: the first check runs at once, then about every second
        // on the Timer's own thread.
        timer.schedule(pollTask, 0, 1000);
    }

    private void createPollTask() {
        timer = new Timer();
        pollTask = new TimerTask() {
            @Override
            public void run() {
                if (isPollingNeeded()){
                    // This branch runs at most once per timer, because a cancelled TimerTask is
                    // not run again.
                    cancelPolling();
                    // Gives the timer thread a Looper for the restart call; it is quit right
                    // afterwards.
                    Looper.prepare();
                    try {
                        Intent intent = new Intent();
                        //将enevt 插入到当前意图
                        intent.putExtra(EXTRA_ACTION, ACTION_FINISH_SELF);
                        intent.setClass(activity, StorageGuideActivity.class);
                        // The restart carries the finish extra, so the instance that handles it
                        // closes instead of reopening settings.
                        activity.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Looper.myLooper().quit();
                }
            }
        };
    }

    private boolean isPollingNeeded() {
        // True only on API 23 and later with both permissions granted. On older versions it never
        // turns true, so the poll keeps running until it is cancelled elsewhere.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return hasStoragePermission();
        } else {
            return false;
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private boolean hasStoragePermission() {
        // Both READ_EXTERNAL_STORAGE and WRITE_EXTERNAL_STORAGE must be granted; either one alone
        // gives false.
        return (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) && ActivityCompat.checkSelfPermission(this
                , Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Synchronized because both the timer thread and the main thread call it. The fields are
     * nulled, so repeated calls do nothing.
     */
    private synchronized void cancelPolling() {
        if (pollTask != null) {
            pollTask.cancel();
            pollTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void postHideToast() {
        // The new handler binds to the calling thread, which is the main thread when reached from
        // onCreate.
        StorageGuideActivity.handler = new Handler();
        hideToastRunnable = new Runnable() {
            @Override
            public void run() {
                // Shows the same toast a second time, one second after the first show.
                showGuideToast();
            }
        };
        handler.postDelayed(hideToastRunnable, 1000);
    }

    private Intent buildSettingsIntent() {
        Intent intent = null;
        // One Intent object is reused, and each loop pass only swaps its component. The returned
        // intent is therefore the first candidate that resolves.
        Intent tempIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        tempIntent.setPackage("com.miui.securitycenter");
        tempIntent.putExtra("extra_pkgname", "com.alterel.mguard_cn");

        // Candidates are tried in array order; if none resolves, the method returns null.
        for (String str : settingsActivities) {
            tempIntent.setComponent(new ComponentName("com.miui.securitycenter", str));
            if (canResolve(tempIntent)) {
                intent = tempIntent;
                break;
            }
        }
        return intent;
    }

    public boolean canResolve(Intent tempIntent) {
        PackageManager packageManager = getPackageManager();
        // MATCH_DEFAULT_ONLY limits matches to activities that accept the default category. A true
        // result needs both a ResolveInfo and its activityInfo.
        ResolveInfo resolveInfo = packageManager.resolveActivity(tempIntent, PackageManager.MATCH_DEFAULT_ONLY);
        return resolveInfo != null && resolveInfo.activityInfo != null;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the finish action is acted on here; any other new intent is ignored and does not
        // relaunch the guide.
        if (intent != null && intent.getExtras() != null) {
            String action = intent.getStringExtra(EXTRA_ACTION);
            if (ACTION_FINISH_SELF.equals(action)) {
                finishGuide();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Trace: after onCreate, the first onResume sees firstRun true and does nothing. The
        // settings screen then triggers onStop, which clears firstRun. When the user returns,
        // onResume removes the pending re-show and finishes.
        if (!firstRun) {
            removeHideCallbacks();
            finishGuide();
        }
    }

    private static void removeHideCallbacks() {
        if (handler != null && hideToastRunnable != null) {
            handler.removeCallbacks(hideToastRunnable);
        }
    }

    private void finishGuide() {
        // Cancels the toast and the poll before finish, so neither outlives the activity.
        cancelGuideToast();
        cancelPolling();
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (firstRun) {
            firstRun = false;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the timer thread when the activity is destroyed by any route other than
        // finishGuide.
        cancelPolling();
        super.onDestroy();
    }

    private void showGuideToast() {
        // Built once per instance and reused, so the delayed second show displays the same view.
        if (guideToast == null) {
            guideToast = new Toast(this);
            guideToast.setDuration(Toast.LENGTH_LONG);
            guideToast.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL, 0, 0);
            View contentView = LayoutInflater.from(this).inflate(R.layout.accessibility_super_open_accessibililty_toast_view, new LinearLayout(this));
            TextView messageTV = (TextView) contentView.findViewById(R.id.toast_message_tv);
            // The message string resource is parsed as HTML.
            messageTV.setText(Html.fromHtml(getString(R.string.accessibility_super_storage_guide_miui)));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT
                    , LinearLayout.LayoutParams.WRAP_CONTENT);
            contentView.setLayoutParams(lp);
            guideToast.setView(contentView);
        }
        guideToast.show();
    }

    private void cancelGuideToast() {
        if (guideToast != null) {
            guideToast.cancel();
        }
    }
}
