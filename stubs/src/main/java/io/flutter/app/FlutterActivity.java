// Stand-in for Flutter's v1 FlutterActivity: hosts a FlutterView (made by createFlutterView, or a plain one)
// and is the plugin registry of its view. The first frame is reported once the activity has resumed.
package io.flutter.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import io.flutter.plugin.common.PluginRegistry;
import io.flutter.view.FlutterMain;
import io.flutter.view.FlutterNativeView;
import io.flutter.view.FlutterRunArguments;
import io.flutter.view.FlutterView;

public class FlutterActivity extends Activity implements FlutterView.Provider, PluginRegistry {
    private FlutterView flutterView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FlutterMain.ensureInitializationComplete(getApplicationContext(), null);
        flutterView = createFlutterView(this);
        if (flutterView == null) {
            flutterView = new FlutterView(this, null, createFlutterNativeView());
            setContentView(flutterView);
        }
        flutterView.getPluginRegistry().attach(this);
        if (getApplication() instanceof FlutterApplication) {
            ((FlutterApplication) getApplication()).setCurrentActivity(this);
        }
        FlutterRunArguments args = new FlutterRunArguments();
        args.bundlePath = FlutterMain.findAppBundlePath(getApplicationContext());
        args.entrypoint = "main";
        flutterView.runFromBundle(args);
    }

    public FlutterView createFlutterView(Context context) {
        return null;
    }

    public FlutterNativeView createFlutterNativeView() {
        return null;
    }

    public boolean retainFlutterNativeView() {
        return false;
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        final FlutterView view = flutterView;
        view.post(new Runnable() {
            @Override
            public void run() {
                view.onFirstFrame();
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        flutterView.getPluginRegistry().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        flutterView.getPluginRegistry().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        if (getApplication() instanceof FlutterApplication
                && ((FlutterApplication) getApplication()).getCurrentActivity() == this) {
            ((FlutterApplication) getApplication()).setCurrentActivity(null);
        }
        super.onDestroy();
    }

    @Override
    public FlutterView getFlutterView() {
        return flutterView;
    }

    @Override
    public Registrar registrarFor(String pluginKey) {
        return flutterView.getPluginRegistry().registrarFor(pluginKey);
    }

    @Override
    public boolean hasPlugin(String pluginKey) {
        return flutterView.getPluginRegistry().hasPlugin(pluginKey);
    }
}
