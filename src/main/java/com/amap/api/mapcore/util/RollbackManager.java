/*
 * Decides whether a rollback is permitted by matching two values against a rule list that is
 * stored as JSON through FileUtil. The storage name is an MD5 hex string of a fixed key. The rules
 * are loaded lazily into the volatile field and then reused. addRule appends to that in-memory
 * list and rewrites the whole stored list.
 */
package com.amap.api.mapcore.util;

import android.content.Context;
import android.text.TextUtils;

import java.util.Iterator;

/**
 * 版本回滚管理器。
 * <p>
 * 使用持久化的键值对规则列表判断是否允许回滚。<br>
 */
public final class RollbackManager {
    private volatile RuleList rules = null;
    private String rollbackKey = "";

    /**
     * The key is computed on first use and cached, with the initial empty string marking it as not
     * yet computed.
     */
    private String getRollbackKey() {
        if (!TextUtils.isEmpty(rollbackKey)) {
            return rollbackKey;
        }
        return rollbackKey = Md5Utils.getStringMd5Hex("ROLL_BACK_KEY");
    }

    /**
     * 检查是否允许版本回滚。
     *
     * @param context 上下文
     * @param lowVer 与规则源键比较的值
     * @param key 与规则目标键比较的值
     * @return true-允许回滚；false-不允许回滚
     */
    public final boolean isAllowed(Context context, String lowVer, String key) {
        if (context == null) {
            return false;
        }

        // Once loaded, the rules stay in memory and later changes to storage are not reread. parse
        // never returns null.
        if (rules == null) {
            String json = FileUtil.readString(context, getRollbackKey(), "i");
            rules = RuleList.parse(json);
        }

        if (rules == null || rules.getItems() == null || rules.getItems().size() == 0) {
            return false;
        }

        Iterator<RuleList.KeyPair> it = rules.getItems().iterator();
        while (it.hasNext()) {
            RuleList.KeyPair pair = it.next();
            String sk = pair.getSource();

            // Both values must be non-empty to match
            boolean match = false;
            if (!TextUtils.isEmpty(lowVer)
                    && !TextUtils.isEmpty(sk)) {
                // The source match ignores surrounding spaces and case, so a lowVer of " 1.2A"
                // matches a stored source of "1.2a".
                match = lowVer.trim().equalsIgnoreCase(sk.trim());
            }

            // Returns on the first rule whose source and destination both match; if no rule
            // matches, the loop falls through to false.
            if (match && VersionUtils.isVersionEqual(key, pair.getDestination())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 添加新的回滚版本规则并保存。
     *
     * @param context 上下文
     * @param lowVer 源键
     * @param higherKey 目标键
     */
    public final void addRule(Context context, String lowVer, String higherKey) {
        if (rules == null) {
            String json = FileUtil.readString(context, getRollbackKey(), "i");
            rules = RuleList.parse(json);
        }

        // add ignores empty keys, but the list is rewritten either way.
        rules.add(lowVer, higherKey);
        FileUtil.writeString(context, getRollbackKey(), "i", rules.toJson());
    }
}
