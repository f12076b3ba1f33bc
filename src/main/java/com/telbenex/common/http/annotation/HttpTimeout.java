/*
 * Marks a service method with per-request timeouts in milliseconds and retry settings; runtime
 * retention lets it be read from method annotations.
 */
package com.telbenex.common.http.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface HttpTimeout {
    boolean enabled() default false;

    int retryCount() default 0;

    long readTimeout() default 5 * 1000;

    long writeTimeout() default 5 * 1000;

    long connectTimeout() default 10 * 1000;
}
