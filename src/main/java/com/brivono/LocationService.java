/*
 * Runs a ServiceCore behind an Android service interface. The constructor builds the core from the
 * application context, and onCreate fills its two configs before starting it. onBind hands clients
 * a Messenger over the core's handler, so they reach the core only through messages, and onDestroy
 * posts message 11 to that handler. Any failure in create or destroy goes to ErrorReporter instead
 * of propagating.
 */
package com.brivono;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Messenger;

import com.amap.api.location.APSServiceBase;

/**
 * 定位服务类<br>
 */
public class LocationService implements APSServiceBase {
    ServiceCore serviceCore = null;

    public LocationService(Context context) {
        appContext = context.getApplicationContext();
        serviceCore = new ServiceCore(appContext);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return 0;
    }

    Context appContext = null;

    @Override
    public void onCreate() {
        try {
            ServiceCore.prepare();
            // Both configs are assigned before start() runs.
            serviceCore.initialConfig = LocationUtils.loadInitialConfig();
            serviceCore.extraConfig = LocationUtils.loadExtraConfig();
            serviceCore.start();
        } catch (Throwable e) {
            ErrorReporter.report(e, "ApsServiceCore", "onCreate");
        }
    }

    @Override
    public void onDestroy() {
        try {
            if (serviceCore != null) {
                serviceCore.getHandler().sendEmptyMessage(11);
            }
        } catch (Throwable e) {
            ErrorReporter.report(e, "ApsServiceCore", "onDestroy");
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Unlike onCreate and onDestroy, this is not wrapped in try/catch, so a failure here
        // reaches the caller.
        serviceCore.handleBindIntent(intent);
        serviceCore.readBindExtras(intent);
        // Each bind replaces the stored Messenger with a new one over the same handler.
        messenger = new Messenger(serviceCore.getHandler());
        return messenger.getBinder();
    }

    Messenger messenger = null;

}
