package com.us.imp.internal.loader;

import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.Iterator;

/**
 * Turns one entry of the ad server's "ads" array into an AdInfo. Each key names the AdInfo
 * property it fills ("title" -> setTitle, "pkgUrl" -> setPkgUrl); keys without a setter are kept
 * only in the raw JSON, which AdDatabase stores.
 */
public final class AdParser {
    /** Part of the cache-time keys; a new value makes every stored cache time stale. */
    public static final String cacheSuffix = "v1";

    private AdParser() {
    }

    public static AdInfo parseAd(String slotId, JSONObject json, String tabId) {
        AdInfo ad = new AdInfo();
        ad.setPlacementId(slotId);
        ad.setPosid(slotId);
        if (!json.has("createTime")) {
            try {
                json.put("createTime", System.currentTimeMillis());
            } catch (Exception ignored) {
            }
        }
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (key.isEmpty()) {
                continue;
            }
            String setter = "set" + Character.toUpperCase(key.charAt(0)) + key.substring(1);
            for (Method m : AdInfo.class.getMethods()) {
                if (!m.getName().equals(setter) || m.getParameterTypes().length != 1) {
                    continue;
                }
                Class<?> t = m.getParameterTypes()[0];
                try {
                    if (t == String.class) {
                        m.invoke(ad, json.optString(key));
                    } else if (t == int.class) {
                        m.invoke(ad, json.optInt(key));
                    } else if (t == long.class) {
                        m.invoke(ad, json.optLong(key));
                    } else if (t == double.class) {
                        m.invoke(ad, json.optDouble(key, 0));
                    } else if (t == boolean.class) {
                        m.invoke(ad, json.optBoolean(key));
                    } else {
                        continue;
                    }
                } catch (Exception ignored) {
                }
                break;
            }
        }
        ad.setExtraJson(json.toString());
        return ad;
    }
}
