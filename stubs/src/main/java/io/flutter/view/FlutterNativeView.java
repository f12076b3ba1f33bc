// Stand-in for Flutter's v1 FlutterNativeView: an engine (here, a DartSide endpoint) with its plugin registry.
package io.flutter.view;

import android.content.Context;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.DartSide;

public class FlutterNativeView implements BinaryMessenger {
    private final DartSide dart = new DartSide();
    private final FlutterPluginRegistry pluginRegistry;
    private boolean applicationIsRunning;

    public FlutterNativeView(Context context) {
        this(context, false);
    }

    public FlutterNativeView(Context context, boolean isBackgroundView) {
        pluginRegistry = new FlutterPluginRegistry(this, context);
    }

    public FlutterPluginRegistry getPluginRegistry() {
        return pluginRegistry;
    }

    public DartSide getDartSide() {
        return dart;
    }

    /** There is no Dart code to run: the bundle counts as started. */
    public void runFromBundle(FlutterRunArguments args) {
        if (args.bundlePath == null) {
            throw new AssertionError("A bundlePath must be specified");
        }
        applicationIsRunning = true;
    }

    /** Ends this engine: it no longer counts as running. */
    public void destroy() {
        applicationIsRunning = false;
    }

    public boolean isApplicationRunning() {
        return applicationIsRunning;
    }

    @Override
    public void setMessageHandler(String channel, BinaryMessageHandler handler) {
        dart.setMessageHandler(channel, handler);
    }

    @Override
    public void send(String channel, Object message, BinaryReply reply) {
        dart.send(channel, message, reply);
    }
}
