/*
 * Two callbacks for session start and stop, registered through Dispatcher2.
 */
package com.umeng.core;

public interface SessionListener {

    public void onStart();

    public void onStop();
}
