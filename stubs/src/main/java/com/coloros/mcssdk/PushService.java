// Stand-in for the OPPO push SDK's message service; the app's subclass overrides processMessage.
package com.coloros.mcssdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.coloros.mcssdk.mode.AppMessage;
import com.coloros.mcssdk.mode.CommandMessage;
import com.coloros.mcssdk.mode.SptDataMessage;

public class PushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String content = intent.getStringExtra("content");
            String type = intent.getStringExtra("type");
            if ("command".equals(type)) {
                processMessage(this, new CommandMessage(content));
            } else if ("spt".equals(type)) {
                processMessage(this, new SptDataMessage(content));
            } else {
                processMessage(this, new AppMessage(content));
            }
        }
        return START_NOT_STICKY;
    }

    public void processMessage(Context context, CommandMessage message) {
    }

    public void processMessage(Context context, AppMessage message) {
    }

    public void processMessage(Context context, SptDataMessage message) {
    }
}
