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
    public void post(com.us.ad.downloader.ui.AppDownloadTaskActivity.RefreshTask a0) { }
    public Object sendMessage(android.os.Message a0, com.cmcm.report.listener.AdListener a1) { return null; }
    public void init(android.content.Context a0, String a1) { }
    public void refresh(String a0) { }
    public void insert(String a0, com.us.imp.internal.loader.AdInfo a1) { }
    public List<AdInfo> queryAll() { return null; }
    public void remove(String a0) { }
    public void addTask(com.us.imp.down.loader.LoaderTask a0) { }
    public Object getAllAds() { return null; }
    public long saveAds(String a0, List<com.us.imp.internal.loader.AdInfo> a1) { return 0; }
    public long countAds(String a0) { return 0; }
    public void clearAds(String a0) { }
    public void deleteAd(String a0, com.us.imp.internal.loader.AdInfo a1) { }
    public long replaceAds(String a0, List<com.us.imp.internal.loader.AdInfo> a1) { return 0; }
    public android.view.View get(String a0) { return null; }
    public List<AdInfo> loadAds(String a0, com.us.imp.internal.loader.ErrorCodeHolder a1) { return null; }
    public void put(String a0, com.us.imp.internal.loader.MarketResponse a1) { }
    public Object getKey() { return null; }
    public void remove(CharSequence a0) { }
}
