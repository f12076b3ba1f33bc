package com.cmcm.ad.install.task;

import android.content.Context;

import com.cmcm.ad.AdServiceLocator;
import com.cmcm.ad.install.InstallApkHelper;

/**
 * Starts the system install of a downloaded APK.
 */
public class InstallController {

    private static final InstallController INSTANCE = new InstallController();

    public static InstallController getInstance() {
        return INSTANCE;
    }

    public void install(String filePath, String packageName) {
        Context context = AdServiceLocator.getSdk().getAppInfo() == null ? null
                : AdServiceLocator.getSdk().getAppInfo().getContext();
        if (context != null && filePath != null) {
            InstallApkHelper.installInBackground(context, filePath, packageName);
        }
    }
}
