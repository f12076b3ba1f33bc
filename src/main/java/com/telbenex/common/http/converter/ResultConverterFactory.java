/*
 * Singleton Retrofit converter factory that claims response types whose raw class is ApiResponse
 * and gives each a new ResultConverter holding the full generic type. Other types get null, so
 * later factories can handle them.
 */
package com.telbenex.common.http.converter;

import android.support.annotation.Nullable;

import com.telbenex.common.http.model.ApiResponse;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Factory for to create a {@link ResultConverter} based on the passed data type.
 */

public class ResultConverterFactory extends Converter.Factory {
    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type,
                                    Annotation[] annotations,
                                    Retrofit retrofit) {
        if (getRawType(type) == ApiResponse.class) {
            // The full type, not the raw class, is passed because ResultConverter reads its type
            // arguments to choose how to parse.
            return new ResultConverter<Object>(type);
        }

        return null;
    }

    @Nullable
    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type,
                                   Annotation[] parameterAnnotations,
                                   Annotation[] methodAnnotations,
                                   Retrofit retrofit) {
        // The base behaviour returns null, so request bodies go to other factories.
        return super.requestBodyConverter(type, parameterAnnotations,
                methodAnnotations, retrofit);
    }

    final static ResultConverterFactory instance;

    static {
        instance = new ResultConverterFactory();
    }

    public final static ResultConverterFactory getInstance() {
        return instance;
    }
}
