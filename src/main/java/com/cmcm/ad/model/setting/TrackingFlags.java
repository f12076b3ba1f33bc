/*
 * Runtime state tracking: FLAG_ constants numbered 1 to 9 and a recordFlag call that takes a key,
 * a value and a success result.
 */
package com.cmcm.ad.model.setting;

/**
 * 运行期状态跟踪接口
 */

public interface TrackingFlags {
    int FLAG_DO = 1;
    int FLAG_IF = 2;
    int FLAG_FOR = 3;
    int FLAG_INT = 4;
    int FLAG_NEW = 5;
    int FLAG_TRY = 6;
    int FLAG_BYTE = 7;
    int FLAG_CASE = 8;
    int FLAG_CHAR = 9;

    void recordFlag(String key, String value, boolean isSuccess);
}
