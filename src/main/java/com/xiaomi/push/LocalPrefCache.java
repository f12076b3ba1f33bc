/*
 * Keeps string preferences in an in-memory map, keyed first by preference file name and then by
 * key, in front of SharedPreferences. putAndSave updates the map at once and posts a PrefWriteTask
 * that persists the value on the main thread. getString answers from the map and falls back to the
 * file when the map has nothing. One shared instance is used, and its map is only touched inside
 * synchronized methods.
 */
package com.xiaomi.push;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class LocalPrefCache
{
    private static volatile LocalPrefCache instance;
    private Map<String, Map<String, String>> cache;
    Context context;
    private Handler handler;
    
    private LocalPrefCache(final Context context) {
        this.context = context;
        this.handler = new Handler(Looper.getMainLooper());
        this.cache = new HashMap<String, Map<String, String>>();
    }
    
    /**
     * Uses double-checked locking on the volatile field, so only the first caller's context is
     * kept.
     */
    public static LocalPrefCache getInstance(final Context context) {
        if (LocalPrefCache.instance == null) {
            synchronized (LocalPrefCache.class) {
                if (LocalPrefCache.instance == null) {
                    LocalPrefCache.instance = new LocalPrefCache(context);
                }
            }
        }
        return LocalPrefCache.instance;
    }
    
    /**
     * Returns an empty string when either key is empty or the file has no inner map; a missing
     * inner key returns null.
     */
    private synchronized String getCached(final String s, final String s2) {
        String s3;
        if (this.cache != null && !TextUtils.isEmpty(s) && !TextUtils.isEmpty(s2)) {
            s3 = "";
            try {
                final Map<String, String> map = this.cache.get(s);
                if (map != null) {
                    s3 = map.get(s2);
                }
                else {
                    s3 = "";
                }
            }
            catch (Throwable t) {
                return s3;
            }
        }
        else {
            s3 = "";
        }
        return s3;
    }
    
    private synchronized void putCached(final String key, final String key2, final String value) {
        if (this.cache == null) {
            this.cache = new HashMap<String, Map<String, String>>();
        }
        Map<String, String> map = this.cache.get(key);
        if (map == null) {
            map = new HashMap<String, String>();
        }
        map.put(key2, value);
        this.cache.put(key, map);
    }
    
    public synchronized void putAndSave(final String s, final String s2, final String s3) {
        this.putCached(s, s2, s3);
        // persisted on the main thread
        this.handler.post(new PrefWriteTask(this, s, s2, s3));
    }
    
    public synchronized String getString(final String s, final String s2, final String s3) {
        final String cached = this.getCached(s, s2);
        // Empty and null both count as a miss, so a value cached as empty is read from the file,
        // and s3 is only the file's default.
        if (TextUtils.isEmpty(cached)) {
            // mode 4 = Context.MODE_MULTI_PROCESS
            return this.context.getSharedPreferences(s, 4).getString(s2, s3);
        }
        return cached;
    }
}
