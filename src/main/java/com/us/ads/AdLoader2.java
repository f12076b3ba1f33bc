// generated-skeleton
package com.us.ads;

import java.util.*;
import java.io.*;
import android.content.*;
import android.view.View;
import android.graphics.Bitmap;
import android.os.Message;
import org.json.*;

public class AdLoader2 {
    public AdLoader2() { }
    private List<String> allowedTypes;
    private boolean skipApps;
    private Object listener;
    private boolean boxMode;
    public void setAllowedTypes(List<String> v) { this.allowedTypes = v; }
    public void setSkipApps(boolean v) { this.skipApps = v; }
    public Object setListener(Object v) { this.listener = v; return null; }
    public void setBoxMode(boolean v) { this.boxMode = v; }
    public void load2() { }
    public void preload() { }
    public void stop() { }
    public AdLoader2(android.content.Context a0, String a1, int a2) { }
    public static class AdLoadListener {
        public void onVastLoaded(com.us.ads.VastAd a0, String a1) { }
        public void onError(com.us.api.AdError2 a0) { }
        public void onVastParsed(com.us.ads.VastAd a0) { }
        public void onImageError(com.us.api.AdError2 a0) { }
        public void onAdReady(com.us.ads.VastAd a0) { }
        public void onLoadStart() { }
    }
}
