/*
 * Holds integer code constants: zero for none, plus four consecutive values from 70000001 to
 * 70000004.
 */
package com.xiaomi.mipush.sdk;

public class PushMessageCodes {
    public static final int CODE_NONE = 0;
    public static final int CODE_TYPE_1 = 70000001;
    public static final int CODE_TYPE_2 = 70000002;
    public static final int CODE_TYPE_3 = 70000003;
    public static final int CODE_TYPE_4 = 70000004;
}
