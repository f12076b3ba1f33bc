/*
 * Gson wrappers that never throw. fromJson returns null for null, blank or unparsable input, and
 * toJson returns "" for null or a serialization failure. All methods are synchronized on the class
 * and build a new Gson per call.
 */
package com.cmcm.cmgame.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class JsonUtil {

    private synchronized static Object fromJsonType(Type type, String str) {
        Object entity = null;
        try {
            if (str != null) {
                if (!"".equals(str.trim())) {
                    Gson gson = new Gson();
                    entity = gson.fromJson(str, type);
                }
            }

        } catch (Exception e) {
        }

        return entity;
    }

    /**
     * 解析深层次对象
     */
    public synchronized static Object fromJson(TypeToken<?> typeToken, String str) {
        // The TypeToken keeps generic arguments, so callers can parse, for example, a List of a
        // bean type and cast the returned Object.
        return fromJsonType(typeToken.getType(), str);
    }

    public synchronized static String toJson(Object obj) {
        String str = "";
        try {
            if (obj != null) {
                Gson gson = new Gson();
                str = gson.toJson(obj);
            }
        } catch (Exception e) {
        }

        return str;
    }

}
