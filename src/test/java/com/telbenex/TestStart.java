package com.telbenex;

import android.app.Application;
import android.content.Context;
import android.provider.Settings;

import com.telbenex.keyboard.ConfigProvider;
import com.telbenex.keyboard.KeyboardConfig;
import com.telbenex.keyboard.KeyboardSdk;
import com.telbenex.keyboard.commonutils.AppContext;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * The shared utils' part of the app start (CMApplication.onCreate), for the tests.
 */
public final class TestStart {

    public static final String ANDROID_ID = "a1b2c3d4e5f60718";

    public static Application boot() {
        final Application app = RuntimeEnvironment.getApplication();
        Settings.System.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
        KeyboardConfig.setProvider(new ConfigProvider() {
            @Override
            public Context getContext() {
                return app;
            }

            @Override
            public String getChannel() {
                return "com.nornelia.stepformoney";
            }

            @Override
            public int getVersionCode() {
                return 10000;
            }

            @Override
            public String getProductId() {
                return "200001";
            }

            @Override
            public boolean isDebug() {
                return false;
            }
        });
        AppContext.init(app);
        KeyboardSdk.init(app);
        return app;
    }

    /**
     * Runs the main looper until done answers true, for at most 10 s.
     */
    public static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        ShadowLooper looper = shadowOf(android.os.Looper.getMainLooper());
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            looper.idle();
            Thread.sleep(10);
        }
    }

    /**
     * The intent as the system hands it on: written to a Parcel and read back, its extras read with loader.
     */
    public static android.content.Intent throughParcel(android.content.Intent sent, ClassLoader loader) {
        android.os.Parcel parcel = android.os.Parcel.obtain();
        sent.writeToParcel(parcel, 0);
        byte[] bytes = parcel.marshall();
        parcel.recycle();
        parcel = android.os.Parcel.obtain();
        parcel.unmarshall(bytes, 0, bytes.length);
        parcel.setDataPosition(0);
        android.content.Intent received = android.content.Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        received.setExtrasClassLoader(loader);
        return received;
    }
}
