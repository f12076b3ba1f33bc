/*
 * Singleton Retrofit converter factory that supplies a FileConverter for responses declared as
 * File. Every other type, and every request body, is left to the other registered factories.
 */
package com.telbenex.common.http.converter;

import android.support.annotation.Nullable;

import java.io.File;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Factory for to create a {@link FileConverter} based on the passed data type.
 */

public class FileConverterFactory extends Converter.Factory {
    private static final FileConverterFactory instance = new FileConverterFactory();

    public static FileConverterFactory getInstance() {
        return instance;
    }

    @Nullable
    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type,
                                    Annotation[] annotations, Retrofit net) {
        // Both conditions must hold: a File return type with no annotations gets null, so Retrofit
        // moves on to the next factory.
        return getRawType(type) == File.class && annotations != null && annotations.length > 0 ?
                new FileConverter() : null;
    }

    @Nullable
    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type,
                                   Annotation[] parameterAnnotations,
                                   Annotation[] methodAnnotations,
                                   Retrofit retrofit) {
        // The base Converter.Factory returns null here, so no request conversion is offered.
        return super.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
    }
}
