package com.cmcm.ad.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PackageManagerWrapperTest {

    private static PackageInfo pkg(String name, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        info.applicationInfo.flags = flags;
        return info;
    }

    @Test
    public void nonSystemPackageNamesLeaveOutASystemAppThatWasNeverUpdated() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).installPackage(pkg("com.example.system", ApplicationInfo.FLAG_SYSTEM));
        shadowOf(app.getPackageManager()).installPackage(pkg("com.example.user", 0));
        PackageManagerWrapper.register(app);
        PackageManagerWrapper.setPackagesDirty(true);

        List<String> names = new PackageManagerWrapper().getNonSystemPackageNames(1);

        assertTrue(names.contains("com.example.user"));
        assertFalse(names.contains("com.example.system"));
    }
}
