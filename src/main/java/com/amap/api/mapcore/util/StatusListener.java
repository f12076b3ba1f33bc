/*
 * Declares callbacks for connect, message, long-valued progress, finish and close events.
 */
package com.amap.api.mapcore.util;

public interface StatusListener{
    void onConnect();
    void onMessage(String message);
    void onProgress(long progress);
    void onFinish();
    void onClose();
}
