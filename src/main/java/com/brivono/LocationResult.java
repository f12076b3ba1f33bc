/*
 * Holds a location lookup's outcome: readiness and cache flags, token, address, a list of cell
 * maps and an error message. Fields are package-private, so only same-package code can fill them
 * in; outside callers get read-only getters.
 */
package com.brivono;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class LocationResult {
    boolean ready = false;
    String token = "";
    String address = "";
    /**
     * Starts empty rather than null, so callers can iterate without a null check.
     */
    List<Map<String, String>> cells = new ArrayList();
    String errorMessage = "";
    boolean cached = false;

    public final boolean isReady() {
        return this.ready;
    }

    public final String getAddress() {
        return this.address;
    }

    public final String getToken() {
        return this.token;
    }

    /**
     * Returns the stored list itself, so changes made through it change this result.
     */
    public final List<Map<String, String>> getCells() {
        return this.cells;
    }

    public final String getErrorMessage() {
        return this.errorMessage;
    }

    public final boolean isCached() {
        return this.cached;
    }
}
