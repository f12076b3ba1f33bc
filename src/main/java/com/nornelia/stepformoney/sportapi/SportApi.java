/*
 * Interface for a sport backend. startSport sends a session's distance, calories, average speed
 * and start and stop times along with their units. fetchDetail looks up a DetailInfo by uid and
 * tag, and both methods answer through a DataCallback.
 */
package com.nornelia.stepformoney.sportapi;

public interface SportApi {
    void startSport(int uid, String tag, int distance, String distanceUnit, int kcal, int avgSpeed, String avgSpeedUnit, long startTime, long stopTime, DataCallback callback);

    void fetchDetail(int uid, String tag, DataCallback<DetailInfo> callback);
}
