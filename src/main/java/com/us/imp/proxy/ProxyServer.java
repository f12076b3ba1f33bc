// generated-skeleton
package com.us.imp.proxy;

import java.util.*;
import java.io.*;
import android.content.*;
import android.view.View;
import android.graphics.Bitmap;
import android.os.Message;
import org.json.*;

public class ProxyServer {
    public void registerCacheListener(com.us.ads.BrandVCViewL a0, String a1) { }
    public String getProxyUrl(String a0) { return null; }
    public void register(com.us.ads.BrandVCViewP a0, String a1) { }
    public void registerListener(com.cmcm.report.listener.AdListener a0, String a1) { }
    public void unregisterCacheListener(com.us.ads.BrandVCViewL a0) { }
    public void notifyReady(com.us.ads.BrandVCViewP a0) { }
    public boolean isCached(String a0) { return false; }
    public void unregisterListener(Object a0) { }
}
