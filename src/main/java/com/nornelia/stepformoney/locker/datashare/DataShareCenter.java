/*
 * Holds the latest coins string in one shared instance and pushes each new value to a single
 * listener.
 */
package com.nornelia.stepformoney.locker.datashare;

import com.nornelia.stepformoney.utils.Logger;

public class DataShareCenter {

    private static final String TAG = "DataShareCenter";
    /**
     * Only one listener: setListener replaces the previous one, and null stops notification.
     */
    private DataListener listener;

    private String coinsData;

    private DataShareCenter(){}

    public static DataShareCenter getInstance(){
        return DataShareCenterHolder.instance;
    }

    public void setListener(DataListener listener) {
        this.listener = listener;
    }

    public String getCoinsData() {
        Logger.logInfo(TAG,"getCoinsData====>>"+coinsData);
        return coinsData;
    }

    /**
     * Stores the value before notifying, so the listener can read it back through getCoinsData.
     * The listener runs on the caller's thread, even when the value is unchanged.
     */
    public void setCoinsData(String coinsData) {
        Logger.logInfo(TAG,coinsData);
        this.coinsData = coinsData;
        if (listener != null){
            listener.onDataChanged(coinsData);
        }
    }

    public interface DataListener{
        void onDataChanged(String data);
    }

    private static class DataShareCenterHolder{
        private static DataShareCenter instance = new DataShareCenter();
    }

}
