package com.cm.base.infoc;

import android.content.ContentValues;

import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

/**
 * 数据转换工具
 */
public class InfocUtils {

    private static final Random sRandom = new Random();

    /**
     * 转为 infoc 数据串 "key1=value1&key2=value2"，按 key 排序，null 值写为空串
     */
    public static String toDataString(ContentValues values) {
        if (values == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, Object> entry : new TreeMap<String, Object>(toMap(values)).entrySet()) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            builder.append(entry.getKey()).append('=');
            if (entry.getValue() != null) {
                builder.append(entry.getValue());
            }
        }
        return builder.toString();
    }

    /**
     * 公共数据串，没有公共数据时为 null
     */
    public static String toQueryString(ContentValues values) {
        if (values == null) {
            return null;
        }
        return toDataString(values);
    }

    /**
     * 生成 digits 位的随机数字串，例如 6 位 "004217"
     */
    public static String getRandomOffset(int digits) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < digits; i++) {
            builder.append(sRandom.nextInt(10));
        }
        return builder.toString();
    }

    private static Map<String, Object> toMap(ContentValues values) {
        Map<String, Object> map = new TreeMap<String, Object>();
        for (String key : values.keySet()) {
            map.put(key, values.get(key));
        }
        return map;
    }
}
