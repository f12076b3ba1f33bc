/*
 * Singleton that loads a native library either from a downloaded module, through SoManagerCore, or
 * from the system path with System.loadLibrary. The module path is used only when the context,
 * config and module info are present, the app key and product are non-empty and differ, the config
 * passes DexLoader.isValid, and the app key version equals the module version. Every other case
 * falls back to the system load.
 */
package com.amap.api.mapcore.util;

import android.content.Context;
import android.text.TextUtils;

import java.lang.ref.WeakReference;

public class NativeLoader
{
  /**
   * Held weakly, so it can be null or cleared by the time it is passed to loadSo.
   */
  private WeakReference<Context> appContextRef;
  private SoManagerCore loaderState = new SoManagerCore();

  public static NativeLoader getInstance() {
    return NativeLoaderHolder.instance;
  }

  private NativeLoader()
  {
  }

  public boolean loadLibrary(Context context, SdkConfig config, SoFile moduleInfo, String libName)
  {
    boolean result = false;
    if (TextUtils.isEmpty(libName)) {
      return result;
    }
    // on every fallback the system library is loaded, but the result stays false
    if ((config == null) || (moduleInfo == null) || (context == null)) {
      loadNative(libName);
      return result;
    }
    String appkey = config.getAppKey();
    String product = config.getProduct();
    if ((TextUtils.isEmpty(product)) || (TextUtils.isEmpty(appkey)) || (appkey.equals(product))) {
      loadNative(libName);
      return result;
    }
    if (!(DexLoader.isValid(config))) {
      loadNative(libName);
      return result;
    }
    if (!(VersionUtils.isVersionEqual(config.getAppKey(), moduleInfo.getVersion()))) {
      loadNative(libName);
      return result;
    }
    saveContext(context);
    // Only this path can return true, and only if SoManagerCore reports success.
    return loaderState.loadSo(appContextRef == null ? null : appContextRef.get(), config, moduleInfo, libName);
  }

  /**
   * Any Throwable, including UnsatisfiedLinkError, is swallowed and turns into false.
   */
  private static boolean loadNative(String libName)
  {
    boolean result = false;
    if (TextUtils.isEmpty(libName)) {
      return result;
    }
    try {
      System.loadLibrary(libName);
      result = true;
    }
    catch (Throwable e)
    {
    }

    return result;
  }

  private void saveContext(Context context) {
    if (context == null)
      return;

    // The application context is stored rather than the caller's context, so an activity is not
    // retained.
    Context appContext = context.getApplicationContext();
    if (appContext == null) {
      return;
    }
    this.appContextRef = null;
    this.appContextRef = new WeakReference<>(appContext);
  }

  static final class NativeLoaderHolder {
    public static NativeLoader instance = new NativeLoader();
  }
}
