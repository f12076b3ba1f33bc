/*
 * Supplies the host app's package name from the plugin's static context, and falls back to a fixed
 * name when there is no context or the name is empty.
 */
package veltevia.cmflutterplugin.kinfoc;

import android.content.Context;
import android.text.TextUtils;

import veltevia.cmflutterplugin.CmFlutterPlugin;

/**
 * 获取应用包名信息类
 */
public class AppInfo {

  public static final String PRODUCT_ID = "10";

  public static String getPackageName() {
    String pkgName = null;
    Context context = CmFlutterPlugin.context;
    if (context != null) {
      Context appContext = context.getApplicationContext();
      if (appContext != null) {
        pkgName = appContext.getPackageName();
      }
    }
    // This covers both a missing context and an empty package name, so callers never receive null
    // or an empty string.
    if (TextUtils.isEmpty(pkgName)) {
      pkgName = "cms.lock";

    }
    return pkgName;
  }

  public static void init() {
      // no need to init.
  }
}
