/*
 * Describes one HTTP API request: subclasses supply the path, form data, JSON body and file fields
 * through abstract and overridable hooks, while this base class holds the URL, method, body type
 * and parameter maps. buildUrl passes body parameters to appendQueryString, which joins them into
 * a key=value query with encodeQuery, lets processQuery rewrite it, and appends it after a "?".
 * formParams is filled through addFormParam, which drops empty values.
 */
package com.umeng.socialize.net.request;

import android.content.Context;
import android.text.TextUtils;

import com.umeng.socialize.net.base.BackgroundExecutor;
import com.umeng.socialize.utils.ErrorCode;
import com.umeng.socialize.utils.SocializeLogger;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public abstract class ApiRequest {
    /**
     * Both enums return the shared static strings declared below, so changing those fields changes
     * what toString reports.
     */
    public enum BodyType {
        MULTIPART {
            @Override
            public String toString() {
                return multipartType;
            }
        },
        APPLICATION {
            @Override
            public String toString() {
                return formType;
            }
        }
    }

    public enum HttpMethod {
        GET {
            @Override
            public String toString() {
                return getMethod;
            }
        },
        POST {
            @Override
            public String toString() {
                return postMethod;
            }
        }
    }

    public static class FileEntry {
        String name;

        byte[] data;

        public FileEntry(String name, byte[] data) {
            this.name = name;
            this.data = data;
        }

    }

    // GET / POST ...
    public HttpMethod method;

    protected static String postMethod = "POST";
    
    protected static String getMethod = "GET";
    
    protected static String multipartType = "multipart/form-data";
    
    protected static String formType = "application/x-www-form-urlencoded";

    public Map<String, String> formParams = new HashMap<String, String>();

    /**
     * Requests use a multipart body unless a caller sets APPLICATION.
     */
    public BodyType bodyType = BodyType.MULTIPART;

    protected String getMethodName() {
        // No default is assigned to method, so this throws NullPointerException until method is
        // set.
        return method.toString();
    }

    public ApiRequest(String apiUrl) {
        this.url = apiUrl;
    }

    protected enum ContentType {
        DEFAULT("application/x-www-form-urlencoded;charset=utf-8"), JSON("application/json;charset=utf-8");
        private String value = null;

        private ContentType(String value) {
            this.value = value;
        }

        public String toString() {
            return value;
        }
    }

    public Class<? extends BackgroundExecutor> responseClass;
    public Context context;

    protected ContentType contentType;

    /*** 请求地址 ***/
    protected String url;

    public Map<String, String> params;

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return this.url;
    }

    /**
     * Does nothing here; subclasses may override it.
     */
    public void onPrepare() {
    }    


    /**
     * 可以增加QueryParams
     */
    public String buildUrl(String url, Map<String, Object> bodyParams) {
        url = appendQueryString(url, bodyParams);
        return url;
    }

    /**
     * body参数
     */

    public Map<String, Object> getBodyParams() {
        // A null result means there are no body parameters, and appendQueryString then leaves the
        // URL unchanged.
        return null;
    }

    /**
     * 表单参数
     */
    public abstract Map<String, Object> getFormData();

    /**
     * 获取json body
     */
    public abstract JSONObject getJsonBody();

    
    /**
     * 请求的path
     */
    public abstract String getPath();

    /**
     * 处理全路径
     * 
     * @return url
     */
    public String processUrl(String url) {
        return url;
    }
    
    /**
     * 返回需要文件字段
     */
    public Map<String, FileEntry> getFileParams() {
        return null;
    }

    /**
     * 替换url query
     */
    public String processQuery(String urlQuery) {
        return urlQuery;
    }

    public String appendQueryString(String url, Map<String, Object> bodyParams) {
        // An empty URL, or null or empty parameters, returns the URL as given, without a "?" being
        // added.
        if (TextUtils.isEmpty(url) || bodyParams == null || bodyParams.size() == 0) {
            return url;
        }

        // For example, "api/x" becomes "api/x?", while "api/x?" is not given a second "?".
        if (!url.endsWith("?")) {
            url += "?";
        }

        String urlQuery = encodeQuery(bodyParams);

        SocializeLogger.debug(ErrorCode.Request.formatUrl(url, urlQuery));
        // If processQuery throws, the error is logged and the encoded query is still appended
        // unchanged.
        try {
            urlQuery = processQuery(urlQuery);
        } catch (Exception e) {
            SocializeLogger.error(ErrorCode.Request.processQueryFailed, e);
        }

        url += urlQuery;

        return url;
    }

    public static String encodeQuery(Map<String, Object> bodyParams) {
        StringBuilder queryBuilder = new StringBuilder();
        // Entries with null values are skipped. Only values are URL-encoded, using the platform
        // default charset, and keys are inserted as they are, in the map's iteration order.
        for (String key : bodyParams.keySet()) {
            if (bodyParams.get(key) != null) {
                queryBuilder.append(key + "=" + URLEncoder.encode(bodyParams.get(key).toString()) + "&");
            }
        }
        // This strips the trailing "&", so {a=1, b="x y"} yields "a=1&b=x+y". If every value is
        // null, the result is "", and the URL is left ending in "?".
        String urlQuery = queryBuilder.length() == 0 ? "" : queryBuilder.substring(0, queryBuilder.length() - 1).toString();
        return urlQuery;
    }
    
    /**
     * 值非空时才放入formParams
     */

    public void addFormParam(String key, String value) {
        // A null or empty value returns early, so an existing entry under that key is kept rather
        // than cleared.
        if(TextUtils.isEmpty(value)){
            return;
        }
        
        
        formParams.put(key, value);
    }
}
