/*
 * Decides whether a typed filter hits an item. It first checks the filter as a case-insensitive
 * substring of the item's key. If that fails, it checks the filter against the initials joined
 * from the item's index strings.
 */
package com.cmcm.stimulate.search;

import android.text.TextUtils;

import java.util.List;

/**
 * 校验规则:
 * 1. 输入的值为字段值的子字符串即为检索值;
 * 2. 输入的值为各索引字符首字母拼接串的子字符串, 即也为检索值
 */

public class DefaultSearchRule implements ISearchRule {

    @Override
    public boolean accept(CharSequence filter, String sourceKey, List<String> fuzzyKeys) {

        boolean ret;

        //输入值直接是字段值的子串
        boolean match = sourceKey != null
                && sourceKey.toLowerCase().contains(filter.toString().toLowerCase());
        if (match) {
            ret = true;
        } else {

            if (fuzzyKeys == null || fuzzyKeys.isEmpty()) {
                ret = false;
            } else {
                StringBuilder str = null;
                for (String s : fuzzyKeys) {
                    // Null or empty index strings are skipped, so substring(0, 1) always has a
                    // character to take.
                    if (TextUtils.isEmpty(s))
                        continue;

                    if (str == null) {
                        str = new StringBuilder(s.substring(0, 1));
                    } else {
                        str.append(s.substring(0, 1));
                    }
                }

                //用各索引字符的首字母拼接成简拼后再匹配
                match = str != null
                        && str.toString().toLowerCase().contains(filter.toString().toLowerCase());
                // Example: index strings "bei" and "jing" give the initials "bj", so the filter
                // "BJ" matches here even when the key does not contain it. An empty filter matches
                // whenever any initial was collected.
                ret = match;
            }
        }

        return ret;
    }
}
