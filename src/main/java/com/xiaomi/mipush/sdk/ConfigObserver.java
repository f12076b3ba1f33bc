/*
 * Watches for a content change and re-reads the push service status into the shared client; once
 * the status is nonzero it stops observing and binds the service if the network is up.
 */
package com.xiaomi.mipush.sdk;

import android.database.ContentObserver;
import android.os.Handler;

import com.xiaomi.push.NetworkUtils;
import com.xiaomi.push.service.ServiceStatus;

class ConfigObserver extends ContentObserver {
    final MessengerClient client;

    ConfigObserver(MessengerClient messengerClient, Handler handler) {
        super(handler);
        this.client = messengerClient;
    }

    @Override
    public void onChange(boolean selfChange) {
        this.client.serviceStatus = ServiceStatus.getInstance(this.client.context).getStatus();
        if (this.client.serviceStatus.intValue() != 0) {
            // Unregistering makes this a one-shot trigger, while a zero status keeps it listening.
            this.client.context.getContentResolver().unregisterContentObserver(this);
            if (NetworkUtils.isNetworkAvailable(this.client.context)) {
                this.client.bindService();
            }
        }
    }
}
