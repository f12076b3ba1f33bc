/*
 * Keeps parsed JSON config sections in memory, keyed by "funcType,section", and serves typed
 * values from them with a caller-supplied default. Every getter goes through loadConfig, which
 * asks ConfigManager for the section only on a cache miss or while refresh has set forceReload.
 * refresh re-fetches every cached key, then drops the keys whose config came back empty.
 * loadConfig, refresh and removeConfig share the class lock, and clearAll replaces the map without
 * taking it.
 */
package com.drarivik.cloudconfig.deepcloudconfig;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 配置文件缓存操作
 *
 */
public class ConfigCache {
    /**
     * Volatile so that other threads see the new map after clearAll swaps it.
     */
    private static volatile HashMap<String, JSONObject> cache = new HashMap<String, JSONObject>();
    /**
     * Filled only during refresh with keys whose fetch came back empty. They are removed after
     * iteration ends.
     */
    private static List<String> staleKeys = new ArrayList<String>();
    /**
     * True only while refresh is walking the keys, so loadConfig fetches even on a cache hit.
     */
    private static boolean forceReload = false;

    /**
     * Like the other getters, this returns def when the section cannot be loaded or parsed, when
     * the key is absent, or when the lookup throws.
     */
    public static String getString(Integer funcType, String section,
                                  String key, String def) {
        JSONObject config = loadConfig(funcType, section);
        if (config != null) {
            try {
                return config.optString(key, def);
            } catch (Exception e) {
                return def;
            }
        }
        return def;
    }

    public static int getInt(Integer funcType, String section,
                             String key, int def) {
        JSONObject config = loadConfig(funcType, section);
        if (config != null) {
            try {
                return config.optInt(key, def);
            } catch (Exception e) {
                return def;
            }
        }
        return def;
    }

    public static long getLong(Integer funcType, String section,
                               String key, long def) {
        JSONObject config = loadConfig(funcType, section);
        if (config != null) {
            try {
                return config.optLong(key, def);
            } catch (Exception e) {
                return def;
            }
        }
        return def;
    }

    public static boolean getBoolean(Integer funcType, String section,
                                     String key, boolean def) {
        JSONObject config = loadConfig(funcType, section);
        if (config != null) {
            try {
                return config.optBoolean(key, def);
            } catch (Exception e) {
                return def;
            }
        }
        return def;
    }

    public static double getDouble(Integer funcType, String section,
                                   String key, double def) {
        JSONObject config = loadConfig(funcType, section);
        if (config != null) {
            try {
                return config.optDouble(key, def);
            } catch (Exception e) {
                return def;
            }
        }
        return def;
    }

    private synchronized static JSONObject loadConfig(Integer funcType,
                                                      String section) {
        // funcType 3 with section "ad" gives "3,ad"; an empty section gives "3,".
        String key = funcType + "," + section;
        JSONObject ret = cache.get(key);
        if (ret == null || forceReload) {
            String configJson = ConfigManager.getInstance().fetchConfig(
                    funcType, section);
            // An empty fetch on a first miss just returns null and caches nothing.
            if (!TextUtils.isEmpty(configJson)) {
                try {
                    ret = new JSONObject(configJson);
                    // When the key already exists, put only replaces the value and does not change
                    // the map's structure. This lets refresh call it while iterating over keySet.
                    cache.put(key, ret);
                } catch (JSONException e) {
                    // A parse failure returns null, but any entry already cached under this key
                    // stays in the map.
                    ret = null;
                }
            } else if (ret != null) {
                // 配置已不存在，记录下来稍后从缓存中移除
                staleKeys.add(key);
            }
        }
        return ret;
    }

    public synchronized static void refresh() {
        // Starts each refresh with an empty list, so only keys found empty in this pass are
        // dropped.
        staleKeys.clear();
        if (cache.size() > 0) {
            Set<String> keys = cache.keySet();
            if (keys != null && keys.size() > 0) {
                forceReload = true;
                for (String k : keys) {
                    try {
                        // "3,ad" splits into two parts. "3," splits into one part because split
                        // drops trailing empty strings, so the second branch rebuilds the same key
                        // with "". A section containing a comma splits into more parts and is not
                        // refreshed.
                        String[] temp = k.split(",");
                        if (temp != null && temp.length == 2) {
                            int funcType = Integer.parseInt(temp[0]);
                            String section = temp[1];
                            loadConfig(funcType, section);
                        } else if (temp != null && temp.length == 1) {
                            int funcType = Integer.parseInt(temp[0]);
                            loadConfig(funcType, "");
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
        // Reset before the removals so that later getters go back to using cached values.
        forceReload = false;
        // Removal is done after the loop because removing keys during iteration over keySet would
        // throw ConcurrentModificationException.
        if (staleKeys.size() > 0) {
            for (String k: staleKeys) {
                try {
                    cache.remove(k);
                } catch(Exception e) { }
            }
        }
    }

    public synchronized static void removeConfig(Integer funcType, String section) {
        // Uses the same key format as loadConfig, so the next getter for this section fetches it
        // again.
        String key = funcType + "," + section;
        cache.remove(key);
    }

    public static void clearAll() {
        // A new map, so a refresh still walking the old keys is not disturbed. No lock here:
        // ConfigManager.clearCache calls this holding its own lock, which loadConfig waits for.
        cache = new HashMap<String, JSONObject>();
    }


}
