/*
 * Splits each broadcast into two phases for subclasses. First, handleReceive runs synchronously
 * inside onReceive and its duration is logged. Then handleReceiveAsync is posted to the handler
 * from BackgroundHandlerThread, so it runs after onReceive has returned and after handleReceive.
 */
package com.cmcm.download.framework;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.cmcm.download.file.BackgroundHandlerThread;

public abstract class CMBaseReceiver extends BroadcastReceiver {

    private static final String TAG = "CMBaseReceiver";

    /**
     * 是否处理收到的广播，目前始终为 true
     *
     * @return
     */
    public final boolean isReceiverEnabled() {
        return true;
    }

    public abstract void handleReceive(Context context, Intent intent);

    public abstract void handleReceiveAsync(Context context, Intent intent);

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        if (isReceiverEnabled()) {
            //先以非异步方式处理
            long start = System.currentTimeMillis();
            handleReceive(context, intent);
            Log.d(TAG, getClass().getName() + " " + (System.currentTimeMillis() - start) + "ms");

            //再以异步方式处理
            BackgroundHandlerThread.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    handleReceiveAsync(context, intent);
                }
            });
        } else {
            Log.e(TAG, "CMBaseReceiver invalid " + intent != null ? intent.getAction() : null);
        }
    }

}
