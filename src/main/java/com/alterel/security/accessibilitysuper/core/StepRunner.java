package com.alterel.security.accessibilitysuper.core;

import android.accessibilityservice.AccessibilityService;
import android.content.Context;
import android.view.accessibility.AccessibilityEvent;

import com.alterel.security.accessibilitysuper.guide.AccessibilityServiceManager;
import com.alterel.security.accessibilitysuper.modle.action.ActionSpec;
import com.alterel.security.accessibilitysuper.modle.action.ActivityStep;

import java.util.List;

/**
 * 步骤执行器
 */

public class StepRunner {


    public static ThreadLocal<StepListener> currentListener = new ThreadLocal<>();



    private List<ActivityStep> steps;
    private ActionExecutor executor;
    private Context context;

    public interface StepListener {
        void onProgress(int progress);

        void onStepStart(ActivityStep step);

        void onStepEnd(ActivityStep step, boolean success, int progress);

        void onComplete(boolean success);
    }


    /**
     * The list is held by reference. Changes made to it later by the caller affect which steps
     * run.
     */
    public StepRunner(Context context, List<ActivityStep> steps) {
        this.steps = steps;
        this.context = context;
    }


    public void start(StepListener listener) {
        runStep(0, listener);
    }


    /**
     * Events go only to the executor of the latest step that has actions. Before the first such
     * step they are dropped.
     */
    public void onAccessibilityEvent(AccessibilityService service, AccessibilityEvent event) {
        if (executor != null) {
            executor.onAccessibilityEvent(event);
        }
    }


    /**
     * A bad index or a null list returns with no onStepEnd and no onComplete. The listener then
     * never hears that the run ended.
     */
    private void runStep(final int index, final StepListener listener) {
        if (index < 0 || steps == null || index > steps.size() - 1 || isStopped()) return;


        final ActivityStep step = steps.get(index);


        // 通知开始
        if (listener != null) {
            listener.onStepStart(step);
        }


        // A step with null actions gets onStepStart only. No later step runs and onComplete is
        // never called.
        if (step.getActions() != null) {
            executor = new ActionExecutor(context,
                    AccessibilityServiceManager.getInstance().getService(),
                    step.getIntentSpec(),
                    step.getActions().toArray(new ActionSpec[step.getActions().size()]),
                    step.getTimeout());
            // 开始执行动作
            executor.execute(Codes.STEP_2,new StepCallback() {
                @Override
                public void onProgress(int step) {
                    // 进度实时通知
                    if (listener != null) {
                        listener.onProgress(step);
                    }
                }

                @Override
                public void onFlag(boolean isPerform) {
                }

                @Override
                public void onFinished(int progress) {
                    // Java's % keeps the sign. So 200 and -100 count as a milestone, and 150 does
                    // not.
                    boolean success = isMilestone(progress);
                    // 通知结束
                    if (listener != null) {
                        listener.onStepEnd(steps.get(index), success, progress);
                    }


                    // On the last step, only progress 0 counts as overall success, even though any
                    // multiple of 100 marks that step itself as a success.
                    if (index == steps.size() - 1) {
                        // 全部执行完毕
                        if (listener != null) {
                            listener.onComplete(isSuccess(progress));
                        }
                    } else {
                        // 执行下一步
                        runStep(index + 1, listener);
                    }
                }
            });
        }
    }

    private boolean isStopped() {
        return false;
    }

    private boolean isSuccess(int progress) {
        return progress == 0;
    }

    public static boolean isMilestone(int progress) {
        return progress % 100 == 0;
    }
}
