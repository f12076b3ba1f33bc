package com.drarivik.cloudconfig.deepcloudconfig;

import android.text.TextUtils;

import com.drarivik.cloudconfig.config.CloudConfig;
import com.drarivik.cloudconfig.config.CloudConfigCompat;
import com.drarivik.cloudconfig.init.DeviceInfo;
import com.drarivik.cloudconfig.prefs.PreferenceStore;
import com.drarivik.cloudconfig.util.Constants;
import com.drarivik.cloudconfig.util.DebugLog;
import com.drarivik.cloudconfig.util.NetUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fetch engine: asks the config server for the app's config items (sending the md5 of what it
 * holds), stores a changed answer through ConfigManager and refreshes ConfigCache.
 */
public class ConfigManager2 {
    private static final String TAG = "ConfigManager2";
    static final String KEY_MD5 = "config_md5";
    static final String KEY_LAST_QUERY = "config_last_query";
    /** Without repeatable queries the server is asked at most once in this time. */
    static final long QUERY_INTERVAL = 8 * 60 * 60 * 1000L;
    private static final int TIMEOUT = 10000;
    private static final int RETRY = 2;

    private static volatile ConfigManager2 instance;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private boolean repeatableQuery = true;
    private boolean dataManager = true;
    private ConfigCallback callback;
    private String packageName;

    public static ConfigManager2 getInstance() {
        if (instance == null) {
            synchronized (ConfigManager2.class) {
                if (instance == null) {
                    instance = new ConfigManager2();
                }
            }
        }
        return instance;
    }

    private ConfigManager2() {
    }

    /**
     * @param isRepeatableQuery every refresh asks the server (else once per QUERY_INTERVAL)
     * @param isDataManager this process fetches and writes the config (else it only re-reads it)
     */
    public void configure(boolean isRepeatableQuery, boolean isDataManager) {
        repeatableQuery = isRepeatableQuery;
        dataManager = isDataManager;
    }

    public void setCallback(ConfigCallback callback) {
        this.callback = callback;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void refreshConfig() {
        if (!dataManager) {
            reload();
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                fetch();
            }
        });
    }

    /** Drops what is held in memory and reads the stored config again. */
    public void reload() {
        ConfigManager.getInstance().unload();
        ConfigCache.refresh();
    }

    /** Fetches again when the given md5 is not that of the stored config. */
    public void resetConfig(String configMd5) {
        if (!TextUtils.equals(configMd5, PreferenceStore.getInstance().getString(KEY_MD5, ""))) {
            refreshConfig();
        }
    }

    public void reset() {
        callback = null;
        ConfigManager.getInstance().unload();
    }

    private void fetch() {
        PreferenceStore prefs = PreferenceStore.getInstance();
        long now = System.currentTimeMillis();
        if (!repeatableQuery && now - prefs.getLong(KEY_LAST_QUERY, 0) < QUERY_INTERVAL) {
            return;
        }
        String md5 = prefs.getString(KEY_MD5, "");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("pkg", packageName != null ? packageName : DeviceInfo.getPackageName());
        params.put("xaid", CloudConfig.getAndroidId());
        params.put("channel", CloudConfig.getChannel());
        params.put("mcc", CloudConfig.getMcc());
        params.put("mnc", CloudConfig.getMnc());
        params.put("lan", CloudConfig.getLocale());
        params.put("ver", CloudConfigCompat.getVersionCode());
        params.put("product", CloudConfigCompat.getProductId());
        params.put("md5", md5);
        String url = DeviceInfo.getServerHost() + "/api/getversions?" + NetUtil.buildQuery(params);
        DebugLog.logDebug(TAG, "fetch " + url);
        try {
            String answer = NetUtil.getStringWithRetry(url, TIMEOUT, RETRY);
            if (TextUtils.isEmpty(answer)) {
                fail(Constants.CODE_10, Constants.MSG_EMPTY_RESPONSE);
                return;
            }
            JSONObject json;
            try {
                json = new JSONObject(answer);
            } catch (Exception e) {
                fail(Constants.CODE_20, Constants.MSG_PARSE_ERROR);
                return;
            }
            prefs.putLong(KEY_LAST_QUERY, now);
            String newMd5 = json.optString("md5");
            JSONArray configs = json.optJSONArray("configs");
            if (configs == null || newMd5.equals(md5)) {
                fail(Constants.CODE_21, Constants.MSG_NOT_CHANGED);
                return;
            }
            ConfigManager.getInstance().store(configs);
            prefs.putString(KEY_MD5, newMd5);
            ConfigCache.refresh();
            ConfigCallback cb = callback;
            if (cb != null) {
                cb.onSuccess(newMd5);
            }
        } catch (Exception e) {
            fail(Constants.CODE_22, Constants.MSG_EXCEPTION);
        }
    }

    private void fail(int code, String msg) {
        DebugLog.logWarn(TAG, code + " " + msg);
        ConfigCallback cb = callback;
        if (cb != null) {
            cb.onFailure(code, msg);
        }
    }
}
