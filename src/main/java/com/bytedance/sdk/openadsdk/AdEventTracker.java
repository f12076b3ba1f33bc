/*
 * Contract for reporting ad events (show, click, download completion and a generic event) keyed by
 * a numeric ad id, plus custom parameters and an explicit flush.
 */
package com.bytedance.sdk.openadsdk;

public interface AdEventTracker {

    void trackEvent(long adId, long extValue, String extras, String refer);

    void trackShow(long adId, long interactionType, String extras, String refer);

    void trackDownloadComplete(long adId, long interactionType, String extras, String refer);

    void trackClick(long adId, String extras, String refer);

    void addCustomParam(String key, String value);

    void flush();
}
