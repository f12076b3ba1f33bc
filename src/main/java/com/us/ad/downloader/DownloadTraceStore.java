package com.us.ad.downloader;

import com.us.api.AdSdkManager;
import com.us.imp.internal.loader.PreferenceStore;

/**
 * The download trace preferences ("us_download_trace") that DownloadConfigProvider_cn serves to the
 * other processes.
 */
public final class DownloadTraceStore {
    private static volatile DownloadTraceStore instance;
    private final PreferenceStore store;

    private DownloadTraceStore() {
        store = new PreferenceStore(AdSdkManager.getContext2(), "us_download_trace");
    }

    public static DownloadTraceStore getInstance() {
        if (instance == null) {
            synchronized (DownloadTraceStore.class) {
                if (instance == null) {
                    instance = new DownloadTraceStore();
                }
            }
        }
        return instance;
    }

    public boolean getBoolean(String key, boolean def) { return store.getBoolean(key, def); }
    public String getString(String key, String def) { return store.getString(key, def); }
    public int getInt(String key, int def) { return store.getInt(key, def); }
    public long getLong(String key, long def) { return store.getLong(key, def); }
    public float getFloat(String key, float def) { return store.getFloat(key, def); }
    public void putBoolean(String key, boolean v) { store.putBoolean(key, v); }
    public void putString(String key, String v) { store.putString(key, v); }
    public void putInt(String key, int v) { store.putInt(key, v); }
    public void putLong(String key, long v) { store.putLong(key, v); }
    public void putFloat(String key, float v) { store.putFloat(key, v); }
    public boolean remove(String key) { boolean had = store.contains(key); store.remove(key); return had; }
    public boolean contains(String key) { return store.contains(key); }
    /** Whether the key is stored; def is the answer when the store cannot be read. */
    public boolean contains(String key, Boolean def) {
        try {
            return store.contains(key);
        } catch (Exception e) {
            return def != null && def;
        }
    }
}
