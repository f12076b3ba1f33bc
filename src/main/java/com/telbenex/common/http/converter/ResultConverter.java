/*
 * Parses a JSON response body into an ApiResponse, choosing list, map or single-object parsing
 * from the declared generic type. First the body and the type pass through
 * ResponseBodyUtils.unwrap. The content is then read once as a string, and the element class is
 * found by walking the type arguments. After parsing, the from-cache flag of a wrapped
 * CacheResponseBody is copied onto the result.
 */
package com.telbenex.common.http.converter;

import android.text.TextUtils;

import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.telbenex.common.http.cache.CacheResponseBody;
import com.telbenex.common.http.constants.HttpConstants;
import com.telbenex.common.http.model.ApiResponse;
import com.telbenex.common.http.utils.GsonParser;
import com.telbenex.keyboard.commonutils.ItemVisibilityChecker;
import com.telbenex.keyboard.commonutils.KeyboardLogger;
import com.telbenex.keyboard.commonutils.ResponseBodyUtils;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Converter;

/**
 * Responsible for converting the http response body to {@link ApiResponse} instance.
 */

public class ResultConverter<T> implements Converter<ResponseBody, ApiResponse<T>> {

    /**
     * parseBody replaces this with its unwrapped form on every call.
     */
    private Type type;

    public ResultConverter(Type type) {
        this.type = type;
    }

    @Override
    public ApiResponse<T> convert(ResponseBody value) throws IOException {
        return parseBody(value);
    }

    /**
     * Never returns null: empty content, a non-generic type, a JSON error and a null parse all end
     * in an empty ApiResponse. IOException from reading the body, and unchecked errors other than
     * the two JSON ones, still propagate.
     */
    public ApiResponse<T> parseBody(ResponseBody responseBody) throws IOException {
        ApiResponse<T> info = null;

        boolean isList = false;
        boolean isMap = false;

        responseBody = ResponseBodyUtils.unwrap(responseBody);

        type = ResponseBodyUtils.unwrap(type);

        String content = responseBody.string();

        if (TextUtils.isEmpty(content)) {
            return new ApiResponse<T>();
        }

        try {
            Type type = this.type;
            Class<?> classType = null;
            Class<?> rawType = null;

            // walk down the type arguments to find the element class
            while (type instanceof ParameterizedType) {
                // Trace for ApiResponse<List<Foo>>: the first pass finds List and keeps going, and
                // the second finds Foo and stops with classType Foo. For ApiResponse<Map<String,
                // Bar>>, the first pass finds Map and takes the value class Bar.
                type = ItemVisibilityChecker.getTypeArgument(0, (ParameterizedType) type);
                rawType = ItemVisibilityChecker.getRawType(type);

                if (List.class.isAssignableFrom(rawType)) {
                    isList = true;
                } else if (Map.class.isAssignableFrom(rawType)) {
                    isMap = true;
                    classType = ItemVisibilityChecker.getRawType(
                            ItemVisibilityChecker.getTypeArgument(1, (ParameterizedType) type));
                    break;
                } else {
                    classType = rawType;
                    break;
                }
            }

            // classType stays null when the walk ends on a class that is not parameterized, as
            // with a raw List argument. The raw class of the first type argument is then used, or
            // an empty response is returned for a raw ApiResponse.
            if (classType == null) {
                if (!(this.type instanceof ParameterizedType)) {
                    return new ApiResponse<T>();
                }
                classType = ItemVisibilityChecker.getRawType(
                        ItemVisibilityChecker.getTypeArgument(0, (ParameterizedType) this.type));
            }

            // List is checked first, so when both flags are set, list parsing wins.
            if (isList) {
                info = (ApiResponse) GsonParser.parseList(content, classType);
            } else if (isMap) {
                info = (ApiResponse) GsonParser.parseMap(content, classType);
            } else {
                info = (ApiResponse) GsonParser.parseObject(content, classType);
            }

            //set if from cache
            try {
                Object delegatedBody = ItemVisibilityChecker.getFieldValue(responseBody, "delegate");
                if (delegatedBody instanceof CacheResponseBody) {
                    CacheResponseBody cachedBody = (CacheResponseBody) delegatedBody;
                    KeyboardLogger.debug(HttpConstants.logTag, "---isFromCache--:" + cachedBody.isFromCache());
                    info.cached = cachedBody.isFromCache();
                }
            } catch (Exception e) {
                // A failure here only loses the cached flag; the parsed result is still returned.
                e.printStackTrace();
            }

            if (info != null) {
                return info;
            }
        } catch (JsonIOException e) {
            e.printStackTrace();
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        if (info == null) {
            info = new ApiResponse<T>();
        }

        return info;
    }
}
