/*
 * Bridges native events to a Flutter stream on the pedometer/common_event_channel channel.
 * register creates the channel and installs a new instance as its stream handler. When the Dart
 * side listens, onListen stores the sink in a static field, and the static sendEvent pushes
 * objects through it. Because channel and sink are static, sendEvent silently drops events sent
 * before register or before the first listen.
 */
package com.nornelia.stepformoney.utils;

import android.app.Activity;

import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.PluginRegistry;

public class EventChannelHelper implements EventChannel.StreamHandler{

    public static String channelName = "pedometer/common_event_channel";
    static EventChannel eventChannel;
    static EventChannel.EventSink eventSink;


    public static final String TAG = "EventChannelUtil";

    public final static int STATUS_ONE = 0x1;
    public final static int STATUS_TWO = 0x2;

    private Activity activity;

    public EventChannelHelper(Activity activity) {
        this.activity = activity;

    }

    public static void register(PluginRegistry.Registrar registrar) {
        eventChannel = new EventChannel(registrar.messenger(), channelName);
        EventChannelHelper eventChannelUtil = new EventChannelHelper(registrar.activity());
        eventChannel.setStreamHandler(eventChannelUtil);
    }

    @Override
    public void onListen(Object arguments, EventChannel.EventSink events) {
        if (events != null){
            // A null sink is ignored, so any sink stored earlier stays in use.
            eventSink = events;
        }

    }

    public static void sendEvent(Object object) {
        if (eventChannel == null) return;
        if (eventSink == null) return;
        eventSink.success(object);
    }

    @Override
    public void onCancel(Object arguments) {
        // Only logs; eventSink is not cleared here.
        Logger.logInfo(TAG, "EventChannelUtil::cancel");
    }


}
