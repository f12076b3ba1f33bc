/*
 * Takes one battery reading per registration. register() subscribes a receiver to battery-changed
 * broadcasts through the stored application context. The first broadcast is turned into a JSON
 * object (level, voltage, temperature, timestamp, status code, plug code), logged, and passed to
 * Dispatcher2 with the provider from LocationManager2. The receiver then unregisters itself.
 * getInstance must first be called with a non-null context, because register and unregister use
 * that static context.
 */
package com.umeng.common.location.bridge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.umeng.core.Dispatcher2;
import com.umeng.common.location.LocationManager2;
import com.umeng.common.location.trace.ErrorReporter;
import com.umeng.common.util.log.UmengLog;

import org.json.JSONObject;

public class BatteryMonitor {

    private final static String TAG = "BatteryUtils";

    /**
     * Static rather than per-instance, but only the single instance ever changes it. It turns true
     * only after registerReceiver returns without throwing.
     */
    private static boolean registered = false;
    
    /**
     * Set once, by the first getInstance call that passes a non-null context. Contexts passed in
     * later calls are ignored.
     */
    private static Context appContext = null;

    private BatteryMonitor() {
    }

    private static class InstanceHolder {
        /**
         * The holder class is initialized on the first getInstance call, so the JVM's class
         * initialization creates the instance lazily and only once.
         */
        private final static BatteryMonitor INSTANCE = new BatteryMonitor();
    }

    public static BatteryMonitor getInstance(Context context) {
        if (appContext == null && context != null) {
            // The application context is kept because it outlives the caller's context.
            appContext = context.getApplicationContext();
        }

        return InstanceHolder.INSTANCE;
    }

    public synchronized boolean isRegistered() {
        return registered;
    }

    public synchronized void register() {

        try {
            IntentFilter mIntentFilter = new IntentFilter();
            mIntentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
            // Battery-changed broadcasts are sticky, so the current state is usually delivered
            // soon after registering, without waiting for a change.
            appContext.registerReceiver(batteryReceiver, mIntentFilter);
            registered = true;
        } catch (Throwable e) {
            ErrorReporter.report(appContext, e);
        }
    }

    public synchronized void unregister() {

        try {
            appContext.unregisterReceiver(batteryReceiver);
            registered = false;
        } catch (Throwable e) {
            ErrorReporter.report(appContext, e);
        }
    }

    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
                    // 1.电量
                    JSONObject lv = new JSONObject();
                    // A missing extra reads as 0. This is the raw level, with no scaling by the
                    // "scale" extra.
                    int level = intent.getIntExtra("level", 0);// level
                    try {
                        lv.put("le", level);
                    } catch (Exception e) {
                    }
                    // 2.电池电压
                    int voltage = intent.getIntExtra("voltage", 0); // Voltage
                    try {
                        lv.put("vol", voltage);
                    } catch (Exception e) {
                    }
                    // 3.电池温度
                    int tempC = intent.getIntExtra("temperature", 0); // Temperature
                    try {
                        lv.put("temp", tempC);
                        lv.put("ts", System.currentTimeMillis());
                    } catch (Exception e) {
                    }
                    // 4.电池状态
                    int stateType = -1;
                    int state = intent.getIntExtra("status", 0); // Charging or
                                                                 // discharging
                                                                 // the battery
                    switch (state) {
                        case BatteryManager.BATTERY_STATUS_CHARGING:
                            stateType = 1;
                            break; // 充电中
                        case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                            stateType = 0;
                            break; // 未充电
                        case BatteryManager.BATTERY_STATUS_FULL:
                            stateType = 2;
                            break; // 充满
                    }
                    try {
                        lv.put("st", stateType);
                    } catch (Exception e) {
                    }
                    // 5.充电电源类型
                    int chargePlugType = 0;
                    int chargePlug = intent.getIntExtra("plugged", 0); // Plugged
                                                                       // in AC
                                                                       // or USB
                    switch (chargePlug) {
                        case BatteryManager.BATTERY_PLUGGED_AC:
                            chargePlugType = 1;
                            break; // AC
                        case BatteryManager.BATTERY_PLUGGED_USB:
                            chargePlugType = 2;
                            break; // USB
                    }
                    try {
                        lv.put("ct", chargePlugType);
                        // Replaces the "ts" written earlier, so the final timestamp is taken after
                        // status and plug are read.
                        lv.put("ts", System.currentTimeMillis());
                    } catch (Exception e) {
                    }
                    UmengLog.i(TAG, lv.toString());

                    Dispatcher2.dispatch(
                            context,
                            32771,
                            LocationManager2.getInstance(appContext).getProvider(),
                            lv.toString());

                    // one sample is enough, stop listening
                    unregister();
                }
            } catch (Throwable e) {
                ErrorReporter.report(appContext, e);
            }
        }

    };
}
