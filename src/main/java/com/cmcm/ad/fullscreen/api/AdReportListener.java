/*
 * Receives report events for one ad. Load, show, click and close carry times, a request id and a
 * package name, while errors carry a tracker and a path.
 */
package com.cmcm.ad.fullscreen.api;

public interface AdReportListener {

    void reportStart();

    void reportShow(long showTime, long serverTimeOnShow, String requestId, String pkg);

    void reportClick(long clickTime, String requestId, String pkg);

    void reportError(String tracker, String path);

    void reportLoad(long loadTime, long serverTimeOnLoad, String requestId, String pkg);

    void reportClose(long closeTime, long showToCloseDur, String requestId, String pkg);
}
