/*
 * Wraps another ResponseBody and passes its content type, length and source through unchanged. It
 * adds a flag saying whether the body came from a cache, and ResultConverter copies that flag onto
 * ApiResponse.cached.
 */
package com.telbenex.common.http.cache;

import android.support.annotation.Nullable;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.BufferedSource;

public class CacheResponseBody extends ResponseBody {

    private ResponseBody delegate;
    private boolean fromCache = false;

    public CacheResponseBody(ResponseBody body, boolean fromCache) {
        this.delegate = body;
        this.fromCache = fromCache;
    }

    @Nullable
    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public long contentLength() {
        return delegate.contentLength();
    }

    @Override
    public BufferedSource source() {
        return delegate.source();
    }

    public boolean isFromCache() {
        return fromCache;
    }
}
