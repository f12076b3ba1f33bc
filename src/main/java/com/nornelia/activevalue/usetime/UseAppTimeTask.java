/*
 * Counts minutes of use for task "169" and reports the task once the count reaches 30. onTick
 * reads the saved count, resets it if the last completion was not today, and starts a chain of
 * one-minute Handler messages. Each message adds a minute if a listed package is in front, saves
 * the count, and either reports completion or schedules the next message. ActiveValuePrefs holds
 * the count and the completion time across restarts. Each onTick call that finds the count under
 * 30 starts its own chain.
 */
package com.nornelia.activevalue.usetime;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;

import com.nornelia.activevalue.ActiveValueHelper;
import com.nornelia.activevalue.util.ActiveValuePrefs;
import com.nornelia.activevalue.util.LogUtils2;

import java.util.List;

public class UseAppTimeTask implements TickListener {

    private static final String TAG = "UseAppTimeTask";

    // max 30 minutes
    private static final int MSG_TICK = 0x10;
    /**
     * One tick per minute, so one increment equals one minute in front.
     */
    private static final int TICK_INTERVAL_MS = 60 * 1000;
    private static final int MAX_USE_MINUTES = 30;
    private static final String TASK_ID_USE_APP_TIME = "169";

    /**
     * Used for preferences, ActivityManager and reporting on every tick.
     */
    private Context context;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // obj carries the minute count boxed as an Integer, set in scheduleTick.
            int curTime = (int) msg.obj;
            boolean isForeGround = isAppInForeground(context);
            LogUtils2.logDebug(TAG, "isForeground=" + isForeGround);
            if(isForeGround) {
                // Minutes in the background are not counted, but the chain keeps going. Example: a
                // saved 12 stays 12 and is checked again a minute later.
                ++curTime;
                ActiveValuePrefs.setTotalUseAppTime(context,curTime);
            }
            // Example: a saved 29 plus one foreground minute gives 30. The task is reported, the
            // saved count goes back to 0 and today's time is stored. The local count stays 30, so
            // no further tick is scheduled.
            if(curTime >= MAX_USE_MINUTES) {
                //  report task complete
                ActiveValueHelper.reportTask(context, TASK_ID_USE_APP_TIME);
                ActiveValuePrefs.setTotalUseAppTime(context,0);//  reset time
                ActiveValuePrefs.setTaskCompleteTime(context);
            }
            if(curTime < MAX_USE_MINUTES) {
                scheduleTick(curTime);
            }

            LogUtils2.logDebug(TAG, "cur use time =" + curTime);
        }
    };

    public UseAppTimeTask(Context context) {
        this.context = context;
    }

    @Override
    public void onTick() {
        // After a reset from a completion on an earlier day, the local curTime is reset to 0 as
        // well, so counting restarts.
        int curTime = ActiveValuePrefs.getTotalUseAppTime(context);
        // A saved count of 30 or more means the task is already done. It is reset only if the
        // completion time is not today, so a finished task stays idle for the rest of the day.
        if(curTime >= MAX_USE_MINUTES) {
            // 任务已完成,如果完成时间不是今天则重置累计时间
            long lastTaskCompleteTime = ActiveValuePrefs.getTaskCompleteTime(context);
            // The default completion time of 0 is not today, so with no stored time any count of
            // 30 or more is reset.
            if(!DateUtils.isToday(lastTaskCompleteTime)) {
                ActiveValuePrefs.setTotalUseAppTime(context,0);
                curTime = 0;
            }
        }

        if(curTime < MAX_USE_MINUTES) {
            scheduleTick(curTime);
        }
    }

    /**
     * Message.obtain reuses a pooled Message, and only MSG_TICK is ever sent to this handler.
     */
    private void scheduleTick(int curTime) {
        Message msg = Message.obtain();
        msg.what = MSG_TICK;
        msg.obj = curTime;
        handler.sendMessageDelayed(msg, TICK_INTERVAL_MS);
    }

    /**
     * getRunningTasks(1) returns the top task. It counts as foreground only if that task's top
     * activity class name starts with one of the listed package prefixes.
     */
    public static boolean isAppInForeground(Context context) {
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(1);
            if (!runningTasks.isEmpty()) {
                ComponentName topActivity = runningTasks.get(0).topActivity;
                return topActivity.getClassName().startsWith("com.nornelia.stepformoney")
                        || topActivity.getClassName().startsWith("com.cmcm")
                        || topActivity.getClassName().startsWith("com.bytedance")
                        || topActivity.getClassName().startsWith("com.us")
                        || topActivity.getClassName().startsWith("com.qq")
                        || topActivity.getClassName().startsWith("com.baidu")
                        || topActivity.getClassName().startsWith("com.nornelia.activevalue");
            }
        }catch (Exception e) {}
        return false;
    }
}
