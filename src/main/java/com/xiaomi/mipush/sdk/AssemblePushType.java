/*
 * Enumerates four third-party push channels, each with a fixed integer code.
 */
package com.xiaomi.mipush.sdk;

public enum AssemblePushType {
    ASSEMBLE_PUSH_HUAWEI(1),
    ASSEMBLE_PUSH_FCM(2),
    ASSEMBLE_PUSH_COS(3),
    ASSEMBLE_PUSH_FTOS(4);

    private int code;

    AssemblePushType(int i) {
        code = i;
    }
}
