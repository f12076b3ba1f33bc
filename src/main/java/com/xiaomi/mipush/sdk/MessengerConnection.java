/*
 * ServiceConnection for a MessengerClient: on connect it stores a Messenger for the bound service,
 * clears the binding flag and sends the messages queued meanwhile; on disconnect it drops the
 * Messenger and clears the flag.
 */
package com.xiaomi.mipush.sdk;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.xiaomi.base.util.logging.Logger;

import java.util.Iterator;

class MessengerConnection implements ServiceConnection {
    final MessengerClient client;

    MessengerConnection(MessengerClient messengerClient) {
        this.client = messengerClient;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The Messenger, the flag and the queue are updated under the client's monitor as one
        // step.
        synchronized (this.client) {
            this.client.messenger = new Messenger(service);
            this.client.binding = false;
            // Deliver the messages queued while the service was not yet bound
            Iterator iterator = this.client.pendingMessages.iterator();
            while (iterator.hasNext()) {
                Message m = (Message) iterator.next();
                // A failed send is logged and skipped, the remaining messages are still sent, and
                // the whole queue is cleared afterwards.
                try {
                    this.client.messenger.send(m);
                } catch (RemoteException e) {
                    Logger.error(e);
                }
            }
            this.client.pendingMessages.clear();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        this.client.messenger = null;
        this.client.binding = false;
    }
}
