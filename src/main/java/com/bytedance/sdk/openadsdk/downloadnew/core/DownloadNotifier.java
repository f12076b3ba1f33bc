/*
 * Extends DownloadEventSource with one attach call taking a DownloadSession, a type that declares
 * no members.
 */
package com.bytedance.sdk.openadsdk.downloadnew.core;

public interface DownloadNotifier extends DownloadEventSource {

    interface DownloadSession {
    }

    void attach(DownloadSession session);
}
