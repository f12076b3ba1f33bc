package com.cmcm.ad.data.core.logic.config.bean;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * One ad source of a position's waterfall, from the position config: the network ("cm", "gdt",
 * "bd", "tt", optionally with a suffix such as "tt_full"), the network's own slot id, its
 * priority (lower first) and how many ads to take from it. The older field names (platform,
 * configType, codeId, slotId, weight) carry the same values.
 */
public class AdConfig {

    public String name = "";
    public String configType = "";
    public String posId = "";
    public String codeId = "";
    public String slotId = "";
    public String placementId = "";
    public int priority;
    public int weight;
    public int maxCount;
    private boolean listMode;

    public static AdConfig fromJson(String placementId, JSONObject json) {
        if (json == null) {
            return null;
        }
        AdConfig config = new AdConfig();
        config.name = json.optString("name", "");
        config.configType = config.name;
        config.posId = json.optString("posid", "");
        config.codeId = config.posId;
        config.slotId = config.posId;
        config.placementId = placementId == null ? "" : placementId;
        config.priority = json.optInt("priority", 0);
        config.weight = json.optInt("weight", 1);
        config.maxCount = json.optInt("max", 1);
        config.listMode = json.optInt("list", 0) == 1;
        return config;
    }

    public String getName() {
        return name;
    }

    public String getAdNetName() {
        return name;
    }

    public String getPlatform() {
        return name;
    }

    public boolean isListMode() {
        return listMode;
    }

    /** A source needs a network name, a slot id and a positive count. */
    public boolean isValid() {
        return !TextUtils.isEmpty(name) && !TextUtils.isEmpty(posId) && maxCount > 0 && weight > 0;
    }

    @Override
    public String toString() {
        return name + ":" + posId + "@" + priority;
    }
}
