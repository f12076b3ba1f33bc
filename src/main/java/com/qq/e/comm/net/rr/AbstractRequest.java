/*
 * Holds the settings of one HTTP request: URL, method, a private copy of the post body, timeouts,
 * priority, auto-close flag, and header and query maps. Callers add headers and queries through
 * the add methods and read them back through unmodifiable views of the same maps, so the views
 * always show the latest additions. getUrlWithParas merges the query map into the URL each time it
 * is called, so queries added after construction still appear.
 */
package com.qq.e.comm.net.rr;

import android.net.Uri;

import com.qq.e.comm.util.StringUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public abstract class AbstractRequest implements Request {
    private String url;
    private Method method;
    /** http connection timeout */
    private int connectionTimeOut;
    /** http response timeout */
    private int socketTimeOut;
    /** do we need to close http connection when request is done. */
    private boolean autoClose = true;
    /**
     * http request headers.
     */
    private Map<String, String> headers;
    /**
     * http query parameters
     */
    private Map<String, String> querys;
    /**
     * unmodifiable headers
     */
    private Map<String, String> readOnlyHeaders;
    /**
     * unmodifiable querys
     */
    private Map<String, String> readOnlyQuerys;

    /**
     * Http post data
     */
    private byte[] postData;

    /**
     * 该请求的优先级
     */
    private int priority;

    {
        // Runs before any constructor body; the read-only views wrap these live maps rather than
        // copies, so later puts show through getHeaders and getQuerys while callers cannot modify
        // them.
        headers = new HashMap<String, String>();
        querys = new HashMap<String, String>();

        readOnlyHeaders = Collections.unmodifiableMap(headers);
        readOnlyQuerys = Collections.unmodifiableMap(querys);
    }

    public AbstractRequest(String url, Method method, byte[] postData) {
        this.url = url;
        this.method = method;
        // The body is cloned so that later changes by the caller to its array do not alter this
        // request; a null body stays null.
        if (postData == null) {
            this.postData = null;
        } else {
            this.postData = postData.clone();
        }
    }

    @Override
    public void addHeader(String name, String value) {
        // A pair whose name or value StringUtil reports as empty is dropped silently; a repeated
        // name replaces the earlier value.
        if (!StringUtil.isEmpty(name) && !StringUtil.isEmpty(value)) {
            headers.put(name, value);
        }
    }

    @Override
    public void addQuery(String name, String value) {
        // Unlike addHeader there is no emptiness check here; a repeated name keeps only the last
        // value.
        querys.put(name, value);
    }

    @Override
    public int getConnectionTimeOut() {
        return connectionTimeOut;
    }

    @Override
    public Map<String, String> getHeaders() {
        return readOnlyHeaders;
    }

    @Override
    public Method getMethod() {
        return method;
    }

    @Override
    public byte[] getPostData() {
        return postData;
    }

    @Override
    public int getPriority() {
        return priority;
    }

    @Override
    public Map<String, String> getQuerys() {
        return readOnlyQuerys;
    }

    @Override
    public int getSocketTimeOut() {
        return socketTimeOut;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getUrlWithParas() {
        String urlWithParas;

        if (getQuerys().isEmpty()) {
            urlWithParas = getUrl();
        } else {
            Uri.Builder builder = Uri.parse(getUrl()).buildUpon();
            for (Map.Entry<String, String> entry : getQuerys().entrySet()) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
            urlWithParas = builder.build().toString();
        }
        return urlWithParas;
    }

    @Override
    public boolean isAutoClose() {
        return autoClose;
    }

    public void setAutoClose(boolean autoClose) {
        this.autoClose = autoClose;
    }

    @Override
    public void setConnectionTimeOut(int connectionTimeOut) {
        this.connectionTimeOut = connectionTimeOut;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    @Override
    public void setSocketTimeOut(int socketTimeOut) {
        this.socketTimeOut = socketTimeOut;
    }
}
