/*
 * Holds upload host settings and the region suffix appended to provider authorities.
 */
package com.us.ad.config;

public final class ServerConfig {
	private static String uploadHost = "dump-upload.example";
	private static String scheme = "http://";

    public static String getRegionSuffix() {
        return "_cn";
    }
}
