package com.alterel.security.accessibilitysuper.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alterel.security.accessibilitysuper.AccessibilityWatchdog;
import com.alterel.security.accessibilitysuper.R;
import com.alterel.security.accessibilitysuper.common.AppContextHolder;
import com.alterel.security.accessibilitysuper.core.StepRunner;
import com.alterel.security.accessibilitysuper.fix.FixStateHolder;
import com.alterel.security.accessibilitysuper.fix.RepairObserver;
import com.alterel.security.accessibilitysuper.guide.AccessibilityServiceManager;
import com.alterel.security.accessibilitysuper.modle.action.ActivityStep;
import com.alterel.security.accessibilitysuper.util.SystemUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The one-key repair screen. It lists the matched steps, waits the guide's wait seconds, makes
 * sure the accessibility service is on (through AccessibilityFacadeActivity), then lets the
 * auto-clicker run the steps; a run that does not succeed is started again up to the guide's retry
 * count. At the end the panel shows all-success or the manual state, the guide's progress
 * callback gets 1 when every permission is granted (else 0) and FixStateHolder hears onStop.
 */
public class OneKeyPermissionActivity extends Activity {

    public interface DoneCallback {
        void onDone();
    }

    public interface PermissionStateListener {
        void onPermissionChanged(boolean granted);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OneKeyPermissionHelper helper;
    private OneKeyRepairPanel panel;
    private LinearLayout itemsLayout;
    private List<ActivityStep> steps = new ArrayList<>();
    private int attempts;
    private boolean running;
    private boolean finishedRun;

    private final Runnable startTask = new Runnable() {
        @Override
        public void run() {
            startRepair();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppContextHolder.getInstance().setAppContext(getApplicationContext());
        helper = OneKeyPermissionHelper.getInstance(this);
        if (helper.isNoController()) {
            finish();
            return;
        }
        setContentView(R.layout.accessibility_super_one_key_activity);
        View root = findViewById(R.id.one_key_root);
        itemsLayout = (LinearLayout) findViewById(R.id.items_layout);
        panel = OneKeyRepairPanel.getInstance();
        panel.attach(this, root);
        panel.setBackgroundView(root);
        panel.setListeners(new PermissionStateListener() {
            @Override
            public void onPermissionChanged(boolean granted) {
                helper.reportProgress(granted ? 1 : 0);
                FixStateHolder.getInstance().notifyStop();
                finish();
            }
        });
        steps = helper.getSteps();
        int toFix = 0;
        for (ActivityStep step : steps) {
            TextView row = new TextView(this);
            row.setText(step.getTitle());
            row.setTag(step);
            itemsLayout.addView(row);
            if (!step.isEnabled()) {
                toFix++;
            }
        }
        panel.setFixCount(toFix);
        panel.updateState(RepairObserver.RepairState.READY);
        FixStateHolder.getInstance().notifyStart();
        handler.postDelayed(startTask, helper.getWaitSeconds() * 1000L);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (!running && !finishedRun) {
            handler.removeCallbacks(startTask);
            startRepair();
        }
    }

    public int getAttempts() {
        return attempts;
    }

    /**
     * Runs the steps when the accessibility service is on; otherwise asks for it first, and the
     * screen comes back here (onNewIntent) once it is granted.
     */
    void startRepair() {
        if (SystemUtils.isAccessibilityServiceEnabled(this)
                && AccessibilityServiceManager.getInstance().getService() != null) {
            runSteps();
        } else {
            helper.requestAccessibility(this);
        }
    }

    private void runSteps() {
        running = true;
        attempts++;
        panel.updateState(RepairObserver.RepairState.REPAIRING);
        helper.start(new StepRunner.StepListener() {
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onStepStart(ActivityStep step) {
                markRow(step, "…");
            }

            @Override
            public void onStepEnd(ActivityStep step, boolean success, int progress) {
                markRow(step, success ? " ✓" : " ✗");
            }

            @Override
            public void onComplete(boolean success) {
                if (!success && attempts < helper.getRetryCount()) {
                    runSteps();
                } else {
                    finishRun();
                }
            }
        });
    }

    private void markRow(ActivityStep step, String mark) {
        View row = itemsLayout.findViewWithTag(step);
        if (row instanceof TextView) {
            ((TextView) row).setText(step.getTitle() + mark);
        }
    }

    private void finishRun() {
        running = false;
        finishedRun = true;
        AccessibilityWatchdog.getInstance(this).stop(this, (byte) 0);
        // isAllGranted is true as soon as one step is still not granted.
        boolean granted = !helper.isAllGranted();
        RepairObserver.RepairState state = granted ? RepairObserver.RepairState.ALLSUCCESS
                : RepairObserver.RepairState.MANUALLY;
        panel.setPermissionGranted(granted);
        panel.setStateCallback(state);
        panel.updateState(state);
        panel.updateState(RepairObserver.RepairState.REPAIROVER);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(startTask);
        if (panel != null) {
            panel.release();
        }
        super.onDestroy();
    }
}
