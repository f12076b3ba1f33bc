/*
 * Supplies the feedback screen with helpers: a view snapshot, dp conversion, the last contact
 * stored in the private "feedback" preferences, storage paths for logs and their zip, and a lazily
 * built AppInfo. The paths use external storage when it is mounted and the app cache directory
 * otherwise.
 */
package com.cmcm.stimulate.feedback;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;

import com.cmcm.stimulate.giftad.AppChannel;

public class FeedBackController {
    private static final String SELECTED_INDEX = "selected_index";
    private static final String CONTACT = "contact";
    private static final String SHARED_CONTENT = "feedback";
    private static final String SDCARD_WALLPAPER_DIR = "/launcher";

    /**
     * Copies the drawing cache into a new mutable ARGB_8888 bitmap, so the result outlives the
     * cache, which is then recycled and destroyed. Returns null for a null view or a null cache.
     */
    public static Bitmap getSnapShot(View capture) {
        Bitmap bmp = null;
        if (capture != null) {
            capture.setDrawingCacheEnabled(true);
            Bitmap cache = capture.getDrawingCache();
            if (cache != null) {
                bmp = cache.copy(Bitmap.Config.ARGB_8888, true);
                cache.recycle();
            }
            capture.setDrawingCacheEnabled(false);
            capture.destroyDrawingCache();
        }
        return bmp;
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel. For example, 10dp at density 2.75 gives 27.5 +
        // 0.5 = 28.
        return (int) (dpValue * scale + 0.5f);
    }

    private Context mContext;
    private final String mAppId = "35";

    public FeedBackController(Context ctx) {
        mContext = ctx;
    }

    public String getDeviceModel() {
        return BaseInfo.sModel;
    }

    public FeedbackLayout.ContactInfo getLastFeedbackContactForEmail() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARED_CONTENT,
                Context.MODE_PRIVATE);
        FeedbackLayout.ContactInfo contactInfo = new FeedbackLayout.ContactInfo();
        contactInfo.mContact = sharedPreferences.getString(CONTACT, "");
        // Defaults to an empty contact and index -1 when nothing has been saved.
        contactInfo.mSelectedIndex = sharedPreferences.getInt(SELECTED_INDEX, -1);
        return contactInfo;
    }

    public void setLastFeedbackContactForEmail(int selectedIndex, String contact) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARED_CONTENT,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(SELECTED_INDEX, selectedIndex);
        editor.putString(CONTACT, contact);
        // commit writes to disk synchronously on the calling thread.
        editor.commit();
    }

    public static String getLogFileTempPath(Context context) {
        String root = null;
        // Unmounted storage falls back to cache/KFeedback/logs, which getLogFilePath also returns
        // in that case. Mounted storage gives <external>/launcher/KFeedback.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            root = context.getCacheDir() + "/KFeedback/logs";
        } else {
            root = Environment.getExternalStorageDirectory() + SDCARD_WALLPAPER_DIR + "/KFeedback";
        }
        return root;
    }

    public static String getLogFilePath(Context context) {
        String root;
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            root = context.getCacheDir() + "/KFeedback/logs";
        } else {
            // When storage is mounted, logs are nested under the temp path:
            // <external>/launcher/KFeedback/logs.
            root = getLogFileTempPath(context) + "/logs";
        }
        return root;
    }

    public static String getFileSavePath(Context context) {
        String root = null;
        // Returns null when external storage is not mounted. getLogZipPath relies on that null to
        // pick the cache directory.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            root = getLogFileTempPath(context);
        }
        return root;
    }

    public static String getLogZipPath(Context context) {
        String root = null;
        if (getFileSavePath(context) == null) {
            root = context.getCacheDir() + "/KFeedback/log.zip";
        } else {
            root = getFileSavePath(context) + "/log.zip";
        }
        return root;
    }

    /**
     * Replaces the context used for preferences, resources and the channel lookup.
     */
    public void init(Context ctx) {
        mContext = ctx;
    }

    public Resources getResources() {
        return mContext.getResources();
    }

    private AppInfo mAppInfo;

    /**
     * Synchronized so that concurrent callers build only one instance. Fields are copied from
     * BaseInfo on the first call only, and last_url stays null.
     */
    public synchronized AppInfo getAppInfo() {
        if (mAppInfo == null) {
            mAppInfo = new AppInfo();
            mAppInfo.appId = mAppId;
            mAppInfo.channelId = AppChannel.getInstallChannel(mContext);
            mAppInfo.model = BaseInfo.sModel;
            mAppInfo.sysversion = BaseInfo.sOsv;
            mAppInfo.uuid = BaseInfo.sUUID;
            mAppInfo.version = BaseInfo.sAppVersion;
            mAppInfo.syslang = BaseInfo.sLan;
            mAppInfo.mcc = BaseInfo.sMcc;
            mAppInfo.androidId=BaseInfo.sAndroidId;
        }
        return mAppInfo;
    }
}
