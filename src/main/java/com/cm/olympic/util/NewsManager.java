/*
 * Keeps a lazily created, process-wide record of which news item IDs have been shown. addShownId
 * adds each ID at most once, and isShown checks for it. The instance also holds feed and banner
 * item lists, per-key caches, a load counter, timestamps and expiry constants.
 */
package com.cm.olympic.util;

import android.content.Context;

import com.cm.olympic.newsentry.ChannelItem;
import com.cm.olympic.newsentry.NewsEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

/**
 * 新闻管理
 * 
 */
public class NewsManager {
    private static final String LOG_TAG = "NewsManager";
    
    public static final String AD_ID_PREFIX = "adid_";

    public static final int MAX_ITEMS = 100;

    private static NewsManager instance;

    /**
     * 已显示过的ID列表
     */
    private ArrayList<String> shownIds;

    @SuppressWarnings("unused")
    private Context context = null;
    private List<ChannelItem> feedItems;

    private List<NewsEntry> bannerItems;

    private int loadCount = 0;
    @SuppressWarnings("unused")
    private NewsEntry currentItem = null;

    private int maxSize = -1;
    /**
     * Thirty minutes in milliseconds, 30 × 60 × 1000 = 1,800,000.
     */
    static private final long CACHE_EXPIRE_MS = TimeUnit.MINUTES.toMillis(30);
    /**
     * Three minutes in milliseconds, 3 × 60 × 1000 = 180,000.
     */
    static private final long SHORT_EXPIRE_MS = TimeUnit.MINUTES.toMillis(3);

    private HashMap<String, Vector<String[]>> cachedPages = new HashMap<String, Vector<String[]>>();
    private HashMap<String, Vector<String[]>> cachedLists = new HashMap<String, Vector<String[]>>();
    private HashMap<String, HashMap<String, String>> cachedMaps = new HashMap<String, HashMap<String, String>>();

    public long lastLoadTime = 0l;
    public long lastUpdateTime = 0l;

    private NewsManager() {
        // Replaces the -1 field default with MAX_ITEMS, so a new instance starts with a limit of
        // 100.
        maxSize = MAX_ITEMS;
        this.shownIds = new ArrayList<String>();
    }

    /**
     * Synchronized, so two threads making the first call together still share one instance.
     */
    public static synchronized NewsManager getInstance() {
        if (instance == null) {
            instance = new NewsManager();
        }

        return instance;
    }

    public enum RefreshType {
        HomeRefresh, IndexRefresh, OtherRefresh, CardRefresh, IndexPullDown, IndexPullUp, CardPullDown, CardPullUp, RankRefresh, RankPullDown, RankPullUp, JokeRefresh, JokePullDown, JokePullUp, VideoRefresh, VideoPullDown, VideoPullUp
    }
    
    /**
     * 不做任何处理
     */
    public void recordClick(String itemId) {
    }

    /**
     * 被显示
     */
    public void addShownId(String itemId) {
        // contains scans the whole list, so each call costs time in proportion to the number of
        // IDs already recorded. A repeated ID, including null, is ignored.
        if (shownIds != null && !shownIds.contains(itemId)) {
            shownIds.add(itemId);
        }
    }
    
    /**
     * 某个ID是否已被显示过
     */
    public boolean isShown(String itemId) {
        // Matching uses equals, so an equal string from another source counts as shown. An ID
        // never passed to addShownId gives false.
        return  (shownIds != null && shownIds.contains(itemId));
    }

}
