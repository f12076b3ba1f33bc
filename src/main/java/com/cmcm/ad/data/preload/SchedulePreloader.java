/*
 * Runs a repeating preload trigger per numeric position id using one-shot AlarmManager alarms that
 * re-arm themselves. registerPreload records the interval and arms the first alarm triggerMillis
 * from now. One shared receiver catches each firing, asks the controller to delete that id's
 * preload files, and arms the next alarm after the stored interval. unregisterPreload drops the
 * interval and cancels the pending alarm, so a late broadcast finds no interval and the chain
 * stops. The receiver ignores firings until setController has been called.
 */
package com.cmcm.ad.data.preload;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.cmcm.ad.AdServiceLocator;
import com.cmcm.ad.common.util.AdLogger;
import com.cmcm.ad.data.cache.spi.AdPreloader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SchedulePreloader {

    /**
     * Interval per posId. Having a key here marks the id as registered.
     */
    private Map<String, Long> intervals = new HashMap<String, Long>();

    private AlarmReceiver receiver = new AlarmReceiver();

    /**
     * Actions already bound to the receiver. A binding is made once per action and is kept after
     * unregisterPreload, so registering the same id again reuses it.
     */
    private Set<String> registeredActions = new HashSet<String>();

    private static final String ACTION_SUFFIX = "_action_ad_schedule_preload";

    private static final String TAG = "AdSchedulePreload";

    private AdPreloader controller = null;

    public void registerPreload(String posId, long triggerMillis, long intervalMillis) {
        if (TextUtils.isEmpty(posId)) {
            AdLogger.error(TAG, TAG + " [registerBgPreload] posId is Empty");
            return;
        }
        // Negative values become 0. A trigger of -5 fires immediately, and an interval of 0
        // re-arms with no delay.
        if (triggerMillis > 0) {
        } else {
            triggerMillis = 0;
        }
        if (intervalMillis > 0) {
        } else {
            intervalMillis = 0;
        }

        //先查表是否自己注册过这个mPosId对应的alarm
        if (!intervals.containsKey(posId)) {
            //没有包含在里面，注册这个alarm
            AdLogger.info(TAG, TAG + " [registerBgPreload] register success, posId is " + posId + "," + "triggerAtMillis is " + triggerMillis + ",intervalMillis is " + intervalMillis);

            this.intervals.put(posId, intervalMillis);
            scheduleAlarm(posId, triggerMillis);
        } else {
            AdLogger.error(TAG, TAG + " [registerBgPreload] has register, posId is " + posId);
        }

    }

    private void scheduleAlarm(String posId, long triggerMillis) {
        try {
            Context context = AdServiceLocator.getSdk().getAppInfo().getContext();
            // For posId 123 the action is 123_action_ad_schedule_preload.
            String action = posId + ACTION_SUFFIX;
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(action);
            if (!registeredActions.contains(action)) {
                context.registerReceiver(receiver, intentFilter);
                registeredActions.add(action);
            }
            Intent intent = new Intent();
            intent.setAction(action);
            // Request code 0 is shared, so PendingIntents differ only by action. Each id therefore
            // has its own pending alarm, and re-arming it replaces the earlier one.
            PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // RTC uses wall-clock time and does not wake a sleeping device.
            alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + triggerMillis, alarmIntent);
        } catch (Exception e) {
            // The interval is already stored, so an id whose alarm failed still counts as
            // registered.
            AdLogger.logException(e);
        }
    }

    public void unregisterPreload(String posId) {
        if (TextUtils.isEmpty(posId)) {
            AdLogger.error(TAG, TAG + " [unRegisterBgPreload] posId is Empty");
            return;
        }
        // -1 marks an absent id. Stored intervals are clamped to 0 or more, so they never collide
        // with this marker.
        long intervalMillis = intervals.containsKey(posId) ? intervals.get(posId) : -1;
        if (intervalMillis != -1) {
            //包含在里面，取消这个alarm
            AdLogger.info(TAG, TAG + " [unRegisterBgPreload] unRegister success, posId is " + posId);
            intervals.remove(posId);
            cancelAlarm(posId);
        } else {
            AdLogger.error(TAG, TAG + " [unRegisterBgPreload] unRegister fail, posId is " + posId);
        }
    }

    private void cancelAlarm(String posId) {
        Context context = AdServiceLocator.getSdk().getAppInfo().getContext();
        Intent intent = new Intent();
        String action = posId + ACTION_SUFFIX;
        intent.setAction(action);
        // Cancelling needs a PendingIntent equal to the scheduled one: the same action and request
        // code 0.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(alarmIntent);
    }

    public void setController(AdPreloader controller) {
        this.controller = controller;
    }


    private class AlarmReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (null == context || null == intent || intervals == null || null == controller) {
                return;
            }
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action) && action.endsWith(ACTION_SUFFIX)) {
                // Splitting on the suffix keeps the leading id, so 123_action_ad_schedule_preload
                // gives 123.
                String posId = action.split(ACTION_SUFFIX)[0];
                long intervalMillis = -1;
                try {
                    // posId 必须是数字
                    Integer.parseInt(posId);
                    intervalMillis = intervals.containsKey(posId) ? intervals.get(posId) : -1;
                } catch (NumberFormatException e) {
                }

                if (intervalMillis != -1) {
                    List<String> posIds = new ArrayList<String>(1);
                    posIds.add(posId);
                    controller.deletePreloadFiles(posIds);
                    AdLogger.error(TAG, "AdSchedulePreloadReceiver [onReceive] mAdPreloadManage start preload, posId is " + posId);
                    // The next alarm is set interval milliseconds after this firing, which
                    // continues the chain.
                    scheduleAlarm(posId, intervalMillis);
                }
            }
        }
    }


}
