/*
 * Holds shared constants for the http layer: default timeouts with their unit, the default retry
 * count, base urls, cache limits, error codes, and small names such as the log tag and the
 * temporary-file suffix. TimeoutAdapterFactory uses the timeouts, the unit and the retry count,
 * FileConverter uses the suffix, and ResultConverter uses the log tag.
 */
package com.telbenex.common.http.constants;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.concurrent.TimeUnit;

/**
 * Constants of the http request.
 */

public class HttpConstants {
    public HttpConstants() {
    }

    /**
     * These values are read with timeUnit, so 10000 here means 10 seconds; TimeoutAdapterFactory
     * falls back to them when an HttpConfig timeout is zero or negative.
     */
    public static final long defaultConnectTimeout = 10000;//10 seconds
    public static final long defaultReadTimeout = 5000; //5 seconds
    public static final long defaultWriteTimeout = 5000; //5 seconds
    /**
     * Used by TimeoutAdapterFactory when retries are turned on but HttpConfig.retryCount is zero
     * or less.
     */
    public static final int defaultRetryCount = 5;
    public static final TimeUnit timeUnit = TimeUnit.MILLISECONDS;
    //api end point url (https)
    public static final String apiBaseUrl = "https://gateway.example/";
    //api end point url (http)
    public static final String apiBaseUrlInsecure = "http://gateway.example/";


    //coinmall url (https)
    public static final String coinmallSecureUrl = "https://store.example";
    //coinmall url (http)
    public static final String coinmallBaseUrl = "http://store.example";

    public static final String accountBaseUrl = "http://login.example";

    /**
     * Evaluates to 36000.
     */
    public static final int cacheMaxAge = 10 * 60 * 60;

    /**
     * SOURCE retention means this marker is not kept for reflection at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SourceMarker {

    }

    //integer default value;
    public static final int defaultValue = 0;
    public static final int enabledFlag = 1;

    public static final int errorCode2000 = 2000;
    public static final int errorCode2001 = 2001;
    public static final int errorCode2002 = 2002;
    public static final int errorCode2003 = 2003;
    public static final int errorCode2004 = 2004;
    public static final int errorCode2005 = 2005;
    public static final int errorCode2006 = 2006;
    public static final int errorCode2007 = 2007;
    public static final int errorCode2008 = 2008;
    public static final int errorCode2009 = 2009;

    public static final String logTag = "khttp";

    public static final int listLimit = 100;

    public static final String tempSuffix = ".tmp";

    /**
     * 50 * 1024 * 1024 = 52,428,800 bytes.
     */
    public static final long maxCacheSize = 50 * 1024 * 1024; //50M
    public static final String cacheHolderName = "cache_holder";
}
