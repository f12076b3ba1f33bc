/*
 * Argument checks that do nothing when the condition holds and otherwise throw
 * IllegalArgumentException carrying the caller's message. Every check goes through one private
 * thrower, so all failures share that exception type.
 */
package com.bytedance.sdk.openadsdk.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

/**
 * 校验辅助工具类
 */
public class Preconditions {

    public static void requireNonNull(Object obj, String errorMessage) { // 对象非空判断
        if (obj == null) {
            throwIllegalArgument(errorMessage);
        }
    }

    public static void requireNotEmpty(String str, String errorMessage) { // 字符串非空判断
        // TextUtils.isEmpty treats both null and a zero-length string as empty, so either fails; a
        // string of only spaces passes.
        if (TextUtils.isEmpty(str)) {
            throwIllegalArgument(errorMessage);
        }
    }

    public static void requireTrue(boolean condition, String errorMessage) { // 真值判断
        if (!condition) {
            // 条件不成立, 直接抛出异常
            throwIllegalArgument(errorMessage);
        }
    }

    public static void fail(String errorMessage) { // 简单抛出一个异常
        throwIllegalArgument(errorMessage);
    }

    public static void requireActivity(Context context, String errorMessage) { // 判断Context是否是Activity
        // instanceof is false for null, so a null context fails too, as does any non-Activity
        // context such as the application context.
        if (!(context instanceof Activity)) {
            throwIllegalArgument(errorMessage);
        }
    }

    private static void throwIllegalArgument(String errorMessage) { // 抛出一个IllegalArgumentException异常
        throw new IllegalArgumentException(errorMessage);
    }

}
