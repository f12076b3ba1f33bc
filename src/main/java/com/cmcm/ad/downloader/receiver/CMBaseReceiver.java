/*
 * Base for receivers used with the broadcast manager: the final onReceive runs the onPreReceive
 * hook synchronously on the delivering thread, then posts dispatchReceive with the same context
 * and intent to the shared background handler.
 */
package com.cmcm.ad.downloader.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.cmcm.ad.common.util.BackgroundThread;

public abstract class CMBaseReceiver extends BroadcastReceiver {
    private static final String TAG = CMBaseReceiver.class.getSimpleName();

    /**
     * Shared by all subclasses; setTimeThreshold maps zero or negative input to 500, so
     * setTimeThreshold(-1) stores 500.
     */
    private static int timeThreshold = 500;

    private static ReceiverCallback callback;

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        onPreReceive(context, intent);

        // run the actual handling on the background thread's handler
        BackgroundThread.getHandler().post(new Runnable() {
            @Override
            public void run() {
                dispatchReceive(context, intent);
            }
        });
    }

    public void onPreReceive(Context context, Intent intent) {

    }

    public void dispatchReceive(Context context, Intent intent) {

    }

    /**
     * Static, so one callback serves every receiver and each call replaces the previous one.
     */
    public static void setCallback(ReceiverCallback callback) {
        CMBaseReceiver.callback = callback;
    }

    public static void setTimeThreshold(int t) {
        Log.v(TAG, "setting timeThreashold to " + t);
        CMBaseReceiver.timeThreshold = t <= 0 ? 500 : t;
    }

    public interface ReceiverCallback {
        public void onEvent(String eventName, String apkId, int failedType);
    }
}
