/*
 * Reads query parameters from content URIs: group, having, order, limit and count go into a map,
 * and the table parameter becomes an ONewsScenario. Empty values or the literal text "null" in any
 * case are stored as null, so the map always holds all five keys. The limit and count getters
 * normalize their values to plain integers or an empty string.
 */
package com.cmcm.onews.storage;

import android.net.Uri;
import android.text.TextUtils;

import com.cmcm.onews.model.ONewsScenario;

import java.util.HashMap;
import java.util.Map;

public class UriQueryParser {

    public static final String TABLE = "table";
    public static final String GROUP = "group";
    public static final String HAVING = "having";
    public static final String ORDER = "order";
    public static final String LIMIT = "limit";
    public static final String COUNT = "count";

    public static Map<String,String> parseQueryParams(Uri uri){

        // Example: "?order=x_seq%20ASC&limit=NULL" gives order "x_seq ASC" and null for limit,
        // group, having and count, since getQueryParameter decodes the value.
        Map<String,String> queryMap = new HashMap<String,String>();

        String group = uri.getQueryParameter("group");
        if (TextUtils.isEmpty(group) || "null".equalsIgnoreCase(group))
            queryMap.put("group",null);
        else
            queryMap.put("group",group);

        String having = uri.getQueryParameter("having");
        if (TextUtils.isEmpty(having) || "null".equalsIgnoreCase(having))
            queryMap.put("having",null);
        else
            queryMap.put("having",having);

        String order = uri.getQueryParameter("order");
        if (TextUtils.isEmpty(order) || "null".equalsIgnoreCase(order))
            queryMap.put("order",null);
        else
            queryMap.put("order",order);

        String limit = uri.getQueryParameter("limit");
        if (TextUtils.isEmpty(limit) || "null".equalsIgnoreCase(limit))
            queryMap.put("limit",null);
        else
            queryMap.put("limit",limit);

        String count = uri.getQueryParameter("count");
        if (TextUtils.isEmpty(count) || "null".equalsIgnoreCase(count))
            queryMap.put("count",null);
        else
            queryMap.put("count",count);

        return queryMap;
    }

    /**
     * A non-empty table parameter is resolved by name; otherwise the scenario for category -1 is
     * returned.
     */
    public static ONewsScenario parseScenario(Uri uri) {
        String table = uri.getQueryParameter(TABLE);
        if (!TextUtils.isEmpty(table))
            return ONewsScenario.fromString(table);
        return ONewsScenario.getScenarioByCategory((byte) -1);
    }

    /**
     * Behaves the same as parseScenario.
     */
    public static ONewsScenario parseScenarioFromUri(Uri uri) {
        String table = uri.getQueryParameter(TABLE);
        if (!TextUtils.isEmpty(table))
            return ONewsScenario.fromString(table);
        return ONewsScenario.getScenarioByCategory((byte) -1);
    }

    public static String getGroup(Map<String, String> queryMap) {
        // A null map gives an empty string, but a map built by parseQueryParams can hold null, so
        // callers may see either value.
        return queryMap != null ? queryMap.get(GROUP) : "";
    }

    public static String getHaving(Map<String, String> queryMap) {
        return queryMap != null ? queryMap.get(HAVING) : "";
    }

    public static String getOrder(Map<String, String> queryMap) {
        return queryMap != null ? queryMap.get(ORDER) : "";
    }

    /**
     * Passes the value through Integer.parseInt: "20" stays "20" and "007" becomes "7". A missing
     * value, or one that does not parse such as "0,20", gives an empty string. The map must not be
     * null.
     */
    public static String getLimit(Map<String, String> queryMap) {
        String limit = queryMap.get(LIMIT);
        String limitReal = "";
        if (!TextUtils.isEmpty(limit)) {
            try {
                limitReal = String.valueOf(Integer.parseInt(limit));
            } catch (Exception e) {
            }
        }
        return limitReal;
    }

    public static String getCount(Map<String, String> queryMap) {
        // Same normalization as getLimit, applied to the count parameter.
        String count = queryMap.get(COUNT);
        String countReal = "";
        if (!TextUtils.isEmpty(count)) {
            try {
                countReal = String.valueOf(Integer.parseInt(count));
            } catch (Exception e) {
            }
        }
        return countReal;
    }

}
