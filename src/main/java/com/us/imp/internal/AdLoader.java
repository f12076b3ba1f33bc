// generated-skeleton
package com.us.imp.internal;

import java.util.*;
import java.io.*;
import android.content.*;
import android.view.View;
import android.graphics.Bitmap;
import android.os.Message;
import org.json.*;

public class AdLoader {
    public AdLoader() { }
    private Object listener;
    private int count;
    private int adCount;
    private boolean preload;
    private int adPosition;
    private int timeoutSeconds;
    private int requestMode;
    private com.cmcm.report.listener.AdListener adListener;
    private HashMap<String,String> extras;
    private int adNum;
    private int type;
    private Map<String,String> params;
    private int maxRetry;
    private int batchSize;
    private int mode;
    private long timeout;
    public Object setListener(Object v) { this.listener = v; return null; }
    public void setCount(int v) { this.count = v; }
    public void setAdCount(int v) { this.adCount = v; }
    public void setPreload(boolean v) { this.preload = v; }
    public void setAdPosition(int v) { this.adPosition = v; }
    public void setTimeoutSeconds(int v) { this.timeoutSeconds = v; }
    public void setRequestMode(int v) { this.requestMode = v; }
    public void setExtras(HashMap<String,String> v) { this.extras = v; }
    public void setAdListener(com.cmcm.report.listener.AdListener v) { this.adListener = v; }
    public void setAdNum(int v) { this.adNum = v; }
    public void setType(int v) { this.type = v; }
    public void setParams(Map<String,String> v) { this.params = v; }
    public void setMaxRetry(int v) { this.maxRetry = v; }
    public void setBatchSize(int v) { this.batchSize = v; }
    public void setMode(int v) { this.mode = v; }
    public void setTimeout(long v) { this.timeout = v; }
    public void load() { }
    public void reset() { }
    public com.cmcm.report.Date start() { return null; }
    public void loadAd() { }
    public Object setAdListener(Object a0) { return null; }
    public void enableGif() { }
    public void loadWithConfig(com.us.utils.RequestConfig a0) { }
    public AdLoader(String a0) { }
}
