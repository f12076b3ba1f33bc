/*
 * Background service whose lifetime bounds the lock-screen receiver: onCreate registers it through
 * LockerManager and onDestroy unregisters it. It cannot be bound, and startLockerService starts it
 * only from the main process.
 */
package com.nornelia.stepformoney.locker;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.telbenex.keyboard.oem.runtime.ProcessRole;

public class LockerService extends Service{


    public LockerService() {
    }


    @Override
    public IBinder onBind(Intent intent) {
        // Null makes the service unbindable, so it runs only through startService.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        startGuard();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopGuard();
    }

    private void startGuard() {
        LockerManager.getInstance().registerScreenReceiver(this);
    }

    private void stopGuard() {
        LockerManager.getInstance().unregisterScreenReceiver(this);
    }


    public static void startLockerService(Context context) {
        // Any exception from the process check or from startService is dropped, so a failed start
        // leaves no trace.
        try {
            if (ProcessRole.isMainProcess()) {
                Intent intent = new Intent(context, LockerService.class);
                intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                context.startService(intent);
            }
        } catch (Exception e) {

        }
    }
}
