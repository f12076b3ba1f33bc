/*
 * Holds one trace point (id, coordinates, run tag, time) with setters that each return this, so a
 * point can be built in one chained expression.
 */
package com.nornelia.stepformoney.cache;

public class TracePoint {

    private int id;
    private double lat;
    private double lng;
    private String runTag;
    private long time;

    public TracePoint setId(int id) {
        this.id = id;
        return this;
    }

    public TracePoint setLat(double lat) {
        this.lat = lat;
        return this;
    }

    public TracePoint setLng(double lng) {
        this.lng = lng;
        return this;
    }

    public TracePoint setRunTag(String runTag) {
        this.runTag = runTag;
        return this;
    }

    public TracePoint setTime(long time) {
        this.time = time;
        return this;
    }
}
