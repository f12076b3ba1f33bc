/*
 * Keeps a cached step count that is refreshed from a TodayStepCounter every 20 seconds on the main
 * looper. The constructor posts the first MSG_POLL. handleMessage reads the counter, stores the
 * value, and posts the next poll, so polling starts at construction and keeps going. getStepCount
 * returns the latest cached value.
 */
package com.nornelia.stepformoney.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;

import com.belrofen.step.lib.TodayStepCounter;

public class StepCountPoller implements Handler.Callback {
    public final static int MSG_POLL=0;
    private long pollIntervalMillis=20000L;
    /**
     * This holds the seed value from the constructor until the first poll reads a count, at the
     * earliest 20000 ms later.
     */
    private int stepCount=0;
    private Handler handler;
    private TodayStepCounter stepCounter;
    public StepCountPoller(TodayStepCounter stepCounter,int stepCount,Context context){
        this.stepCounter=stepCounter;
        this.stepCount=stepCount;
        handler=new Handler(context.getMainLooper(),this);
        handler.sendEmptyMessageDelayed(MSG_POLL,pollIntervalMillis);
    }

    public int getStepCount() {
        return stepCount;
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch(msg.what){
            case MSG_POLL:
                if(stepCounter!=null){
                    int tmp=stepCount;
                    try {
                        // On a RemoteException, tmp keeps the previous count, so the cached value
                        // stays the same.
                        tmp= stepCounter.getCurrentStep();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                    if(stepCount!=tmp){
                        stepCount=tmp;
                    }
                }
                if(handler!=null){
                    handler.sendEmptyMessageDelayed(MSG_POLL,pollIntervalMillis);
                }
                break;
        }
        // Returning false lets the Handler continue to its own handleMessage, which does nothing
        // for a Handler built with this callback.
        return false;
    }
}
