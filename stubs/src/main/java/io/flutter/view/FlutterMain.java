// Stand-in for Flutter's v1 FlutterMain: engine initialization (nothing native to load here).
package io.flutter.view;

import android.content.Context;

import java.io.File;

public class FlutterMain {
    private static boolean sInitialized;
    private static Settings sSettings;

    public static class Settings {
    }

    public static void startInitialization(Context applicationContext) {
        startInitialization(applicationContext, new Settings());
    }

    public static void startInitialization(Context applicationContext, Settings settings) {
        if (sSettings == null) {
            sSettings = settings;
        }
    }

    public static void ensureInitializationComplete(Context applicationContext, String[] args) {
        if (sSettings == null) {
            throw new IllegalStateException("ensureInitializationComplete must be called after startInitialization");
        }
        sInitialized = true;
    }

    public static String findAppBundlePath(Context applicationContext) {
        return new File(applicationContext.getDir("flutter", Context.MODE_PRIVATE), "flutter_assets").getPath();
    }
}
