/*
 * Holds two long timestamps and an AMapLocationServer reference for callers in this package. The
 * accessors are plain getters and setters, with no validation, copying or synchronization.
 */
package com.brivono;

import com.autonavi.aps.amapapi.model.AMapLocationServer;

public final class LocationCache {
    /**
     * Both times start at 0, so a caller cannot tell an unset time from one set to 0.
     */
    private long firstTime = 0;
    private long lastTime = 0;
    private AMapLocationServer server = null;

    public final long getFirstTime() {
        return this.firstTime;
    }

    public final void setFirstTime(long j) {
        this.firstTime = j;
    }

    public final void setServer(AMapLocationServer aMapLocationServer) {
        this.server = aMapLocationServer;
    }

    public final AMapLocationServer getServer() {
        return this.server;
    }

    public final long getLastTime() {
        return this.lastTime;
    }

    public final void setLastTime(long j) {
        this.lastTime = j;
    }
}
