// Stand-in for the path_provider Flutter plugin: the app's directories for the Dart side.
package io.flutter.plugins.pathprovider;

import android.content.Context;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

public class PathProviderPlugin implements MethodChannel.MethodCallHandler {
    private final Context context;

    private PathProviderPlugin(Context context) {
        this.context = context;
    }

    public static void registerWith(PluginRegistry.Registrar registrar) {
        new MethodChannel(registrar.messenger(), "plugins.flutter.io/path_provider")
                .setMethodCallHandler(new PathProviderPlugin(registrar.context()));
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        switch (call.method) {
            case "getTemporaryDirectory":
                result.success(context.getCacheDir().getPath());
                break;
            case "getApplicationDocumentsDirectory":
                result.success(context.getDir("flutter", Context.MODE_PRIVATE).getPath());
                break;
            default:
                result.notImplemented();
        }
    }
}
