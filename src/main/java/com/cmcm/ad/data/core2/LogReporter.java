/*
 * Contract for logging events and errors per channel and publisher, with a switch for logging.
 */
package com.cmcm.ad.data.core2;

public interface LogReporter
{
    boolean isLogEnabled();

    void logEvent(String sdkChannelId, int eventId, String publisherId, Object details, String submitUrl);

    void logError(String sdkChannelId, int errorCode, String publisherId, Object details, String submitUrl);
}
