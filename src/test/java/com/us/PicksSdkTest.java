package com.us;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.cmcm.download.DownloadManager2;
import com.us.ad.install.InstallApkActivity;
import com.us.imp.internal.loader.MultiProcessPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.nornelia.stepformoney.AppTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

@RunWith(AppTestRunner.class)
@Config(application = Application.class)
public class PicksSdkTest {

    @Test
    public void multiProcessPreferencesStoreThroughTheirProvider() {
        Application app = RuntimeEnvironment.getApplication();
        MultiProcessPreferences.PreferenceClient prefs = MultiProcessPreferences.getInstance(app);
        prefs.putString("mid", "1234");
        prefs.putInt("count", 7);
        prefs.putBoolean("eu", true);
        prefs.putLong("time", 99L);
        assertEquals("1234", prefs.getString("mid", ""));
        assertEquals(7, prefs.getInt("count", 0));
        assertEquals(true, prefs.getBoolean("eu", false));
        assertEquals(99L, prefs.getLong("time", 0L));
        assertEquals("none", prefs.getString("missing", "none"));
    }

    @Test
    public void installActivityHandsTheApkToTheInstallerThroughUsFileProvider() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Field f = DownloadManager2.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        DownloadManager2.getInstance().init(app, app.getPackageName());
        File apk = new File(app.getExternalFilesDir("Download"), "game.apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(new byte[]{1, 2, 3});
        }
        Intent start = new Intent(app, InstallApkActivity.class).putExtra("filepath", apk.getPath()).putExtra("pkgName", "com.example.game");
        InstallApkActivity activity = Robolectric.buildActivity(InstallApkActivity.class, start).create().resume().get();
        Intent install = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        assertEquals(app.getPackageName() + ".usfileprovider", install.getData().getAuthority());
        assertNotNull(app.getContentResolver().openInputStream(install.getData()));
    }
}
