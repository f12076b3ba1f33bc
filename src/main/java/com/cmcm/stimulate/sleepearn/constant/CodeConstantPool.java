/*
 * Integer result codes for sleep-earn server replies: zero means success, negative values mark
 * specific refusals.
 */
package com.cmcm.stimulate.sleepearn.constant;

public class CodeConstantPool
{
    public static final int SERVER_SUC          = 0;
    /** 用户当美睡币已用完，不可再领取美睡币 */
    public static final int SERVER_ERROR_DEVICE_COIN_LIMIT = -20;
    /** 用户尚未开始美睡 */
    public static final int SERVER_ERROR_NOT_STARTED = -49;
}
