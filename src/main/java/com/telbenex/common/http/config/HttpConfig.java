package com.telbenex.common.http.config;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Customize the (timeout) http request config.
 */

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface HttpConfig {
    /**
     * @return whether to retry on connection failures.
     */
    boolean retryOnConnectionFailure() default false;

    /**
     * @return retry times count on connection failures.
     */
    int retryCount() default 0;

    /**
     * @return Default read timeout for new connections. Duration in milliseconds.
     */
    long readTimeout() default 5000;

    /**
     * @return Default write timeout for new connections. Duration in milliseconds.
     */
    long writeTimeout() default 5000;

    /**
     * @return Default connect timeout for new connections. Duration in milliseconds.
     */
    long connectTimeout() default 10000;
}
