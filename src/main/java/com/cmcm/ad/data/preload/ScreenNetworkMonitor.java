/*
 * Listens for screen on and off, connectivity changes and power connect and disconnect. On any of
 * these events it asks the controller to delete preload files for every position id added so far.
 * register binds the receiver to the SDK's application context, addPosId and removePosId maintain
 * the list passed on each event, and setController has to run before the first broadcast arrives.
 */
package com.cmcm.ad.data.preload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.cmcm.ad.AdServiceLocator;
import com.cmcm.ad.data.cache.spi.AdPreloader;

import java.util.ArrayList;
import java.util.List;

public class ScreenNetworkMonitor {


    public static final String CONNECTIVITY_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";

    /**
     * Created on the first addPosId and stays null until then. Duplicates are kept, and
     * removePosId drops one occurrence. PreloadManager's deletePreloadFiles does nothing when
     * given a null list.
     */
    private List<String> posIds = null;

    private AdPreloader controller = null;

    public void register(){
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(CONNECTIVITY_ACTION);
        intentFilter.addAction(Intent.ACTION_POWER_CONNECTED);
        intentFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        // Each call registers the receiver again with the same filter.
        AdServiceLocator.getSdk().getAppInfo().getContext().registerReceiver(receiver, intentFilter);
    }


    public void addPosId(String posId){
        if(null == posIds){
            posIds = new ArrayList<String>();
        }
         this.posIds.add(posId);
    }

    public void removePosId(String posId){
        if(null != posIds){
            posIds.remove(posId);
        }
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(null == intent) return;
            final String action = intent.getAction();
            // All five filtered actions lead to the same clearing, with no difference in handling
            // between them.
            if (action.compareTo(Intent.ACTION_SCREEN_ON) == 0
                    || action.compareTo(Intent.ACTION_SCREEN_OFF) == 0
                    || action.compareTo(CONNECTIVITY_ACTION) == 0
                    || action.compareTo(Intent.ACTION_POWER_CONNECTED) == 0
                    || action.compareTo(Intent.ACTION_POWER_DISCONNECTED) == 0){
                // The live list is passed as is, so a later addPosId or removePosId affects what
                // the controller iterates.
                controller.deletePreloadFiles(posIds);
            }
        }
    };


    public void setController(AdPreloader controller) {
        this.controller = controller;
    }



}
