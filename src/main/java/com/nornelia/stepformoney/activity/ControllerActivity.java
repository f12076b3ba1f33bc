/*
 * Binds to BackgroundSportService when the activity is created and forwards each SportController
 * call to the SportBinder it receives. For the activity's whole lifetime, a LockScreenReceiver
 * also listens for screen-off and user-present broadcasts. onCreate registers the receiver and
 * then binds, and onDestroy undoes both. Binding is asynchronous, so until onServiceConnected
 * delivers the binder, and again after a disconnect, every controller call does nothing and
 * returns null or false.
 */
package com.nornelia.stepformoney.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.nornelia.stepformoney.location.SportInfo;
import com.nornelia.stepformoney.location.SportController;
import com.nornelia.stepformoney.receiver.LockScreenReceiver;
import com.nornelia.stepformoney.service.BackgroundSportService;

public class ControllerActivity extends Activity implements SportController {
    private BackgroundSportService.SportBinder sportBinder;
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Runs some time after bindService returns, not inside onCreate, so controller calls
            // made right after creation still see a null binder.
            sportBinder = (BackgroundSportService.SportBinder) service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the binder makes the forwarding methods fall back to their null/false
            // defaults instead of calling a service that is gone.
            sportBinder = null;
        }
    };
    LockScreenReceiver screenReceiver;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerScreenReceiver();
        bindSportService();
    }

    private void registerScreenReceiver() {
        screenReceiver = new LockScreenReceiver();
        IntentFilter screenFilter = new IntentFilter();
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        screenFilter.addAction(Intent.ACTION_USER_PRESENT);
        // ACTION_SCREEN_OFF is only delivered to receivers registered in code, and a receiver
        // registered here must be unregistered in onDestroy or it leaks with the activity.
        registerReceiver(screenReceiver, screenFilter);
    }

    private void unregisterScreenReceiver() {
        if (screenReceiver != null) {
            unregisterReceiver(screenReceiver);
        }
    }

    public void bindSportService(){
        try {
            Intent sportService = new Intent(this, BackgroundSportService.class);
            // BIND_AUTO_CREATE starts the service if it is not already running; any exception is
            // only printed, which leaves sportBinder null for good.
            bindService(sportService, serviceConnection, Context.BIND_AUTO_CREATE);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void unbindSportService(){
        try {
            Intent sportService = new Intent(this, BackgroundSportService.class);
            // unbindService throws IllegalArgumentException when the connection is not bound; the
            // catch keeps onDestroy from crashing in that case.
            unbindService(serviceConnection);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterScreenReceiver();
        unbindSportService();
    }

    @Override
    public void start(Context from) {
        if (sportBinder != null) {
            sportBinder.start(this);
        }
    }

    @Override
    public String stop(Context from, int sportType) {
        if (sportBinder != null) {
            // Returns null when no binder is connected yet, so callers must not assume a result
            // string.
            return sportBinder.stop(this, sportType);
        }
        return null;
    }

    @Override
    public void pause(Context from) {
        if (sportBinder != null) {
            sportBinder.pause(this);
        }
    }

    @Override
    public SportInfo getSportInfo(Context from) {
        if (sportBinder != null) {
            return sportBinder.getSportInfo(this);
        }
        return null;
    }

    @Override
    public boolean isActive() {
        if (sportBinder != null) {
            return sportBinder.isActive();
        }
        return false;
    }

    @Override
    public boolean isPaused() {
        if (sportBinder != null) {
            return sportBinder.isPaused();
        }
        return false;
    }
}
