/*
 * Singleton front end for recording and collecting network errors. report replaces two known
 * request URLs with short codes and saves the error. getErrorInfo returns the last saved error as
 * a map and consumes it. Both methods lock on the instance.
 */
package com.ishumei.neterror;

import com.ishumei.core.ContextHolder;
import com.ishumei.device.AppConfig;
import com.ishumei.device.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

public class NetErrorReporter {

    private NetErrorDao dao;

    public static NetErrorReporter getInstance(){
        return Holder.instance;
    }

    private NetErrorReporter(){
        // The dao is created only if a context is already set when getInstance is first called.
        if(ContextHolder.context != null){
            dao = new NetErrorDao();
        }
    }

    public synchronized void report(String t, String url){
        if(url.contains("/v3/profile/android")){
            url = "1";
        }
        else if(url.contains("/v3/cloudconf")){
            // For example, a URL containing /v3/cloudconf is stored as "2"; other URLs are kept,
            // subject to the dao's length cap.
            url = "2";
        }
        // The app id is passed in the dns parameter.
        dao.saveError(t, url, DeviceInfo.getInstance().getNetworkType(), AppConfig.getInstance().getAppId());
    }

    public synchronized Map<String,String> getErrorInfo(){
        Map<String,String> map = new HashMap<>();
        NetErrorRecord record = dao.popLastError();
        if(record != null){
            map.put("ex", record.getException());
            map.put("net", record.getNet());
            map.put("t", record.getTime());
            map.put("url", record.getUrl());
            map.put("dns", record.getDns());
        }
        // Returns an empty map, not null, when no error is stored.
        return map;
    }

    private static class Holder{
        private static final NetErrorReporter instance = new NetErrorReporter();
    }
}
