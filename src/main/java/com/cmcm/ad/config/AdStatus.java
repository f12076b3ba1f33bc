/*
 * Two sets of byte status codes; each set uses 0, 1 and 2, so their values overlap.
 */
package com.cmcm.ad.config;

public class AdStatus {
    public static final byte STATUS_IDLE = 0;
    public static final byte STATUS_ACTIVE = 1;
    public static final byte STATUS_READY = 2;

    public static final byte STATUS_EMPTY = 0;
    public static final byte STATUS_PENDING = 1;
    public static final byte STATUS_DONE = 2;
}
