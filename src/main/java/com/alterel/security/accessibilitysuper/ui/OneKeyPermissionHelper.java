/*
 * Process-wide singleton that holds the current GuideController and turns its config into a
 * one-key permission screen. open() and show() choose a guide type and scan flag and launch
 * OneKeyPermissionActivity with them as intent extras. start() passes a StepListener to StepRunner
 * and asks SettingsMessenger to run the config's internal setting. The text getters return "" or 0
 * while no controller or config is set. setController must come before start, getSteps,
 * getStepIds, isAllGranted and requestAccessibility, which read the controller without a null
 * test. StepTrackers are created lazily per step index and kept in a list.
 */
package com.alterel.security.accessibilitysuper.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.alterel.security.accessibilitysuper.core.StepRunner;
import com.alterel.security.accessibilitysuper.accessibilityopen.AccessibilityFacadeActivity;
import com.alterel.security.accessibilitysuper.guide.GuideController;
import com.alterel.security.accessibilitysuper.guide.StepTracker;
import com.alterel.security.accessibilitysuper.modle.action.ActivityStep;
import com.alterel.security.accessibilitysuper.scan.SettingsMessenger;
import com.alterel.security.accessibilitysuper.util.PermissionHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class OneKeyPermissionHelper {
    public static final int TYPE_BASIC = 1;
    public static final int TYPE_ADVANCED = 2;
    public static final int TYPE_FULL = 3;

    /**
     * Created by getInstance with the first caller's context; contexts passed later are ignored
     * until release().
     */
    private static OneKeyPermissionHelper instance;
    private ArrayList<StepTracker> stepTrackers;
    private GuideController controller;
    /**
     * Weak, so the singleton does not keep a context alive. Once it is collected, openGuide, start
     * and showTip do nothing and isAllGranted returns false.
     */
    private WeakReference<Context> contextRef;
    /**
     * A strong reference, dropped by clear().
     */
    private Activity activity;
    /**
     * Static, so setMode through any instance changes it for all of them, and the value outlives
     * release().
     */
    private static byte mode = 0;
    private String summary;
    /**
     * Sent as the onekey_need_ui extra; the constructor sets it to 1 and open() overwrites it.
     */
    private int needUi = 0;
    /**
     * Both stay 1 until show() sets them, and are exposed through getRetryCount and
     * getWaitSeconds.
     */
    private int retryCount = 1;
    private int waitSeconds = 1;

    private OneKeyPermissionHelper(Context context) {
        stepTrackers = new ArrayList<StepTracker>();
        controller = null;
        contextRef = new WeakReference<Context>(context);
        needUi = 1;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    /**
     * Synchronized so that two threads cannot each create an instance.
     */
    public static synchronized OneKeyPermissionHelper getInstance(Context context) {
        if (instance == null) {
            instance = new OneKeyPermissionHelper(context);
        }
        return instance;
    }

    public static synchronized void release() {
        if (instance != null) {
            // Clears before dropping the instance, so a caller still holding the old object no
            // longer reaches the controller or activity through it.
            instance.clear();
            instance = null;
        }
    }

    public static void startOneKeyActivity(Context context) {
        try {
            Intent intent = new Intent();
            intent.setClass(context, OneKeyPermissionActivity.class);
            // NEW_TASK lets a non-Activity context start the screen. A failure is only printed, so
            // the caller gets no signal.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clear() {
        controller = null;
        setActivity(null);
    }

    public void openGuide() {
        Context context = contextRef.get();
        if (context != null) {
            OneKeyPermissionHelper.startOneKeyActivity(context);
        }
    }

    public void setController(GuideController controller) {
        this.controller = controller;
    }

    public void start(StepRunner.StepListener stepListener) {
        try {
            Context context = contextRef.get();
            if (context != null) {
                // The listener goes into StepRunner's shared holder before the setting starts.
                // With no controller set, the resulting NullPointerException is caught here and
                // only printed.
                StepRunner.currentListener.set(stepListener);
                SettingsMessenger.getInstance(context.getApplicationContext()).startInternalSetting(controller.getConfig().getInternalSetting());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getSettingType() {
        // 0 means no controller is set.
        return controller != null ? controller.getConfig().getInternalSetting().getType() : 0;
    }

    public byte getMode() {
        return mode;
    }

    public void setMode(byte mode) {
        this.mode = mode;
    }

    private String getName() {
        return controller.getConfig().getName();
    }

    public List<ActivityStep> getSteps() {
        return controller.getConfig().matchedRules;
    }

    public List<Integer> getStepIds() {
        return controller.getConfig().matchedIds;
    }

    public boolean isNoController() {
        return controller == null;
    }

    // True as soon as one step's check does not come back as 3.
    public boolean isAllGranted() {
        // Returns false when the context is gone, or when every matched step checks as 3; an empty
        // step list also gives false.
        Context context = contextRef.get();
        if (context != null) {
            for (final ActivityStep step : controller.getConfig().matchedRules) {
                if (PermissionHelper.checkPermission(context, step.getTimeout(), 3) != 3) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    public void open(Context context, int needScan, final int needUi) {
        this.needUi = needUi;
        // The cast fails for a non-Activity context; show() only takes this path for an Activity.
        setActivity((Activity) context);
        // Routes to guide type 2 when canStartSteps holds, else type 1, and needScan 0 picks the
        // no-scan variant. For example, three steps that all have actions with needScan 1 lead to
        // startGuideTypeTwoWithScan, which sends guide_type 2 and onekey_need_scan 1.
        if (canStartSteps(context)) {
            if (needScan == 0) {
                startGuideTypeTwoNoScan(context);
            } else {
                startGuideTypeTwoWithScan(context);
            }
        } else {
            if (needScan == 0) {
                startGuideNoScan(context);
            } else {
                startGuideWithScan(context);
            }
        }
    }

    private boolean canStartSteps(Context context) {
        // False for no controller, exactly one matched step, or any step with null actions. An
        // empty step list returns true, because neither check trips on it.
        if (controller == null || hasSingleStep() || hasStepWithoutActions()) {
            return false;
        }

        return true;
    }

    public void requestAccessibility(final Context context) {
        AccessibilityFacadeActivity.start(context, true, new AccessibilityFacadeActivity.ResultCallback() {
            @Override
            public void onResult(boolean success) {
                // Only success continues to the one-key screen; a failed result does nothing.
                if (success) {
                    onAccessibilityGranted(context);
                }
            }
        }, getName());
    }

    public void onAccessibilityGranted(Context context) {
        OneKeyPermissionHelper.startOneKeyActivity(context);
    }

    /**
     * The four start methods differ only in guide_type (1 or 2) and onekey_need_scan (0 or 1).
     * Each sends the current needUi and swallows launch failures.
     */
    public void startGuideNoScan(Context context) {
        try {
            Intent intent = new Intent();
            intent.setClass(context, OneKeyPermissionActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("guide_type", 1);
            intent.putExtra("onekey_need_scan", 0);// 不需要扫描
            intent.putExtra("onekey_need_ui", needUi);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startGuideTypeTwoNoScan(Context context) {
        try {
            Intent intent = new Intent();
            intent.setClass(context, OneKeyPermissionActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("guide_type", 2);
            intent.putExtra("onekey_need_scan", 0);// 不需要扫描
            intent.putExtra("onekey_need_ui", needUi);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startGuideWithScan(Context context) {
        try {
            Intent intent = new Intent();
            intent.setClass(context, OneKeyPermissionActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("guide_type", 1);
            intent.putExtra("onekey_need_scan", 1);// 需要扫描
            intent.putExtra("onekey_need_ui", needUi);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startGuideTypeTwoWithScan(Context context) {
        try {
            Intent intent = new Intent();
            intent.setClass(context, OneKeyPermissionActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("guide_type", 2);
            intent.putExtra("onekey_need_scan", 1);// 需要扫描
            intent.putExtra("onekey_need_ui", needUi);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reportProgress(int progress) {
        // Progress is dropped unless both the controller and its callback exist.
        if (controller != null && controller.getCallback() != null) {
            controller.getCallback().onProgress(progress);
        }
    }

    public void noop() {

    }

    public StepTracker findStepTracker(final int index) {
        // Linear scan: the first tracker whose containsStep matches wins, and null means none
        // matched.
        for (int i = 0; i < stepTrackers.size(); ++i) {
            final StepTracker stepTracker = stepTrackers.get(i);
            if (stepTracker.containsStep(index)) {
                return stepTracker;
            }
        }
        return null;
    }

    private boolean hasSingleStep() {
        return controller.getConfig().matchedRules.size() == 1;
    }

    private boolean hasStepWithoutActions() {
        final List<ActivityStep> steps = controller.getConfig().matchedRules;
        // A null step list counts as having no step without actions.
        if (steps != null) {
            for (final ActivityStep step : steps) {
                if (step.getActions() == null) {
                    return true;
                }
            }
        }
        return false;
    }


    public String getTitle() {
        // Every text getter below guards the same way, so the UI can call them before a controller
        // is set; getProgress returns 0 instead of "".
        return (controller != null && controller.getConfig() != null) ? controller.getConfig().getTitleText() : "";
    }

    public String getSubtitle() {
        return (controller != null && controller.getConfig() != null) ? controller.getConfig().getMessageText() : "";
    }

    public String getDescription() {
        return (controller != null && controller.getConfig() != null) ? controller.getConfig().getDescriptionText() : "";
    }

    public String getHint() {
        return (controller != null && controller.getConfig() != null) ? controller.getConfig().getHintText() : "";
    }

    public String getTip() {
        return (controller != null && controller.getConfig() != null) ? controller.getConfig().getTipText() : "";
    }

    public String getPackageName() {
        return (controller != null && controller.getConfig() != null) ? controller.getConfig().getPackageName() : "";
    }

    public String getButtonText() {
        return (controller != null && controller.getConfig() != null) ? controller.getConfig().getButtonText() : "";
    }

    public String getSecondaryText() {
        return (controller != null && controller.getConfig() != null) ? controller.getConfig().getActionText() : "";
    }

    public String getBanner() {
        return (controller != null && controller.getConfig() != null) ? controller.getConfig().getLabelEnable() : "";
    }

    public String getIcon() {
        return (controller != null && controller.getConfig() != null) ? controller.getConfig().getLabelDisable() : "";
    }

    public String getHelpText() {
        return (controller != null && controller.getConfig() != null) ? controller.getConfig().getLabelOpen() : "";
    }

    public String getFooter() {
        return (controller != null && controller.getConfig() != null) ? controller.getConfig().getLabelClose() : "";
    }

    public int getProgress() {
        return (controller != null && controller.getConfig() != null) ? controller.getConfig().getLabelCount() : 0;
    }

    public String getNote() {
        return (controller != null && controller.getConfig() != null) ? controller.getConfig().getLabelNext() : "";
    }

    public String getExtra() {
        return (controller != null && controller.getConfig() != null) ? controller.getConfig().getLabelBack() : "";
    }

    public String getError() {
        return (controller != null && controller.getConfig() != null) ? controller.getConfig().getLabelConfirm() : "";
    }

    public String getFallback() {
        return (controller != null && controller.getConfig() != null) ? controller.getConfig().getLabelCancel() : "";
    }

    public String getSummaryText() {
        return (controller != null && controller.getConfig() != null) ? controller.getConfig().getLabelSkip() : "";
    }

    public String getDefaultText() {
        return (controller != null && controller.getConfig() != null) ? controller.getConfig().getClassName() : "";
    }

    public String getStepText(boolean isPositive, boolean forSummary, int index) {
        // (true, true) gives the title, (true, false) the hint, (false, true) the label and
        // (false, false) the message. For example, (false, true, 2) reads config.getLabel(2).
        return isPositive ? (forSummary ? getStepTitle(index) : getStepHint(index)) : (forSummary ? getStepSummary(index) : getStepTip(index));
    }

    public String getStepTitle(int index) {
        return (controller != null && controller.getConfig() != null) ? controller.getConfig().getTitle(index) : "";
    }

    public String getStepSummary(int index) {
        return (controller != null && controller.getConfig() != null) ? controller.getConfig().getLabel(index) : "";
    }

    public String getStepHint(int index) {
        return (controller != null && controller.getConfig() != null) ? controller.getConfig().getHint(index) : "";
    }

    public String getStepTip(int index) {
        return (controller != null && controller.getConfig() != null) ? controller.getConfig().getMessage(index) : "";
    }

    public String getStepAction(int index) {
        return (controller != null && controller.getConfig() != null) ? controller.getConfig().getButton(index) : "";
    }

    /**
     * Texts of the one-key screen, from the matched guide record.
     */
    public String getIntroTitle() {
        return getTitle();
    }

    public String getReadyTitle() {
        return getHint();
    }

    public String getReadyDescription() {
        return getDescription();
    }

    public String getRepairingPrefix() {
        return getTip();
    }

    public String getRepairingSubtitle() {
        return getSubtitle();
    }

    public String getSuccessTitle() {
        return getNote();
    }

    public String getSuccessDescription() {
        return getExtra();
    }

    public String getAllSuccessTitle() {
        return getError();
    }

    public String getAllSuccessDescription() {
        return getFallback();
    }

    public String getManualTitle() {
        return getSummaryText();
    }

    public String getManualDescription() {
        return getSecondaryText();
    }

    /**
     * Ready when a controller is set and its rules matched at least one step.
     */
    public boolean isReady() {
        return controller != null && controller.getConfig() != null
                && !controller.getConfig().matchedRules.isEmpty();
    }

    /**
     * Opens the one-key screen, which runs the steps up to retry times and waits waitSeconds
     * before the first run. From an Activity it goes through open(); otherwise the screen is
     * started in a new task.
     */
    public void show(Context context, int retry, int waitSeconds) {
        this.retryCount = retry;
        this.waitSeconds = waitSeconds;
        // An Activity context goes through open() with scan and UI flags of 1. Any other context
        // launches the screen with no guide_type, scan or UI extras.
        if (context instanceof Activity) {
            open(context, 1, 1);
        } else {
            startOneKeyActivity(context);
        }
    }

    public int getRetryCount() {
        return retryCount;
    }

    public int getWaitSeconds() {
        return waitSeconds;
    }

    /**
     * tip 1: no repair rule for this phone.
     */
    public void showTip(int tip) {
        Context context = contextRef.get();
        // Only tip 1 shows a short toast; any other value has no effect.
        if (context != null && tip == 1) {
            Toast.makeText(context, "当前手机暂不支持一键修复，请手动开启权限", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The tracker of a step, made on first use from the matched step with that index.
     */
    public StepTracker getStep(int index) {
        // Looks up first so an index never gets a second tracker. A new tracker uses the index as
        // its name, covers only that index, and is stored for later lookups.
        StepTracker tracker = findStepTracker(index);
        if (tracker == null) {
            tracker = new StepTracker(String.valueOf(index), new int[]{index});
            stepTrackers.add(tracker);
        }
        return tracker;
    }

    public void showText(String text) {
        // Only stores the text as the summary, readable through getSummary; nothing is shown here.
        setSummary(text);
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        // May be null; clear() resets it to null.
        this.activity = activity;
    }
}
