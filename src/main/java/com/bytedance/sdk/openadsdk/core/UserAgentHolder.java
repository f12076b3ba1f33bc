/*
 * Computes the default user agent once, when the class is initialized, and keeps it as a shared
 * constant.
 */
package com.bytedance.sdk.openadsdk.core;

import com.bytedance.sdk.openadsdk.util.MathUtils;

public final class UserAgentHolder {
    public static final String userAgent = MathUtils.getDefaultUserAgent();
}
