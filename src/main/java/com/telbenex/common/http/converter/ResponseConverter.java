/*
 * Turns a JSON response body into a Response2 by working out from the declared generic type
 * whether the payload is a list, a map or a single object, and which element class to parse, then
 * passing the body to the matching ResponseParser method. It also copies the from-cache flag from
 * a wrapped CacheResponseBody. Exceptions of types m and t are swallowed, and any result it
 * returns is non-null: an empty body or a swallowed failure yields an empty Response2.
 */
package com.telbenex.common.http.converter;

import android.text.TextUtils;

import c.e;

import com.google.b.m;
import com.google.b.t;
import com.telbenex.common.http.cache.CacheResponseBody;
import com.telbenex.common.http.response.Response2;
import com.telbenex.common.http.util.ResponseParser;
import com.telbenex.keyboard.commonutils.Logger;
import com.telbenex.keyboard.commonutils.Preconditions;
import com.telbenex.keyboard.commonutils.ReflectionUtils;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

/**
 * 转换Response, 解析body json和错误码
 *
 */
public class ResponseConverter<T> implements e<ResponseBody, Response2<T>> {
    private static final String TAG = "khttp";
    private Type type;

    public ResponseConverter(Type type) {
        this.type = type;
    }

    @Override
    public Response2<T> do_(ResponseBody value) throws IOException {
        value = Preconditions.checkNotNull(value);
        type = Preconditions.checkNotNull(type);

        String body = null;
        Response2<T> t = null;
        try {
            body = value.string();

            if (TextUtils.isEmpty(body)) {
                return new Response2<>();
            }

            boolean isList = false;
            boolean isMap = false;

            Type listOrMapType = type;

            Class<?> clazz = null;

            // For Response2<List<Item>> the loop steps into List<Item>, sets isList, continues,
            // and stops at Item with clazz Item; for Response2<Map<K, V>> it sets isMap and takes
            // V; for Response2<Foo> clazz is Foo.
            while (listOrMapType instanceof ParameterizedType) {
                ParameterizedType t1 = (ParameterizedType) listOrMapType;
                listOrMapType = ReflectionUtils.getTypeArgument(0, t1);
                clazz = ReflectionUtils.getRawType(listOrMapType);

                //Response2<List<ItemType>>
                if (List.class.isAssignableFrom(clazz)) {
                    isList = true;
                    continue;
                } else if (Map.class.isAssignableFrom(clazz)) {
                    //Response2<Map<KeyClazz,VaueClazz>>
                    isMap = true;
                    clazz = ReflectionUtils.getRawType(ReflectionUtils.getTypeArgument(1, (ParameterizedType) listOrMapType));
                }
                break;
            }

            if (clazz == null) {
                clazz = ReflectionUtils.getRawType(ReflectionUtils.getTypeArgument(0, (ParameterizedType) type));
            }

            if (isList) {
                t = ResponseParser.parseList(body, clazz);
            } else if (isMap) {
                t = ResponseParser.parseMap(body, clazz);
            } else {
                t = ResponseParser.parseObject(body, clazz);
            }

            boolean isInstance = true;

            try {
                // Cache state is read from the delegate field by reflection; a failure here only
                // loses the flag, and the parsed result is kept.
                Object object = ReflectionUtils.getFieldValue(value, "delegate");
                isInstance = object instanceof CacheResponseBody;
                if (isInstance) {
                    CacheResponseBody cacheResponseBody = (CacheResponseBody) object;
                    Logger.debug(TAG, "---isFromCache--:" + cacheResponseBody.isFromCache());
                    t.cached = cacheResponseBody.isFromCache();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (m exception) {
            exception.printStackTrace();
        } catch (t exception) {
            exception.printStackTrace();
        } finally {
            // Makes sure a swallowed exception or a parser returning null still yields a non-null
            // result.
            if (t == null) {
                t = new Response2<>();
            }
        }
        return t;
    }
}
