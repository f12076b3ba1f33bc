package com.nornelia.stepformoney.receiver;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.nornelia.stepformoney.activity.LockScreenActivity;
import com.nornelia.stepformoney.utils.SystemUtils;

/**
 * Intent接收器，对系统广播进行处理
 */
public class LockScreenReceiver extends BroadcastReceiver {

    private static final String TAG = "LockScreenReceiver";

    @SuppressLint("InvalidWakeLockTag")
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.i(TAG, "onReceive: " + action);
        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            SystemUtils.wakeUpScreen(context);
            LockScreenActivity.launch(context);
        }

    }

}
