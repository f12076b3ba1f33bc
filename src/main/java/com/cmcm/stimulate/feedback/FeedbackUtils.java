/*
 * Groups feedback helpers: view capture, dp conversion, storage paths, saving the chosen contact,
 * and a lazily built FeedbackInfo. The path methods pick external storage when it is mounted and
 * the app cache directory otherwise. getLogDir builds on getFeedbackDir, and getLogZipPath builds
 * on it through getExternalFeedbackDir. getFeedbackInfo fills the info once from
 * FeedbackConstants, the install channel and a fixed product id, then keeps returning that same
 * object.
 */
package com.cmcm.stimulate.feedback;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;

import com.cmcm.stimulate.giftad.AppChannel;

public class FeedbackUtils {

    private final String productId = "35";

    private Context context;

    private FeedbackInfo feedbackInfo;

    public FeedbackUtils(Context context){
        this.context = context;
    }

    /**
     * Returns a mutable ARGB_8888 copy of the view's drawing cache, or null when the view is null
     * or no cache could be built; either way the cache is turned off and destroyed afterwards.
     */
    public static Bitmap captureView(View view) {
        Bitmap newBm = null;
        if (view != null) {
            // must be both measured and layout
            // 获得缓存 Bitmap 的时候 view 必须是 measured and layout
            view.setDrawingCacheEnabled(true);
            Bitmap bm = view.getDrawingCache();
            if (bm != null) {
                newBm = bm.copy(Bitmap.Config.ARGB_8888, true);
                // 回收 Bitmap 所占用的内存
                bm.recycle();
            }
            // 防止内存泄露，取消 drawingCache
            view.setDrawingCacheEnabled(false);
            view.destroyDrawingCache();
        }
        return newBm;
    }

    public static int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 6 dp at density 2.75 is
        // 16.5, plus 0.5 gives 17.0, which becomes 17.
        return (int) (dpValue * scale + 0.5f);
    }

    public String getPlatform() {
        return FeedbackConstants.platform;
    }


    /**
     * Both values go to the private feedback preferences; commit writes them synchronously on the
     * calling thread.
     */
    public void saveContact(int index, String contact) {
        SharedPreferences sp = context.getSharedPreferences("feedback",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("selected_index",index);
        editor.putString("contact",contact);
        editor.commit();
    }

    public static String getFeedbackDir(Context context) {
        String dir = null;
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            dir = Environment.getExternalStorageDirectory() + "/launcher/KFeedback";
        } else {
            // When external storage is unavailable, this is the same cache path that getLogDir
            // returns.
            dir = context.getCacheDir() + "/KFeedback/logs";
        }
        return dir;
    }

    public static String getLogDir(Context context) {
        String dir = null;
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            dir = getFeedbackDir(context) + "/logs";
        } else {
            dir = context.getCacheDir() + "/KFeedback/logs";
        }
        return dir;
    }

    public static String getExternalFeedbackDir(Context context) {
        String dir = null;
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            // 外部存储上使用相同的目录
            dir = getFeedbackDir(context);
        }
        return dir;
    }

    /**
     * Example: with storage mounted, the zip is the external feedback directory plus /log.zip;
     * otherwise it is KFeedback/log.zip under the cache directory.
     */
    public static String getLogZipPath(Context context) {
        String dir = getExternalFeedbackDir(context);
        if (dir == null) {
            // 外部存储未mount时，内部存储使用不同的目录
            dir = context.getCacheDir() + "/KFeedback/log.zip";
        } else {
            dir = getExternalFeedbackDir(context) + "/log.zip";
        }
        return dir;
    }


    /**
     * Synchronized so that concurrent first calls build only one FeedbackInfo; later calls return
     * that instance, so its values stay as first read.
     */
    public synchronized FeedbackInfo getFeedbackInfo() {
        if (feedbackInfo == null) {
            feedbackInfo = new FeedbackInfo();
            feedbackInfo.productId = productId;
            feedbackInfo.channel = AppChannel.getInstallChannel(context);
            feedbackInfo.platform = FeedbackConstants.platform;
            feedbackInfo.sdkVersion = FeedbackConstants.osVersion;
            feedbackInfo.uuid = FeedbackConstants.uuid;
            feedbackInfo.versionCode = FeedbackConstants.versionCode;
            feedbackInfo.locale = FeedbackConstants.locale;
            feedbackInfo.mcc = FeedbackConstants.mcc;
            feedbackInfo.androidId = FeedbackConstants.androidId;
        }
        return feedbackInfo;
    }

}
