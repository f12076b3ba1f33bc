/*
 * Holds the tag, label, extra JSON and material of a download as a mutable object built by
 * chaining setters. It converts to and from JSON under the keys tag, label, extra and
 * material_meta.
 */
package com.bytedance.sdk.openadsdk.downloadnew.meta;

import android.support.annotation.NonNull;

import com.bytedance.sdk.openadsdk.core.MaterialMetaParser;
import com.bytedance.sdk.openadsdk.core.data.CacheResource;

import org.json.JSONObject;

public class DownloadMeta {
    public String tag;
    public String label;
    public JSONObject extra;
    public CacheResource material;

    public static DownloadMeta create() {
        return new DownloadMeta();
    }

    /**
     * A null argument yields null. Missing keys become null fields. An exception partway through
     * keeps the fields read before it and leaves the rest null, yet an object is still returned.
     */
    public static DownloadMeta fromJson(JSONObject json) {
        DownloadMeta dm = null;
        if (json != null) {
            String tag = null;
            String label = null;
            JSONObject extra = null;
            CacheResource material = null;
            try {
                tag = json.optString("tag", null);
                label = json.optString("label", null);
                extra = json.optJSONObject("extra");
                material = MaterialMetaParser.parse(json.optJSONObject("material_meta"));
            } catch (Exception ignored) {
            }
            dm = create()
                    .setTag(tag)
                    .setLabel(label)
                    .setExtra(extra)
                    .setMaterial(material);
        }
        return dm;
    }

    public DownloadMeta setMaterial(CacheResource material) {
        this.material = material;
        return this;
    }

    public DownloadMeta setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public DownloadMeta setLabel(String label) {
        this.label = label;
        return this;
    }

    public DownloadMeta setExtra(JSONObject extra) {
        this.extra = extra;
        return this;
    }

    @NonNull
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // org.json drops a key put with a null value, so a null tag or label is simply absent
            // from the output, and fromJson reads it back as null.
            json.put("tag", tag);
            json.put("label", label);
            if (extra != null) {
                json.put("extra", extra);
            }
            if (material != null) {
                json.put("material_meta", material.toMaterialJson());
            }
        } catch (Exception ignored) {
        }
        return json;
    }
}
