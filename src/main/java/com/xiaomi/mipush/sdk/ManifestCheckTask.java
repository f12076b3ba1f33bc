/*
 * Runnable that checks the app's manifest declarations: it loads the package info once, runs the
 * component check, then passes that info to the permission and service checks.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

final class ManifestCheckTask
  implements Runnable
{
  final Context context;

  ManifestCheckTask(Context context)
  {
    this.context = context;
  }

  public void run()
  {
    try
    {
      PackageManager packageManager = this.context.getPackageManager();
      PackageInfo packageInfo = packageManager.getPackageInfo(this.context.getPackageName(), 4612);
      ManifestChecker.checkComponents(this.context);
      ManifestChecker.checkPermissions(this.context, packageInfo);
      ManifestChecker.checkServices(this.context, packageInfo);
    } catch (Throwable e) {
      Log.e("ManifestChecker", "", e);
    }
  }
}
