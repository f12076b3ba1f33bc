// Stand-in for the shared_preferences Flutter plugin: the Dart side's key-value store, kept in the platform's
// SharedPreferences under the plugin's file name.
package io.flutter.plugins.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

public class SharedPreferencesPlugin implements MethodChannel.MethodCallHandler {
    private final SharedPreferences preferences;

    private SharedPreferencesPlugin(Context context) {
        preferences = context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE);
    }

    public static void registerWith(PluginRegistry.Registrar registrar) {
        new MethodChannel(registrar.messenger(), "plugins.flutter.io/shared_preferences")
                .setMethodCallHandler(new SharedPreferencesPlugin(registrar.context()));
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        String key = call.argument("key");
        switch (call.method) {
            case "getAll":
                result.success(preferences.getAll());
                break;
            case "setString":
                result.success(preferences.edit().putString(key, (String) call.argument("value")).commit());
                break;
            case "setBool":
                result.success(preferences.edit().putBoolean(key, (Boolean) call.argument("value")).commit());
                break;
            case "setInt":
                result.success(preferences.edit().putLong(key, ((Number) call.argument("value")).longValue()).commit());
                break;
            case "remove":
                result.success(preferences.edit().remove(key).commit());
                break;
            default:
                result.notImplemented();
        }
    }
}
