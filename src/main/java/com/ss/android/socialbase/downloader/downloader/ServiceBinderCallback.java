/*
 * Receives service binding events: an IBinder on connect, nothing on disconnect.
 */
package com.ss.android.socialbase.downloader.downloader;

import android.os.IBinder;

public interface ServiceBinderCallback {

    public void onServiceDisconnected();
    public void onServiceConnected(IBinder iBinder);

}
