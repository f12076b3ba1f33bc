package com.telbenex.common.http.converter;

import android.support.annotation.Nullable;

import c.e;
import c.n;

import com.telbenex.common.http.model.ApiResponse;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * Factory for to create a {@link ResultConverter} based on the passed data type.
 */

public class ResultConverterFactory extends e.a_2 {
    @Override
    public e<ResponseBody, ?> do__3(Type type,
                                    Annotation[] annotations,
                                    n retrofit) {
        // The full type is passed on, not the raw class, so the converter can walk its type
        // arguments.
        if (do__5(type) == ApiResponse.class) {
            return new ResultConverter<Object>(type);
        }

        return null;
    }

    @Nullable
    @Override
    public e<?, RequestBody> do__4(Type type,
                                   Annotation[] parameterAnnotations,
                                   Annotation[] methodAnnotations,
                                   n retrofit) {
        // Request body conversion is not customized here and is left to the base class.
        return super.do__4(type, parameterAnnotations,
                methodAnnotations, retrofit);
    }

    /**
     * Set once in the static initializer, so getInstance always returns this same instance.
     */
    final static ResultConverterFactory instance;

    static {
        instance = new ResultConverterFactory();
    }

    public final static ResultConverterFactory getInstance() {
        return instance;
    }
}
