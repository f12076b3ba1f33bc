// Stand-in for the MiPush SDK's message receiver: turns the stand-in client's broadcasts into callbacks.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    static final String EXTRA_COMMAND = "mipush_command";
    static final String EXTRA_MESSAGE = "mipush_message";
    static final String EXTRA_KIND = "mipush_kind";

    @Override
    public final void onReceive(Context context, Intent intent) {
        Object command = intent.getSerializableExtra(EXTRA_COMMAND);
        if (command instanceof MiPushCommandMessage) {
            do__3(context, (MiPushCommandMessage) command);
            return;
        }
        Object message = intent.getSerializableExtra(EXTRA_MESSAGE);
        if (message instanceof MiPushMessage) {
            String kind = intent.getStringExtra(EXTRA_KIND);
            if ("clicked".equals(kind)) {
                do__4(context, (MiPushMessage) message);
            } else if ("arrived".equals(kind)) {
                for_(context, (MiPushMessage) message);
            } else {
                if__3(context, (MiPushMessage) message);
            }
        }
    }

    /** Command result. */
    public void do__3(Context context, MiPushCommandMessage message) {
    }

    /** Notification clicked. */
    public void do__4(Context context, MiPushMessage message) {
    }

    /** Pass-through message. */
    public void if__3(Context context, MiPushMessage message) {
    }

    /** Notification arrived. */
    public void for_(Context context, MiPushMessage message) {
    }
}
