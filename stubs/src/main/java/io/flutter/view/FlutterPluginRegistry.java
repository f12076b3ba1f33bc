// Stand-in for Flutter's v1 FlutterPluginRegistry: hands each plugin a Registrar bound to one view.
package io.flutter.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.PluginRegistry;
import io.flutter.plugin.platform.PlatformViewRegistry;

public class FlutterPluginRegistry implements PluginRegistry {
    private final Context appContext;
    private final BinaryMessenger messenger;
    private final Set<String> plugins = new HashSet<>();
    private final List<NewIntentListener> newIntentListeners = new ArrayList<>();
    private final List<ActivityResultListener> activityResultListeners = new ArrayList<>();
    private final PlatformViewRegistry platformViewRegistry = new PlatformViewRegistry();
    private Activity activity;

    public FlutterPluginRegistry(BinaryMessenger messenger, Context context) {
        this.messenger = messenger;
        this.appContext = context;
    }

    public void attach(Activity activity) {
        this.activity = activity;
    }

    @Override
    public Registrar registrarFor(String pluginKey) {
        plugins.add(pluginKey);
        return new Registrar() {
            @Override
            public Activity activity() {
                return activity;
            }

            @Override
            public Context context() {
                return appContext;
            }

            @Override
            public BinaryMessenger messenger() {
                return messenger;
            }

            @Override
            public PlatformViewRegistry platformViewRegistry() {
                return platformViewRegistry;
            }

            @Override
            public Registrar addNewIntentListener(NewIntentListener listener) {
                newIntentListeners.add(listener);
                return this;
            }

            @Override
            public Registrar addActivityResultListener(ActivityResultListener listener) {
                activityResultListeners.add(listener);
                return this;
            }
        };
    }

    @Override
    public boolean hasPlugin(String pluginKey) {
        return plugins.contains(pluginKey);
    }

    public PlatformViewRegistry getPlatformViewRegistry() {
        return platformViewRegistry;
    }

    public boolean onNewIntent(Intent intent) {
        for (NewIntentListener listener : newIntentListeners) {
            if (listener.onNewIntent(intent)) {
                return true;
            }
        }
        return false;
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        for (ActivityResultListener listener : activityResultListeners) {
            if (listener.onActivityResult(requestCode, resultCode, data)) {
                return true;
            }
        }
        return false;
    }
}
