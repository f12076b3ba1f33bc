/*
 * Shared byte type and state codes, plus cache time spans of one hour each.
 */
package com.cmcm.ad.loader;

import java.util.concurrent.TimeUnit;

public interface AdConstants {
    byte TYPE_CASE = 0;
    byte TYPE_CHAR = 1;
    byte TYPE_INT = 2;
    /**
     * Holds value 1 like TYPE_CHAR, so code that compares values cannot tell these two names
     * apart.
     */
    byte TYPE_VOID = 1;
    byte TYPE_LONG = 4;
    byte TYPE_BYTE = 5;
    byte TYPE_THIS = 5;
    byte TYPE_TRY = 4;
    byte STATE_NEW = 3;
    byte STATE_GOTO = 3;
    byte STATE_ELSE = 2;
    byte STATE_BREAK = 2;
    byte PRIORITY_FOR = 1;
    int PRIORITY_DO = 1;
    int PRIORITY_IF = 2;
    /**
     * Evaluates to 3,600,000 ms; the cache expiry and both timeouts below resolve to this same
     * hour.
     */
    long ONE_HOUR_MILLIS = TimeUnit.HOURS.toMillis(1);
    long CACHE_EXPIRE_MILLIS = ONE_HOUR_MILLIS;
    long CACHE_TIMEOUT_MILLIS = TimeUnit.HOURS.toMillis(1);
    long TT_CACHE_TIMEOUT_MILLIS = CACHE_TIMEOUT_MILLIS;
}
