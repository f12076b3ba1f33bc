// Stand-in for the JPush SDK's wake-up result receiver: a wake broadcast carries its wake type, handed to onWake.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class WakedResultReceiver extends BroadcastReceiver {
    public static final String ACTION = "cn.jpush.android.intent.WakedReceiver";
    public static final String EXTRA_TYPE = "type";

    @Override
    public final void onReceive(Context context, Intent intent) {
        onWake(context, intent.getIntExtra(EXTRA_TYPE, 0));
    }

    public void onWake(Context context, int type) {
        onWake(type);
    }

    public void onWake(int type) {
    }
}
