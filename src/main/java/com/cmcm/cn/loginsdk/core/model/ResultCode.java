/*
 * Shared result codes: 0 for success, negative values for failures and 1001 for an extra result.
 */
package com.cmcm.cn.loginsdk.core.model;

public class ResultCode {
    /**
     * These fields are static but not final, so they can be reassigned at runtime and cannot serve
     * as switch case labels.
     */
    public static int OK = 0;
    public static int ERROR = -1;
    public static int NETWORK_ERROR = -2;
    public static int TIMEOUT = -3;
    public static int CANCELLED = -4;
    public static int INVALID_PARAMS = -5;
    public static int SERVER_ERROR = -6;
    public static int NOT_LOGGED_IN = -7;
    public static int TOKEN_EXPIRED = -8;
    public static int ACCOUNT_LOCKED = -10;
    public static int ACCOUNT_NOT_FOUND = -11;
    public static int PASSWORD_ERROR = -12;
    public static int ERROR_GENERIC = -100;
    public static int ERROR_DATA = -101;
    public static int ERROR_PARSE = -102;
    public static int ERROR_SYSTEM = -1000;

    public static int RESULT_EXTRA = 1001;
}
