/*
 * Collects request headers and parameters, plus an encoding name, for subclasses to turn into a
 * request. A header is either replacing, which removes earlier entries of the same name, or
 * appended. Parameters are appended, with lists and arrays spread into one entry per element. Both
 * getters hand out copies of the lists, and toString renders the parameters as a raw query string.
 */
package com.ximalaya.ting.android.request;

import android.text.TextUtils;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 请求实体类，包括请求参数、请求头
 * 
 */
public abstract class RequestParams {
    private String encoding = "UTF-8";
    private final List<Header2> headers = new ArrayList<Header2>();
    private final List<RequestParam> params = new ArrayList<RequestParam>();

    /**
     * Package-private, so subclasses must live in this package.
     */
    RequestParams() {
    }

    /**
     * 设置参数编码，默认UTF-8
     * 
     * @param encoding 编码名称
     */
    public void setEncoding(String encoding) {
        // A null or empty name is ignored and the current encoding, UTF-8 by default, is kept.
        if (!TextUtils.isEmpty(encoding)) {
            this.encoding = encoding;
        }
    }

    public String getEncoding() {
        return encoding;
    }

    /**
     * 增加一个头数据，如果该头已经存在用新值替换
     * 
     * @param name 属性名
     * @param value 属性值
     */
    public void putHeader(String name, String value) {
        Header2 header = new Header2(name, value, true);
        Iterator<Header2> iterator = headers.iterator();
        while (iterator.hasNext()) {
            // The name match is case-sensitive and every earlier header with that name is removed,
            // not just the first; a null name throws NullPointerException.
            if (name.equals(iterator.next().name)) {
                iterator.remove();
            }
        }
        headers.add(header);
    }

    /**
     * 增加一个头数据，直接追加
     * 
     * @param name 属性名
     * @param value 属性值
     */
    public void appendHeader(String name, String value) {
        headers.add(new Header2(name, value, false));
    }

    /**
     * 追加一个参数
     * 
     * @param name 属性名
     * @param value 属性值
     */
    public void addParam(String name, Object value) {
        // A null value or an empty name adds nothing, and an empty list or array adds nothing
        // either.
        if (value == null || TextUtils.isEmpty(name)) {
            return;
        }
        // 如果是集合类型，将每一个元素作为一个新的参数
        if (value instanceof List) {
            for (Object o : (List<?>) value) {
                params.add(new ValueParam(name, o));
            }
        // 数组，将每个元素作为一个新的参数
        } else if (value.getClass().isArray()) {
            // Reflection covers primitive arrays too: an int array {1, 2} under the name id adds
            // id=1 and id=2.
            int length = Array.getLength(value);
            for (int i = 0; i < length; i++) {
                params.add(new ValueParam(name, Array.get(value, i)));
            }
        } else {
            params.add(new RequestParam(name, value));
        }

    }

    /** 追加String类参数 */
    public void addStringParam(String name, String value) {
        // Unlike addParam, a null value is accepted and stored.
        if (!TextUtils.isEmpty(name)) {
            params.add(new RequestParam(name, value));
        }
    }

    /** 获取所有头信息，复制一份 */
    public List<Header2> getHeaders() {
        return new ArrayList<Header2>(headers);
    }

    /** 获取所有参数，复制一份 */
    public List<RequestParam> getParams() {
        return new ArrayList<RequestParam>(params);
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        if (!params.isEmpty()) {
            for (RequestParam param : params) {
                result.append(param.name).append("=").append(param.value).append("&");
            }
            // Drops the trailing separator: for a=1 and b=2 the loop builds a=1&b=2& and this
            // leaves a=1&b=2, with no encoding applied.
            result.deleteCharAt(result.length() - 1);
        }
        return result.toString();
    }

    /**
     * 表示一个头信息
     * 
     */
    public final static class Header2 extends RequestParam {
        public final boolean replace;

        public Header2(String key, String value, boolean replace) {
            super(key, value);
            this.replace = replace;
        }
    }

    /**
     * 表示keyvalue的参数
     * 
     */
    public final static class ValueParam extends RequestParam {
        public ValueParam(String key, Object value) {
            super(key, value);
        }
    }
}
