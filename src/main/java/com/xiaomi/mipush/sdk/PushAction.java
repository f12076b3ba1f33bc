/*
 * Lists push enable and disable actions plus a token-upload action for each channel.
 */
package com.xiaomi.mipush.sdk;

public enum PushAction {
    DISABLE_PUSH,
    ENABLE_PUSH,
    UPLOAD_HUAWEI_TOKEN,
    UPLOAD_FCM_TOKEN,
    UPLOAD_COS_TOKEN,
    UPLOAD_FTOS_TOKEN
}
