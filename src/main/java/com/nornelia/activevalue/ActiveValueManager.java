package com.nornelia.activevalue;

import android.app.Activity;
import android.content.Context;

import com.cmcm.ad.loader.reward.api.RewardShowListener;
import com.nornelia.activevalue.usetime.UseAppTimeTask;
import com.telbenex.keyboard.commonutils.AppContext;

/**
 * Joins the active-value screens to the host: the host hands in how a task's action (a reward video, a
 * screen) is shown, and starts the use-app-time task.
 */
public class ActiveValueManager {

    /**
     * Shows the action of an active-value task: type is the task id, the rest its action's arguments.
     */
    public interface AdDisplayer {
        void show(Activity activity, String type, String unitId, String placementId, String adCode, int rewardType,
                  String transId, int adStyleNum, int templateType, RewardShowListener adListener);
    }

    private static AdDisplayer sDisplayer;
    private static UseAppTimeTask sUseAppTimeTask;

    public static void setDisplayer(AdDisplayer displayer) {
        sDisplayer = displayer;
    }

    public static AdDisplayer getDisplayer() {
        return sDisplayer;
    }

    /**
     * Starts counting the minutes the app is in use (once; on the main thread).
     */
    public static synchronized void runTaskRunner() {
        if (sUseAppTimeTask != null) {
            return;
        }
        Context context = AppContext.getInstance() == null ? null : AppContext.getInstance().getContext();
        if (context == null) {
            return;
        }
        sUseAppTimeTask = new UseAppTimeTask(context.getApplicationContext());
        sUseAppTimeTask.onTick();
    }
}
