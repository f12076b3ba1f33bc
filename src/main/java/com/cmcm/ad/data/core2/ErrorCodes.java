/*
 * Integer error code constants from 10001 to 10011, where each value equals the number in its
 * name.
 */
package com.cmcm.ad.data.core2;

public class ErrorCodes
{
    public static final int ERROR_10001=10001;
    public static final int ERROR_10002=10002;
    public static final int ERROR_10003=10003;
    public static final int ERROR_10004=10004;
    public static final int ERROR_10005=10005;
    public static final int ERROR_10006=10006;
    public static final int ERROR_10007=10007;
    public static final int ERROR_10008=10008;
    public static final int ERROR_10009=10009;
    public static final int ERROR_10010=10010;
    public static final int ERROR_10011=10011;
}
