package com.cmcm.cn.loginsdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.provider.Settings;

import com.cmcm.cn.loginsdk.newstorage.UserInfoDbHelper;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.UUID;
import java.util.concurrent.Callable;

import stubserver.LocalServer;

/** Shared set-up: the local server, a fresh device id and LoginSDK inited as CMApplication does. */
final class LoginTestSupport {
    static final String APP_ID = "YOUR_APP_ID";
    static final String APP_SECRET = "YOUR_APP_SECRET";

    private LoginTestSupport() {
    }

    /** Starts the server, gives this test its own android id, drops the statics of earlier tests and inits the SDK. */
    static Application initSdk(String secret) throws Exception {
        LocalServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Settings.System.putString(app.getContentResolver(), "android_id", UUID.randomUUID().toString());
        reset(LoginSDK.class, "mCloudDataRequest");
        reset(UserInfoDbHelper.class, "sInstance");
        LoginSDK.getInstance().init(app, APP_ID, 0, secret);
        return app;
    }

    private static void reset(Class<?> owner, String field) throws Exception {
        Field f = owner.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Idles the main looper until the condition holds (10 s at most). */
    static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("condition not met in time");
    }

    static LocalServer.Request lastRequest(String path) {
        LocalServer.Request found = null;
        for (LocalServer.Request r : LocalServer.requests()) {
            if (r.path.equals(path)) {
                found = r;
            }
        }
        return found;
    }
}
