/*
 * Smooths a stream of location fixes. For each new fix, it either stores the fix as the last
 * accepted one or hands back the stored one again. One shared instance holds the last fix, the
 * time a fix was last accepted, the start of a run of poor-accuracy fixes, and the time of the
 * previous call. Resets come first: a long gap between calls, invalid fixes, a GPS provider, a
 * changed source type or a new building id. After that, the accuracy bands 101 and 299 and a
 * distance window of 0.1 to 10 decide.
 */
package com.amap.api.mapcore.util;

import android.text.TextUtils;

public final class LocationFilter {
    private MapLocation lastLocation;
    private long lastAcceptedTime;
    /**
     * Zero means no poor-accuracy run is pending; otherwise it holds the time the run started.
     */
    private long pendingSince;
    long lastUpdateTime;
    private static LocationFilter instance = null;

    private LocationFilter() {
        lastLocation = null;
        lastAcceptedTime = 0;
        pendingSince = 0;
        lastUpdateTime = 0;
    }

    public synchronized static LocationFilter getInstance() {
        if (instance == null) {
            instance = new LocationFilter();
        }
        return instance;
    }

    /**
     * 位置信息过滤算法。
     * @param location 待过滤的位置信息
     * @return 经过过滤算法的位置信息
     */
    public final MapLocation filterLocation(MapLocation location) {
        MapLocation currentLocation = location;

        // The first call also takes this branch, because lastUpdateTime starts at 0. The fix is
        // stored unchecked, and lastAcceptedTime is left as it was.
        if (TimeUtil.currentTime() - this.lastUpdateTime > 30000) {
            this.lastLocation = currentLocation;
            this.lastUpdateTime = TimeUtil.currentTime();
            return this.lastLocation;
        }
        this.lastUpdateTime = TimeUtil.currentTime();
        if (!LocationUtil.isValid(this.lastLocation) || !LocationUtil.isValid(currentLocation)) {
            this.lastAcceptedTime = TimeUtil.currentTime();
            this.lastLocation = currentLocation;
            return this.lastLocation;
        }

        // Same fix time with good accuracy: hand back the incoming location without storing it
        if (currentLocation.getTime() == this.lastLocation.getTime() && currentLocation.getAccuracy() < 300.0f) {
            return currentLocation;
        }

        if (currentLocation.getProvider().equalsIgnoreCase("gps")) {
            this.lastAcceptedTime = TimeUtil.currentTime();
            this.lastLocation = currentLocation;
            return this.lastLocation;
        }

        if (currentLocation.getSourceType() != this.lastLocation.getSourceType()) {
            this.lastAcceptedTime = TimeUtil.currentTime();
            this.lastLocation = currentLocation;
            return this.lastLocation;
        }

        // A fix whose building id is empty does not count as a building change and falls through
        // to the accuracy rules.
        if (!currentLocation.getBuildingId().equals(this.lastLocation.getBuildingId()) &&
                !TextUtils.isEmpty(currentLocation.getBuildingId())) {
            this.lastAcceptedTime = TimeUtil.currentTime();
            this.lastLocation = currentLocation;
            return this.lastLocation;
        }

        float distance = TimeUtil.distance(new double[]{currentLocation.getLatitude(),
                currentLocation.getLongitude(), this.lastLocation.getLatitude(),
                this.lastLocation.getLongitude()});
        float lastAccuracy = this.lastLocation.getAccuracy();
        float currentAccuracy = currentLocation.getAccuracy();
        float accuracyDiff = currentAccuracy - lastAccuracy;
        long currentTime = TimeUtil.currentTime();

        // For example, with last 80 and current 350, the timer starts and the old fix is returned.
        // Once more than 30000 has passed since pendingSince, the poor fix is accepted and the
        // timer is cleared.
        if ((lastAccuracy < 101.0f && currentAccuracy > 299.0f) || (lastAccuracy > 299.0f && currentAccuracy > 299.0f)) {
            if (this.pendingSince == 0) {
                this.pendingSince = currentTime;
            } else if (currentTime - this.pendingSince > 30000) {
                this.lastAcceptedTime = currentTime;
                this.lastLocation = currentLocation;
                this.pendingSince = 0;
                return this.lastLocation;
            }
            return this.lastLocation;
        }

        // A jump from poor to good accuracy is accepted at once.
        if (currentAccuracy < 101.0f && lastAccuracy > 299.0f) {
            this.lastAcceptedTime = currentTime;
            this.lastLocation = currentLocation;
            this.pendingSince = 0;
            return this.lastLocation;
        }

        // Any fix that is not poor clears the timer, so the next poor run starts timing afresh.
        if (currentAccuracy <= 299.0f) {
            this.pendingSince = 0;
        }

        if (distance < 10.0f && distance > 0.1 && currentAccuracy > 5.0f) {
            // For example, last 500 and current 150 give a difference of -350 and a ratio of 3.3,
            // so the new fix replaces the old one.
            if (accuracyDiff >= -300.0f || lastAccuracy / currentAccuracy < 2.0f) {
                return this.lastLocation;
            }
            this.lastAcceptedTime = currentTime;
            this.lastLocation = currentLocation;
            return this.lastLocation;
        }

        // For example, last 20 and current 250 give a difference of 230, which is accepted.
        if (accuracyDiff < 300.0f) {
            this.lastAcceptedTime = TimeUtil.currentTime();
            this.lastLocation = currentLocation;
            return this.lastLocation;
        }

        // A fix that is much worse, such as last 150 and current 460, is held back until 30000 has
        // passed since the last acceptance.
        if (currentTime - this.lastAcceptedTime < 30000) {
            return this.lastLocation;
        }

        this.lastAcceptedTime = TimeUtil.currentTime();
        this.lastLocation = currentLocation;
        return this.lastLocation;
    }

    public static MapLocation passThrough(MapLocation location) {
        return location;
    }
}
