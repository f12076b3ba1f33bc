// generated-skeleton
package java.lang;

import java.util.*;
import java.io.*;
import android.content.*;
import android.view.View;
import android.graphics.Bitmap;
import android.os.Message;
import org.json.*;

public class String {
    private Object allAds;
    private Object key;
    public Object getAllAds() { return allAds; }
    public Object getKey() { return key; }
    public void post(com.us.ad.downloader.ui.AppDownloadTaskActivity.RefreshTask a0) { }
    public Object sendMessage(android.os.Message a0, com.cmcm.report.listener.AdListener a1) { return null; }
    public void init(android.content.Context a0, String a1) { }
    public void refresh(String a0) { }
    public void insert(String a0, com.us.imp.internal.loader.AdInfo a1) { }
    public List<AdInfo> queryAll() { return null; }
    public void remove(String a0) { }
    public void addTask(com.us.imp.down.loader.LoaderTask a0) { }
    public long saveAds(String a0, List<com.us.imp.internal.loader.AdInfo> a1) { return 0; }
    public long countAds(String a0) { return 0; }
    public void clearAds(String a0) { }
    public void deleteAd(String a0, com.us.imp.internal.loader.AdInfo a1) { }
    public long replaceAds(String a0, List<com.us.imp.internal.loader.AdInfo> a1) { return 0; }
    public com.us.imp.cache.DiskCache.Snapshot get(String a0) { return null; }
    public List<AdInfo> loadAds(String a0, com.us.imp.internal.loader.ErrorCodeHolder a1) { return null; }
    public void put(String a0, com.us.imp.internal.loader.MarketResponse a1) { }
    public void remove(CharSequence a0) { }
    public boolean findDownloadedApk(com.us.imp.internal.AdItem a0, String a1) { return false; }
}
