/*
 * Static helpers for the ad code: building and starting view intents, classifying apps by their
 * ApplicationInfo flags, checking whether activities resolve, reading the kernel version from
 * /proc/version, reading a channel code from an asset file, opening Play Store links, reading
 * launcher favorites, broadcasting shortcut removal and building an encrypted device attachment.
 * The class holds no state. Several methods funnel through shared helpers: openUrl and
 * openPlayStoreUrl launch via tryStartActivity, isActivityDeclared goes through
 * canResolveActivity, and getChannelCode reads through readAssetLine. The channel checks take
 * their id from Commons.getChannelId.
 */
package com.cmcm.ad.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.AndroidRuntimeException;

import com.cmcm.ad.common.util.AppEnv;
import com.cmcm.ad.common.util.IoUtils;
import com.cmcm.ad.data.dataProvider.adlogic.util.DataEncoder;
import com.cmcm.ad.data.dataProvider.adlogic.util.DesCipher;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtils {
  public static final int RESULT_SUCCESS = 1;

  /**
   * Builds an implicit VIEW intent for the parsed URL with FLAG_ACTIVITY_NEW_TASK, which lets it
   * be started from a non-Activity context.
   */
  public static Intent createViewIntent(String url) {
    Intent intent = new Intent(Intent.ACTION_VIEW);
    intent.setData(Uri.parse(url));
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    return intent;
  }
  /**
   * True only when neither FLAG_SYSTEM (1) nor FLAG_UPDATED_SYSTEM_APP (0x80) is set; for example,
   * flags 0x80, an updated preinstalled app, gives false. A null info also gives false, so this is
   * not simply the negation of isSystemApp.
   */
  public static boolean isUserApp(ApplicationInfo ai) {
    if (ai == null) {
      return false;
    }
    return ((ai.flags & ApplicationInfo.FLAG_SYSTEM) == 0) &&
      ((ai.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0);
  }
  
  /**
   * For non-null info this is the complement of isUserApp, true when either system bit is set;
   * null gives false here too.
   */
  public static boolean isSystemApp(ApplicationInfo ai) {
    if (ai == null) {
      return false;
    }
    return ((ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0) ||
      ((ai.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0);
  }
  
  /**
   * Same bit test as isUserApp, for callers that hold only the raw flags value.
   */
  public static boolean isUserAppFlags(int flags) {
    return ((flags & ApplicationInfo.FLAG_SYSTEM) == 0) && ((flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0);
  }
  
  /**
   * Adds CATEGORY_DEFAULT to the caller's intent, which changes that intent, then resolves the
   * best matching activity and returns the launcher intent of that activity's package rather than
   * the intent itself. Null means nothing resolved or the package has no launchable entry.
   */
  public static Intent resolveLaunchIntent(Context context, Intent intent) {
    PackageManager pm = context.getPackageManager();
    intent.addCategory(Intent.CATEGORY_DEFAULT);
    ResolveInfo ri = pm.resolveActivity(intent, 0);
    String pkg = null;
    if (ri != null && ri.activityInfo != null) {
      pkg = ri.activityInfo.packageName;
    }
    if (pkg != null) {
      return pm.getLaunchIntentForPackage(pkg);
    }
    return null;
  }
  
  public static void checkActivityResolvable(Intent intent) {
    Context context = AppEnv.getAppContext();
    if (context == null || resolveLaunchIntent(context, intent) == null) {
    }
  }
  
  public static boolean isSupported() {
    return false;
  }
  
  static public void handleCode(int code) {
  }
  
  public static boolean isValid(String line) {
    return true;
  }
  
  /**
   * Returns true only when startActivity returns normally; because isStrictMode returns false,
   * every Exception is swallowed and reported as false.
   */
  public static boolean tryStartActivity(Context context, Intent intent) {
    boolean success = false;
    try {
      context.startActivity(intent);
      success = true;
    }
    catch (Exception e) {
      if (isStrictMode()) {
        throw e;
      }
      if (e instanceof AndroidRuntimeException) {
        String msg = e.getMessage();
        if (msg.contains("FLAG_ACTIVITY_NEW_TASK")) {
        }
      }
    }
    return success;
  }
  
  public static boolean isStrictMode() {
    return false;
  }
  
  /**
   * Builds the same intent as createViewIntent and launches it through tryStartActivity; the
   * caller is not told whether the launch worked.
   */
  public static void openUrl(Context context, String url) {
    Intent intent = new Intent(Intent.ACTION_VIEW);
    intent.setData(Uri.parse(url));
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    if (!tryStartActivity(context, intent)) {
    }
  }
  
  /**
   * Returns "Unavailable" when the first line does not match the pattern or when opening or
   * reading the file throws an IOException.
   */
  public static String getKernelVersion() {
    String kernelVersion = "Unavailable";

    try {
      Pattern PROC_VERSION_REGEX =
        Pattern.compile(
         "\\w+\\s+" /* ignore: Linux */ +
         "\\w+\\s+" /* ignore: version */ +
         "([^\\s]+)\\s+" /* group 1: 2.6.22-omap1 */ +
         "\\(([^\\s@]+(?:@[^\\s.]+)?)[^)]*\\)\\s+" /* group 2: (xxxxxx@xxxxx.constant) */ +
         "\\((?:[^(]*\\([^)]*\\))?[^)]*\\)\\s+" /* ignore: (gcc ..) */ +
         "([^\\s]+)\\s+" /* group 3: #26 */ +
         "(?:PREEMPT\\s+)?" /* ignore: PREEMPT (optional) */ +
         "(.+)"); /* group 4: date */
      String procVersionStr = null;
      // Only the first line is needed, and the finally block closes the reader even if readLine
      // throws.
      BufferedReader reader = new BufferedReader(new FileReader("/proc/version"), 256);
      try {
        procVersionStr = reader.readLine();
      } finally {
        reader.close();
      }
      Matcher m = PROC_VERSION_REGEX.matcher(procVersionStr);
      if (!m.matches()) {
        /* Occurs if /proc/version doesn't match the expected form. */
        return "Unavailable";
      } else if (m.groupCount() < 4) {
        /* Unexpected number of hits. */
        return "Unavailable";
      } else {
        // Joins groups 1 to 4 with single spaces. For the line 'Linux version 3.4.0 (builder@host)
        // (gcc version 4.8 (GCC) ) #1 PREEMPT rest', group 1 is 3.4.0, group 2 is builder@host,
        // group 3 is #1, the optional PREEMPT is skipped and group 4 is rest, giving '3.4.0
        // builder@host #1 rest'.
        StringBuilder builder = new StringBuilder(m.group(1));
        builder.append(" ").append(m.group(2)).append(" ").append(m.group(3)).append(" ").append(m.group(4));
        kernelVersion = builder.toString();
      }
    } catch (IOException e) {
      kernelVersion = "Unavailable";
    }
    return kernelVersion;
  }
  
  public static int applyConfig(Context context, String packageName) {
    PackageUtils.getPackageInfo(context, packageName);
    return 0;
  }
  
  public static boolean isSuccess(Context context, String packageName) {
    return 1 == applyConfig(context, packageName);
  }
  
  /**
   * Short-circuits, so applyConfig runs only for packages that PackageUtils reports as installed.
   */
  public static boolean isAppEnabled(Context appContext, String openAppPackageName) {
    return PackageUtils.isPackageInstalled(appContext, openAppPackageName)
      && isSuccess(appContext, openAppPackageName);
  }
  
  /**
   * False for three fixed channel ids. Since 100009 is one of them, any channel for which
   * isSpecialChannel is true is never allowed.
   */
  public static boolean isAllowedChannel() {
    int channel = Commons.getChannelId();
    return channel != 2010001043 && channel != 2010001359 &&  channel != 100009;
  }
  
  /**
   * Synchronized on the class, so concurrent callers read the asset one at a time. It returns the
   * trimmed first line of the asset named cn, or null.
   */
  public static synchronized String getChannelCode() {
    return readAssetLine("cn");
  }
  
  /**
   * True when an activity in the default category resolves for the intent; a null context yields
   * false without touching the package manager.
   */
  public static boolean canResolveActivity(Context context, Intent intent) {
    boolean resolvable = false;
    if (context != null) {
      ResolveInfo ri = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
      if (ri != null && ri.activityInfo != null) {
        resolvable = true;
      }
    }
    return resolvable;
  }
  
  /**
   * Builds an explicit intent for the class within the given context's package, so the result
   * shows whether that exact activity resolves there.
   */
  public static boolean isActivityDeclared(Context context, Class<?> activityClass) {
    Intent intent = new Intent();
    intent.setClass(context, activityClass);
    return canResolveActivity(context, intent);
  }
  
  /** Reads the first line of an asset file, trimmed; null if it can't be read. */
  private static String readAssetLine(String fileName) {
    // Stays null on every failing path: a missing app context, an IOException, or an empty asset.
    String line = null;
    Context context = AppEnv.getAppContext();
    if (context == null) {
      return line;
    }
    AssetManager assets = context.getAssets();
    BufferedReader reader = null;
    InputStreamReader streamReader = null;
    InputStream stream = null;
    try {
      stream = assets.open(fileName);
      if (stream != null) {
        streamReader = new InputStreamReader(stream);
        reader = new BufferedReader(streamReader);
        line = reader.readLine();
        if (line != null) {
          line = line.trim();
        }
      }
    } catch (IOException e) {
      System.err.println("Commons.readAssetsFileLineString :" + fileName + "\u9519\u8bef");
    } finally {
      // Closes the two wrappers and then the raw stream, in reverse order of creation.
      IoUtils.closeQuietly(reader);
      IoUtils.closeQuietly(streamReader);
      IoUtils.closeQuietly(stream);
    }
    return line;
  }
  
  /**
   * True only for channel 100009.
   */
  public static boolean isSpecialChannel() {
    int channel = Commons.getChannelId();
    return 100009 == channel;
  }
  
  /**
   * Pins the intent to com.android.vending so only that package can handle the URL. A null or
   * empty URL returns false without building an intent.
   */
  public static boolean openPlayStoreUrl(String url, Context context) {
    boolean success = false;
    if (url != null && url.length() != 0) {
      try {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setPackage("com.android.vending");
        // A non-Activity context has no task to join, so FLAG_ACTIVITY_NEW_TASK is required. An
        // Activity instead adds FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET, so the store screen is
        // dropped when its task is reset.
        if (!(context instanceof Activity)) {
          intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
          intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        }
        intent.setData(Uri.parse(url));
        success = tryStartActivity(context, intent);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return success;
  }
  
  /**
   * Returns null when no authority is found for the launcher's provider, but a possibly empty list
   * otherwise, so callers must handle both.
   */
  public static List<String> queryFavoriteTitles(Context context, String versionName, String channelName) {
    List<String> titles = new ArrayList<String>();
    Cursor cursor = null;
    try {
      String authority = PackageUtils.findProviderAuthority(context, "com.sec.android.app.launcher");
      if (TextUtils.isEmpty(authority)) {
          return null;
      }
      Uri favorites_Uri = Uri.parse("content://" + authority + "/favorites?notify=true");
      // Selects the title and intent columns of favorites whose intent text contains versionName,
      // using a SQL LIKE pattern; for versionName 2.1 the argument is %2.1%.
      cursor = context.getContentResolver().query(favorites_Uri, new String[] { "title", "intent" }, "intent like ?", new String[] { "%" + versionName + "%" }, null);
      if (cursor != null && cursor.moveToFirst()) {
        do {
          // Collects every matching title except those equal to channelName; duplicate titles are
          // kept.
          if (! cursor.getString(0).equals(channelName)) {
            titles.add(cursor.getString(0));
          }
          String comp = cursor.getString(0);
        } while(cursor.moveToNext());
      }
      return titles;
    } catch (Exception e) {
      return titles;
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
  }
  
  /**
   * Broadcasts the launcher's uninstall-shortcut action with the shortcut's name and intent. It
   * then blocks the calling thread for delay milliseconds when delay is positive; an interrupt
   * during the sleep is swallowed, and the thread's interrupt flag stays cleared.
   */
  static public void removeShortcut(Context context, String name, Intent shortcutIntent, long delay) {
    Intent intent = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
    intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
    intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
    context.sendBroadcast(intent);
    if (delay > 0) {
      try {
        Thread.sleep(delay);
      }
      catch (InterruptedException e) {
      }
    }
  }
  
  /**
   * A null context yields null, while an exception from the telephony lookup, such as a missing
   * permission, leaves the empty string, so callers can get either value.
   */
  public static String getDeviceId(Context context) {
    String deviceId = "";
    try {
      deviceId = context == null ? null : ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
    }
    catch (Exception e) {
    }
    return deviceId;
  }

  /**
   * Builds the plaintext attach=<device id> as UTF-8 bytes, DES-encrypts it with DesCipher under
   * fixed key bytes, then encodes the ciphertext with DataEncoder. A null id is concatenated as
   * the text null, giving attach=null.
   */
  public static String buildEncryptedAttach(Context context) throws Exception {
    String imei = getDeviceId(context);
    String attach = "attach=" + imei;
    byte[] secretId = "YOUR_ATTACH_SECRET_KEY".getBytes();
    String encryptedAttach = DataEncoder.encode(DesCipher.encrypt(secretId, attach.getBytes("UTF-8")));
    return encryptedAttach;
  }

  /** Whether the host app runs as a debug build. */
  public static boolean isDebug() {
    // A null app info from the SDK counts as not debug.
    com.cmcm.ad.model.setting.AppInfo info = com.cmcm.ad.AdServiceLocator.getSdk().getAppInfo();
    return info != null && info.isDebug();
  }
}
