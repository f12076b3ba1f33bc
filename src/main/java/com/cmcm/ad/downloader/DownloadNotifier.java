/*
 * Static entry points that build download notifications through NotificationBuilder, always using
 * the context held by the SDK's app info.
 */
package com.cmcm.ad.downloader;

import android.app.Notification;

import com.cmcm.ad.AdServiceLocator;
import com.cmcm.ad.downloader.notification.NotificationBuilder;

import java.util.List;

public class DownloadNotifier {
    public static void init(){
    }

    /**
     * May return null, because the builder returns null for a null or empty name list.
     */
    public static Notification createFinishedNotification(int count, List<String> appnames){

        return NotificationBuilder.buildMultiDownloadNotification(AdServiceLocator.getSdk().getAppInfo().getContext(), count, appnames);
    }

    public static Notification createDownloadingNotification(String icon,int percent,String time){
        return NotificationBuilder.buildDownloadingNotification(AdServiceLocator.getSdk().getAppInfo().getContext(),icon,percent,time);
    }

    private static void printError(Throwable throwable){
        throwable.printStackTrace();
    }
}
