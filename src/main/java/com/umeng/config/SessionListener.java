/*
 * Contract for session lifecycle callbacks: start, pause, end, and an active flag.
 */
package com.umeng.config;

public interface SessionListener {
    void onEnd();
    void onStart();
    void setActive(boolean active);
    void onPause();
}
