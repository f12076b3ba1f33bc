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
    public Object setListener(Object a0) { return null; }
    public void load() { }
    public void reset() { }
    public void setCount(int a0) { }
    public void setAdCount(int a0) { }
    public void setPreload(boolean a0) { }
    public void setAdPosition(int a0) { }
    public void setTimeoutSeconds(int a0) { }
    public com.cmcm.report.Date start() { return null; }
    public void setRequestMode(int a0) { }
    public void loadAd() { }
    public Object setAdListener(Object a0) { return null; }
    public void enableGif() { }
    public void setExtras(HashMap<String,String> a0) { }
    public void setAdListener(com.cmcm.report.listener.AdListener a0) { }
    public void setAdNum(int a0) { }
    public void setType(int a0) { }
    public void loadWithConfig(com.us.utils.RequestConfig a0) { }
    public void setParams(Map<String,String> a0) { }
    public void setMaxRetry(int a0) { }
    public void setBatchSize(int a0) { }
    public void setMode(int a0) { }
    public void setTimeout(long a0) { }
}
