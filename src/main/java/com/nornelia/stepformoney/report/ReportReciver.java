package com.nornelia.stepformoney.report;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ReportReciver extends BroadcastReceiver {

    public static final String ACTION_SEND = "act.ser.ACTION_SEND";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(ACTION_SEND)) {
            new ServiceActReport().submit();
        }
    }
}
