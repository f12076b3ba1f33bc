package com.nornelia.stepformoney.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.nornelia.stepformoney.event.SportEvent;

public class LocationChangBroadcastReceiver extends BroadcastReceiver {

    public static final String ACTION_SPORT_IN_BACKGROUND = "sport_in_background";
    public static final String EXTRA_SPORT_INFO = "sport_info";

    public static final String RECEIVER_PERMISSION = "com.nornelia.stepformoney.location.receiver";

    private SportListener listener;

    public LocationChangBroadcastReceiver setListener(SportListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ACTION_SPORT_IN_BACKGROUND.equals(action)) {
            SportEvent t = intent.getParcelableExtra(EXTRA_SPORT_INFO);
            if (listener != null && t != null) {
                listener.onSportEvent(t);
            }
        }
    }

    public void register(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_SPORT_IN_BACKGROUND);
        context.registerReceiver(this, intentFilter, RECEIVER_PERMISSION, null);
    }

    public void unregister(Context context) {
        try {
            context.unregisterReceiver(this);
        } catch (Exception e) {

        }
    }

    public interface SportListener {
        void onSportEvent(SportEvent event);
    }
}
