/*
 * Holds an ordered list of source and destination string pairs. It converts the list to and from a
 * JSON array of objects whose fields are "sk" and "dk". parse rebuilds the list from stored text,
 * add appends pairs in memory, and toJson produces the text to store back.
 */
package com.amap.api.mapcore.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 键值对规则列表管理类。
 */
public final class RuleList {

    private List<KeyPair> items = new ArrayList<>();

    /**
     * 获取规则列表。
     *
     * @return 键值对列表
     */
    public final List<KeyPair> getItems() {
        return items;
    }

    /**
     * 从JSON字符串解析规则列表。
     *
     * @param json JSON格式的规则数据
     * @return 解析后的规则列表实例，JSON为空时返回空列表，解析失败时保留已解析的部分
     */
    public static RuleList parse(String json) {
        // Null or empty input gives an empty list rather than null.
        if (TextUtils.isEmpty(json)) {
            return new RuleList();
        }

        RuleList rl = new RuleList();
        // A malformed element stops parsing, and pairs read before it are kept. For example, an
        // array whose third element is not an object yields two pairs.
        try {
            JSONArray ja = new JSONArray(json);
            for (int i = 0; i < ja.length(); i++) {
                JSONObject jo = ja.getJSONObject(i);
                // A missing field becomes an empty string, so parsed pairs may hold empty keys,
                // unlike pairs added through add.
                KeyPair p = new KeyPair(
                        jo.optString("sk", ""),
                        jo.optString("dk", "")
                );
                rl.items.add(p);
            }
        } catch (Throwable e) {
        }
        return rl;
    }

    /**
     * 将规则列表转换为JSON字符串。
     *
     * @return JSON格式的规则数据，列表为空时返回空字符串
     */
    public final String toJson() {
        // An empty list serializes to an empty string rather than "[]", and parse turns that
        // string back into an empty list.
        if (items == null || items.size() == 0) {
            return "";
        }

        JSONArray array = new JSONArray();
        for (int i = 0; i < items.size(); i++) {
            KeyPair p = items.get(i);
            // A pair that fails to serialize is dropped, and the others keep their order.
            try {
                JSONObject jo = new JSONObject();
                jo.put("sk", p.getSource());
                jo.put("dk", p.getDestination());
                array.put(jo);
            } catch (JSONException e) {
                // 忽略转换异常
            }
        }
        return array.toString();
    }

    /**
     * 添加新的键对。
     *
     * @param source 源键
     * @param destination 目标键
     */
    public final void add(String source, String destination) {
        // A pair with a null or empty side is skipped. Duplicates are not checked, so the same
        // pair can be appended again.
        if (TextUtils.isEmpty(source) || TextUtils.isEmpty(destination)) {
            return;
        }
        KeyPair pair = new KeyPair(source, destination);
        items.add(pair);
    }

    /**
     * 键值对模型类。
     */
    public static final class KeyPair {

        /**
         * Both fields are set only in the constructor and have no setters.
         */
        private String source;
        private String destination;

        /**
         * @param source 源键
         * @param destination 目标键
         */
        public KeyPair(String source, String destination) {
            this.source = source;
            this.destination = destination;
        }

        /**
         * 获取源键。
         *
         * @return 源键
         */
        public final String getSource() {
            return source;
        }

        /**
         * 获取目标键。
         *
         * @return 目标键
         */
        public final String getDestination() {
            return destination;
        }
    }
}
