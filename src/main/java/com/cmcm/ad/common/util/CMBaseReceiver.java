/*
 * Base receiver that splits handling in two: onPreReceive runs on the thread that delivered the
 * broadcast, then onDelayedReceive runs later through the handler from BackgroundThread.
 * Subclasses override only these hooks, because onReceive is final.
 */
package com.cmcm.ad.common.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public abstract class CMBaseReceiver extends BroadcastReceiver {

    private static final String TAG = CMBaseReceiver.class.getSimpleName();
    private static ReceiveCallback callback;
    private static int timeThreshold = 500;

    @Override
    final public void onReceive(final Context context, final Intent intent) {
        onPreReceive(context, intent);
        BackgroundThread.getHandler().post(new Runnable() {
            @Override
            public void run() {
                onDelayedReceive(context, intent);
            }
        });
    }

    /**
     * 延迟处理前处理
     */
    public void onPreReceive(Context context, Intent intent) {
    }

    /**
     * 延迟处理
     */
    public void onDelayedReceive(Context context, Intent intent) {
    }

    public static void setCallback(ReceiveCallback callback) {
        CMBaseReceiver.callback = callback;
    }

    /**
     * Non-positive values fall back to 500, so setTimeThreshold(0) stores 500.
     */
    public static void setTimeThreshold(int timeThreshold) {
        Log.v(TAG, "setting timeThreashold to " + timeThreshold);
        CMBaseReceiver.timeThreshold = timeThreshold > 0 ? timeThreshold : 500;
    }

    public interface ReceiveCallback {
        void onReceiveEvent(String source, String eventType, int dutraionInMs);
    }

}
