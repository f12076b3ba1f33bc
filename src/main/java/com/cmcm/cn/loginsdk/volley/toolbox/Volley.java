/*
 * Builds and starts a RequestQueue that caches responses in a "volley" folder under the app cache
 * directory and sends requests through a BasicNetwork over the given HTTP stack, or a default one
 * chosen by API level.
 */
package com.cmcm.cn.loginsdk.volley.toolbox;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.http.AndroidHttpClient;
import android.os.Build;

import com.cmcm.cn.loginsdk.volley.RequestQueue;

import java.io.File;

public class Volley {
  /** Default on-disk cache directory. */
  private static final String DEFAULT_CACHE_DIR = "volley";

  public static RequestQueue newRequestQueue(Context context, HttpStack stack) {
    File cacheDir = new File(context.getCacheDir(), DEFAULT_CACHE_DIR);

    String userAgent = "volley/0";
    try {
      String packageName = context.getPackageName();
      PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
      // The user agent is package name plus version code, falling back to volley/0 if the package
      // lookup fails; only the HttpClientStack branch uses it.
      userAgent = packageName + "/" + info.versionCode;
    } catch (PackageManager.NameNotFoundException e) {
    }

    if (stack == null) {
      if (Build.VERSION.SDK_INT >= 9) {
        stack = new HurlStack();
      } else {
        stack = new HttpClientStack(AndroidHttpClient.newInstance(userAgent));
      }
    }

    BasicNetwork network = new BasicNetwork(stack);

    RequestQueue queue = new RequestQueue(new DiskBasedCache(cacheDir), network);
    queue.start();

    return queue;
  }

  public static RequestQueue newRequestQueue(Context context) {
    return newRequestQueue(context, null);
  }
}
