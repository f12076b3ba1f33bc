package com.telbenex.common.http.converter;

import android.support.annotation.Nullable;

import c.e;
import c.m;

import com.telbenex.common.http.response.Response2;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public class ResponseConverterFactory extends e.a_2 {

    static final ResponseConverterFactory INSTANCE = new ResponseConverterFactory();

    public static final ResponseConverterFactory getInstance() {
        return INSTANCE;
    }
    /**
     * Returns a {@link e converter} from {@link ResponseBody} to {@code type},
     * or null if {@code type} cannot be handled by this factory.
     */
    @Override
    public e<ResponseBody, ?> do__2(Type type, Annotation[] annotations, m retrofit) {
        // Only targets whose do_(type) is Response2 are handled. The full generic type is passed
        // on so ResponseConverter can choose list, map or object parsing.
        if (do_(type) == Response2.class) {
            return new ResponseConverter(type);
        }
        return null;
    }

    /**
     * Returns a {@link e converter} from {@code type} to {@link RequestBody},
     * or null if {@code type} cannot be handled by this factory.
     */
    @Nullable
    @Override
    public e<?, RequestBody> do__3(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, m retrofit) {
        // Request bodies are left to the inherited implementation.
        return super.do__3(type, parameterAnnotations, methodAnnotations, retrofit);
    }
}
