package com.telbenex.common.http.converter;

import android.support.annotation.Nullable;

import c.e;
import c.n;

import java.io.File;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * Factory for to create a {@link FileConverter} based on the passed data type.
 */

public class FileConverterFactory extends e.a_2 {
    /**
     * Created eagerly when the class loads and shared by all callers.
     */
    private static final FileConverterFactory instance = new FileConverterFactory();

    public static FileConverterFactory getInstance() {
        return instance;
    }

    @Nullable
    @Override
    public e<ResponseBody, ?> do__3(Type type,
                                    Annotation[] annotations, n net) {
        // Matches only a raw File type with at least one annotation. In every other case it
        // returns null to decline.
        return do__5(type) == File.class && annotations != null && annotations.length > 0 ?
                new FileConverter() : null;
    }

    @Nullable
    @Override
    public e<?, RequestBody> do__4(Type type,
                                   Annotation[] parameterAnnotations,
                                   Annotation[] methodAnnotations,
                                   n retrofit) {
        // Request body conversion is not customized here and is left to the base class.
        return super.do__4(type, parameterAnnotations, methodAnnotations, retrofit);
    }
}
