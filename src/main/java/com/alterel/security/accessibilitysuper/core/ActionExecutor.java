package com.alterel.security.accessibilitysuper.core;

import android.accessibilityservice.AccessibilityService;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.alterel.security.accessibilitysuper.modle.action.ActionSpec;
import com.alterel.security.accessibilitysuper.modle.action.IntentSpec;
import com.alterel.security.accessibilitysuper.rules.RuleConstants;


/**
 * Runs the clicks of one step in the accessibility service: opens the step's settings screen, then
 * on each window event looks for the node of the current action (by its texts, scrolling up to
 * scroll_times), climbs to the widget to operate and performs the action. A widget already in its
 * correct_status counts as done. When all actions are done it goes back and reports 0; an action
 * that does not succeed within its wait time reports STATUS_TIMEOUT, a missing service or a
 * refused action STATUS_FAILED.
 */
public class ActionExecutor {

    private final Context context;
    private final AccessibilityService service;
    private final IntentSpec intentSpec;
    private final ActionSpec[] actions;
    private final int stepId;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private StepCallback callback;
    private int actionIndex;
    private int scrolled;
    private boolean finished;
    private int level;

    private final Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            finish(RuleConstants.STATUS_TIMEOUT);
        }
    };

    public ActionExecutor(Context context, AccessibilityService service, IntentSpec intentSpec, ActionSpec[] actions, int stepId) {
        this.context = context;
        this.service = service;
        this.intentSpec = intentSpec;
        this.actions = actions;
        this.stepId = stepId;
    }

    public int getStepId() {
        return stepId;
    }

    public int getLevel() {
        return level;
    }

    public void execute(int level, StepCallback callback) {
        this.level = level;
        this.callback = callback;
        actionIndex = 0;
        scrolled = 0;
        finished = false;
        if (service == null) {
            finish(RuleConstants.STATUS_FAILED);
            return;
        }
        if (actions.length == 0) {
            finish(0);
            return;
        }
        if (intentSpec != null) {
            try {
                context.startActivity(intentSpec.buildIntent());
            } catch (Exception e) {
                finish(RuleConstants.STATUS_FAILED);
                return;
            }
        }
        armTimeout();
        tryPerform();
    }

    public void onAccessibilityEvent(AccessibilityEvent event) {
        if (!finished) {
            tryPerform();
        }
    }

    private void armTimeout() {
        handler.removeCallbacks(timeoutTask);
        handler.postDelayed(timeoutTask, actions[actionIndex].getWaitTimeMs());
    }

    private void tryPerform() {
        AccessibilityNodeInfo root = service.getRootInActiveWindow();
        if (root == null || finished) {
            return;
        }
        ActionSpec action = actions[actionIndex];
        AccessibilityNodeInfo label = findLabel(root, action);
        if (label == null) {
            if (scrolled < action.getScrollTimes()) {
                AccessibilityNodeInfo scrollable = findScrollable(root);
                if (scrollable != null && scrollable.performAction(AccessibilityNodeInfo.ACTION_SCROLL_FORWARD)) {
                    scrolled++;
                }
            }
            return;
        }
        AccessibilityNodeInfo target = findTarget(label, action);
        if (target == null) {
            return;
        }
        if (action.getCorrectStatus() != null && target.isCheckable()
                && action.getCorrectStatus().equalsIgnoreCase(String.valueOf(target.isChecked()))) {
            next();
            return;
        }
        Integer flag = RuleConstants.ACTION_FLAGS.get(action.getAction());
        boolean performed = flag != null && target.performAction(flag);
        if (callback != null) {
            callback.onFlag(performed);
        }
        if (performed) {
            next();
        } else {
            finish(RuleConstants.STATUS_FAILED);
        }
    }

    private void next() {
        actionIndex++;
        scrolled = 0;
        if (callback != null) {
            callback.onProgress(actionIndex * 100 / actions.length);
        }
        if (actionIndex >= actions.length) {
            service.performGlobalAction(AccessibilityService.GLOBAL_ACTION_BACK);
            finish(0);
        } else {
            armTimeout();
            tryPerform();
        }
    }

    private void finish(int progress) {
        if (finished) {
            return;
        }
        finished = true;
        handler.removeCallbacks(timeoutTask);
        if (callback != null) {
            callback.onFinished(progress);
        }
    }

    private static AccessibilityNodeInfo findLabel(AccessibilityNodeInfo root, ActionSpec action) {
        if (action.getFindTexts() == null) {
            return null;
        }
        for (String text : action.getFindTexts()) {
            if (!TextUtils.isEmpty(text)) {
                AccessibilityNodeInfo found = findText(root, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The first node, in tree order, whose text or description contains the text.
     */
    private static AccessibilityNodeInfo findText(AccessibilityNodeInfo node, String text) {
        if (node == null) {
            return null;
        }
        CharSequence own = node.getText();
        CharSequence desc = node.getContentDescription();
        if ((own != null && own.toString().contains(text)) || (desc != null && desc.toString().contains(text))) {
            return node;
        }
        for (int i = 0; i < node.getChildCount(); i++) {
            AccessibilityNodeInfo found = findText(node.getChild(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The widget to operate: climbing up to parent_deep levels from the label, the first node of
     * class_name found below (or the first clickable node when no class is given).
     */
    private static AccessibilityNodeInfo findTarget(AccessibilityNodeInfo label, ActionSpec action) {
        AccessibilityNodeInfo node = label;
        for (int depth = 0; node != null && depth <= action.getParentDeep(); depth++) {
            AccessibilityNodeInfo found = findBelow(node, action.getClassName());
            if (found != null) {
                return found;
            }
            node = node.getParent();
        }
        return null;
    }

    private static AccessibilityNodeInfo findBelow(AccessibilityNodeInfo node, String className) {
        if (node == null) {
            return null;
        }
        boolean matches = TextUtils.isEmpty(className) ? node.isClickable()
                : className.contentEquals(node.getClassName() == null ? "" : node.getClassName());
        if (matches) {
            return node;
        }
        for (int i = 0; i < node.getChildCount(); i++) {
            AccessibilityNodeInfo found = findBelow(node.getChild(i), className);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static AccessibilityNodeInfo findScrollable(AccessibilityNodeInfo node) {
        if (node == null) {
            return null;
        }
        if (node.isScrollable()) {
            return node;
        }
        for (int i = 0; i < node.getChildCount(); i++) {
            AccessibilityNodeInfo found = findScrollable(node.getChild(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
