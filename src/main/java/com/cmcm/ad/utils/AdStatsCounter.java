/*
 * Keeps process-wide int counters for ad events behind a lazily created singleton: callers add
 * deltas through the add methods and read totals through the getters. reset zeroes every counter
 * and also clears the static reference, so the next getInstance call builds a new object, while a
 * caller still holding the old reference keeps updating that detached object.
 */
package com.cmcm.ad.utils;

public class AdStatsCounter {
    
    private static AdStatsCounter instance = null;
    
    private int impressions;
    private int clicks;
    private int requests;
    private int fills;
    private int loads;
    private int failures;
    private int shows;
    private int errors;
    private int taps;
    
    public static AdStatsCounter getInstance() {
        if (instance == null) {
            instance = new AdStatsCounter();
        }
        return instance;
    }
    
    public int getImpressions() {
        return impressions;
    }
    
    /**
     * Adds the delta as given, so a negative argument lowers the count, and a total past
     * Integer.MAX_VALUE wraps to a negative value; the other add methods behave the same way.
     */
    public void addImpressions(final int impressions) {
        this.impressions += impressions;
    }

    public int getClicks() {
        return clicks;
    }

    public void addClicks(final int clicks) {
        this.clicks += clicks;
    }

    public int getRequests() {
        return requests;
    }

    public void addRequests(final int requests) {
        this.requests += requests;
    }

    public int getFills() {
        return fills;
    }

    public void addFills(final int fills) {
        this.fills += fills;
    }

    public int getLoads() {
        return loads;
    }

    public void addLoads(final int loads) {
        this.loads += loads;
    }

    public int getFailures() {
        return failures;
    }

    public void addFailures(final int failures) {
        this.failures += failures;
    }

    public int getShows() {
        return shows;
    }

    public void addShows(final int shows) {
        this.shows += shows;
    }

    public int getErrors() {
        return errors;
    }

    public void addErrors(final int errors) {
        this.errors += errors;
    }

    public void addTaps(final int taps) {
        this.taps += taps;
    }

    public void reset() {
        this.impressions = 0;
        this.clicks = 0;
        this.requests = 0;
        this.fills = 0;
        this.loads = 0;
        this.failures = 0;
        this.shows = 0;
        this.errors = 0;
        this.taps = 0;
        // Zeroing the fields first keeps any old reference at zero; clearing instance makes
        // getInstance hand out a fresh object afterwards.
        instance = null;
    }
}
