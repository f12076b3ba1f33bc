// Stand-in for the Pangle (com.bytedance.sdk.openadsdk) ad SDK: the app download listener of an ad (obfuscated name of TTAppDownloadListener).
package com.bytedance.sdk.openadsdk;

public interface u {
    /** idle */
    void do__3();

    /** active */
    void do__4(long totalBytes, long currentBytes, String fileName, String appName);

    /** paused */
    void if__2(long totalBytes, long currentBytes, String fileName, String appName);

    /** failed */
    default void for_(long totalBytes, long currentBytes, String fileName, String appName) {
    }

    /** finished */
    void do__5(long totalBytes, String fileName, String appName);

    /** installed */
    void do__2(String fileName, String appName);
}
