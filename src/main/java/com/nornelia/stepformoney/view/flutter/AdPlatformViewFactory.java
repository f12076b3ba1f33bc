/*
 * Creates AdPlatformView instances for Flutter and listens on a fixed method channel for a resume
 * request from the Dart side. Only the most recently created view is kept, so onResume resumes
 * that one view alone. The request still succeeds when no view exists yet.
 */
package com.nornelia.stepformoney.view.flutter;

import android.content.Context;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

import java.util.Map;

public class AdPlatformViewFactory extends PlatformViewFactory {
    private static final String channelName = "cmcm/platformview";
    private final BinaryMessenger messenger;
    private MethodChannel channel;
    private AdPlatformView platformView;
    public AdPlatformViewFactory(BinaryMessenger messenger) {
        super(StandardMessageCodec.INSTANCE);
        this.messenger = messenger;
        channel = new MethodChannel(messenger, channelName);
        channel.setMethodCallHandler(new MethodChannel.MethodCallHandler() {
            @Override
            public void onMethodCall(MethodCall call, MethodChannel.Result result) {
                // Any other method name is answered as not implemented.
                if ("onResume".equals(call.method) && platformView != null)
                {
                    platformView.resume();
                }
                if ("onResume".equals(call.method)) {
                    result.success(null);
                } else {
                    result.notImplemented();
                }
            }
        });
    }

    @Override
    public PlatformView create(Context context, int viewId, Object args) {
        // The creation arguments, decoded with StandardMessageCodec, are cast unchecked to a
        // string-keyed map; FlutterAdLayout later reads its adFrom entry, so a wrong type only
        // shows up at that read.
        Map<String,Object> params = (Map<String,Object>) args;
        platformView = new AdPlatformView(context, messenger, viewId, params);
        return platformView;
    }
}
