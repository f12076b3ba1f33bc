package com.cm.olympic.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ComponentName;
import android.net.Uri;

import com.cm.gags.common.AppContext;
import com.nornelia.stepformoney.AppTestRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(AppTestRunner.class)
@Config(application = android.app.Application.class)
public class BrowserLauncherTest {
    private Application app;
    private ShadowPackageManager pm;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.setContext(app);
        pm = Shadows.shadowOf(app.getPackageManager());
    }

    private void addBrowser(String pkg) {
        ComponentName c = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(c);
        IntentFilter f = new IntentFilter(Intent.ACTION_VIEW);
        f.addCategory(Intent.CATEGORY_BROWSABLE);
        f.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(c, f);
    }

    /** An article opened "in the browser" goes to the first installed browser that is not on the exclusion list. */
    @Test
    public void opensInFirstBrowserThatIsNotExcluded() throws Exception {
        addBrowser("com.taobao.browser");
        addBrowser("org.example.browser");

        BrowserLauncher.launchBrowser(new Intent(Intent.ACTION_VIEW, Uri.parse("https://news.example/a")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals("org.example.browser", started.getComponent().getPackageName());
    }

    /** With only excluded browsers installed nothing is started. */
    @Test
    public void noBrowserLeftStartsNothing() {
        addBrowser("com.xunlei.browser");

        BrowserLauncher.launchBrowser(new Intent(Intent.ACTION_VIEW, Uri.parse("https://news.example/a")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

        assertNull(Shadows.shadowOf(app).getNextStartedActivity());
    }
}
