package com.nornelia.stepformoney.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.nornelia.stepformoney.location.SportController;
import com.nornelia.stepformoney.location.SportInfo;
import com.nornelia.stepformoney.location.SportManager;

/**
 * Keeps the run going while its screens come and go: one SportManager for the service's life, reached
 * through SportBinder. A run that is still active keeps the service started after the screens unbind.
 */
public class BackgroundSportService extends Service {
    private SportManager sportManager;
    private final SportBinder binder = new SportBinder();

    public class SportBinder extends Binder implements SportController {

        @Override
        public void start(Context context) {
            // started as well as bound, so the run outlives the screen that began it
            startService(new Intent(BackgroundSportService.this, BackgroundSportService.class));
            sportManager.start(BackgroundSportService.this);
        }

        @Override
        public String stop(Context context, int reason) {
            String runTag = sportManager.stop(BackgroundSportService.this, reason);
            // a stopped manager does not start again: the next run gets a new one
            sportManager = new SportManager(BackgroundSportService.this);
            stopSelf();
            return runTag;
        }

        @Override
        public void pause(Context context) {
            sportManager.pause(BackgroundSportService.this);
        }

        @Override
        public SportInfo getSportInfo(Context context) {
            return sportManager.getSportInfo(BackgroundSportService.this);
        }

        @Override
        public boolean isActive() {
            return sportManager.isActive();
        }

        @Override
        public boolean isPaused() {
            return sportManager.isPaused();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sportManager = new SportManager(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (sportManager.isActive()) {
            sportManager.stop(this, SportManager.STATUS_INVALID);
        }
        super.onDestroy();
    }
}
