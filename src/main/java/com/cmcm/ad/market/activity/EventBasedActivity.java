/*
 * Adds a message path and a descriptor-event path to the tracked base screen. Messages sent
 * through sendEvent reach onHandleMessage on the thread that built the activity and are dropped
 * while active is false. Descriptor callbacks may come from any thread; onDescriptor moves them to
 * the UI thread before calling the overridable onEventUi.
 */
package com.cmcm.ad.market.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cmcm.ad.common.util.event.Descriptor;
import com.cmcm.ad.common.util.event.DescriptorListener;

public class EventBasedActivity extends GATrackedBaseActivity implements DescriptorListener {

    boolean eventsEnabled = true;
    boolean active = true;
    /**
     * Created with the no-argument Handler constructor, so it binds to the looper of the thread
     * that constructs the activity.
     */
    protected Handler handler = new Handler() {

        @Override
        public void handleMessage(final Message msg) {
            if (!active) {
                return;
            }
            // Subclasses return true to consume a message; otherwise it falls through to the
            // default Handler handling.
            if (!onHandleMessage(msg)) {
                super.handleMessage(msg);
            }
        }

    };

    protected void sendEvent(int what, int arg1, int arg2, Object obj) {
        handler.sendMessage(handler.obtainMessage(what,
                arg1,
                arg2,
                obj));
    }

    protected boolean onHandleMessage(Message msg) {
        return false;
    }

    @Override
    public final void onDescriptor(final Descriptor descriptor) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onEventUi(descriptor);
            }
        });
    }

    protected void onEventUi(Descriptor descriptor) {
    }

    @Override
    protected void createWithTheme(Bundle savedInstanceState, int theme) {
        super.createWithTheme(savedInstanceState, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (eventsEnabled) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (eventsEnabled) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    protected void setEventsEnabled(boolean enabled) {
        this.eventsEnabled = enabled;
    }
}
