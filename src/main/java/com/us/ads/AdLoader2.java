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
    public void load2() { }
    public void preload() { }
    public void setAllowedTypes(List<String> a0) { }
    public void stop() { }
    public void setSkipApps(boolean a0) { }
    public Object setListener(Object a0) { return null; }
    public void setBoxMode(boolean a0) { }
    public static class AdLoadListener {
        public void onVastLoaded(com.us.ads.VastAd a0, String a1) { }
        public void onError(com.us.api.AdError2 a0) { }
        public void onVastParsed(com.us.ads.VastAd a0) { }
        public void onImageError(com.us.api.AdError2 a0) { }
        public void onAdReady(com.us.ads.VastAd a0) { }
        public void onLoadStart() { }
    }
}
