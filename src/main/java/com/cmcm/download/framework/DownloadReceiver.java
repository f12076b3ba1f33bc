/*
 * Reacts to download broadcasts, dispatching on the action string in handleIntent. A wakeup starts
 * DownloadService. Open and retry read one download row, cancel its notification, and then either
 * open the finished file or delete the row and start the download again through DownloadHelper.
 * List hides failed or successful rows in bulk and then opens the download manager screen. Hide
 * does the same bulk hiding, or hides one finished row. Queries and deletes on an intent URI run
 * only after isDownloadUri accepts it.
 */
package com.cmcm.download.framework;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.cmcm.download.DownloadManager2;
import com.cmcm.download.db.DbStatusHelper;
import com.cmcm.download.db.DownloadProvider;
import com.cmcm.download.file.DownloadConstants;
import com.cmcm.download.file.DownloadHelper;
import com.cmcm.download.file.DownloadLogger;
import com.us.api.UsFileProvider;

import java.io.File;

public class DownloadReceiver extends BroadcastReceiver {
    /**
     * Key under which launchMainActivity stores the source as a byte extra; DEFAULT_SRC is the
     * value the list action sends.
     */
    public static final String EXTRA_SRC = "src";
    public static final byte DEFAULT_SRC = 2;

    public void handleIntent(
            final Context context,
            Intent intent) {
        // A null or empty action ends handling here, so the equals calls below never see a null
        // action.
        if (TextUtils.isEmpty(intent.getAction()))
            return;
        else {
            if (intent.getAction().equals(DownloadConstants.ACTION_DOWNLOAD_WAKEUP)) {
                Intent service = new Intent(context, DownloadService.class);
                context.startService(service);
            } else if (intent.getAction().equals(DownloadConstants.ACTION_DOWNLOAD_OPEN) || intent.getAction().equals(DownloadConstants.ACTION_DOWNLOAD_RETRY)) {
                final Uri uri = intent.getData();
                // Anything that is not a content URI on the download provider's authority is
                // rejected before it is queried or deleted.
                if (!isDownloadUri(context, uri)) {
                    return;
                }

                Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);

                try {
                    if (cursor != null && cursor.moveToFirst()) {
                        // 已结束且仍可见的条目改为隐藏
                        final int status = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
                        final int visibility = cursor.getInt(cursor.getColumnIndexOrThrow("visibility"));
                        // A terminal row that is still shown (visibility 1) is hidden on both open
                        // and retry, before the action-specific work.
                        if (DbStatusHelper.isTerminalStatus(status)
                                && visibility == 1) {
                            DownloadDBProxy.setItemVisibility(context, uri, 0);
                        }

                        if (intent.getAction().equals(DownloadConstants.ACTION_DOWNLOAD_OPEN)) {
                            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                            if (mNotificationManager != null) {
                                // The notification id is the row id at the end of the data URI,
                                // e.g. 42 for a URI ending in /42. The long is cast to int.
                                mNotificationManager.cancel((int) ContentUris.parseId(intent.getData()));
                            }
                            int index = cursor.getColumnIndexOrThrow("_data");
                            int indexMime = cursor.getColumnIndexOrThrow("mimetype");
                            String filePath2 = cursor.getString(index);
                            String mimeType = cursor.getString(indexMime);
                            if (!TextUtils.isEmpty(filePath2)) {
                                File file = new File(filePath2);
                                if (file.exists()) {
                                    // The file is exposed through UsFileProvider under the
                                    // authority made from the app tag plus ".usfileprovider", so
                                    // the viewer gets a content URI rather than a file path.
                                    Uri rst = UsFileProvider.getUriForFile(
                                            context, DownloadManager2.getInstance().getAppTag() + ".usfileprovider", file);

                                    Intent install =new Intent(Intent.ACTION_VIEW);
                                    install.setDataAndType(rst, mimeType);
                                    // NEW_TASK because this receiver's context is not an Activity; the read grant lets the viewer open the URI.
                                    install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    // If no activity handles the MIME type, the exception is
                                    // swallowed and nothing further happens.
                                    try {
                                        context.startActivity(install);
                                    } catch (ActivityNotFoundException e) {
                                    }
                                } else {
                                    // The file is gone, so the download is started again from the
                                    // row's data. Every needed value is copied out of the cursor
                                    // first, because the row is deleted below.
                                    final int indexApkid = cursor.getColumnIndexOrThrow("apkid");
                                    final int indexUri = cursor.getColumnIndexOrThrow("uri");
                                    final int indexUserAgent = cursor.getColumnIndexOrThrow("hint");
                                    final int indexTotalSize = cursor.getColumnIndexOrThrow("total_bytes");
                                    final int indexExtra = cursor.getColumnIndexOrThrow("extra");
                                    String apkid = cursor.getString(indexApkid);
                                    String uri_str = cursor.getString(indexUri);
                                    String userAgent = cursor.getString(indexUserAgent);
                                    long totalSize = cursor.getLong(indexTotalSize);

                                    // delete original
                                    String extra = cursor.getString(indexExtra);
                                    context.getContentResolver().delete(intent.getData(), null, null);
                                    // Boolean.valueOf gives true only for the text "true" in any
                                    // letter case; any other value, including null, gives false.
                                    Boolean force_resume_download = Boolean.valueOf(DownloadHelper.getStringFromJson(extra, "force_resume_download"));

                                    // The last argument is the size in whole MiB, truncated:
                                    // 15,728,640 bytes gives 15, and anything under 1,048,576
                                    // bytes gives 0.
                                    DownloadHelper.reportAndStartTask(
                                            userAgent,
                                            apkid,
                                            uri_str,
                                            DownloadHelper.getStringFromJson(extra, "icon_url"),
                                            (byte) 10,
                                            force_resume_download,
                                            true,
                                            null,
                                            (int)(totalSize / (1024 * 1024)));

                                }
                            }
                        } else if (intent.getAction().equals(DownloadConstants.ACTION_DOWNLOAD_RETRY)) {
                            // Retry discards the stored file and the row, then starts the same
                            // re-download as the missing-file case of open, whether or not the
                            // file was still there.
                            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                            if (notificationManager != null) {
                                notificationManager.cancel((int) ContentUris.parseId(intent.getData()));
                            }

                            // 删除文件
                            int index = cursor.getColumnIndexOrThrow("_data");
                            // The file is removed while the row that records its path still
                            // exists; once the row is deleted, that path is no longer known.
                            String filePath = cursor.getString(index);
                            if (!TextUtils.isEmpty(filePath)) {
                                File file = new File(filePath);
                                if (file.exists()) {
                                    file.delete();
                                }
                            }

                            // 继续下载
                            final int indexApkid = cursor.getColumnIndexOrThrow("apkid");
                            final int indexUri = cursor.getColumnIndexOrThrow("uri");
                            final int indexUserAgent = cursor.getColumnIndexOrThrow("hint");
                            final int indexTotalSize = cursor.getColumnIndexOrThrow("total_bytes");
                            final int indexExtra = cursor.getColumnIndexOrThrow("extra");
                            String apkid = cursor.getString(indexApkid);
                            String uri_str = cursor.getString(indexUri);
                            String userAgent = cursor.getString(indexUserAgent);
                            long totalSize = cursor.getLong(indexTotalSize);

                            // delete original
                            String extra = cursor.getString(indexExtra);
                            context.getContentResolver().delete(intent.getData(), null, null);
                            Boolean force_resume_download = Boolean.valueOf(DownloadHelper.getStringFromJson(extra, "force_resume_download"));

                            DownloadHelper.reportAndStartTask(
                                    userAgent,
                                    apkid,
                                    uri_str,
                                    DownloadHelper.getStringFromJson(extra, "icon_url"),
                                    (byte) 10,
                                    force_resume_download,
                                    true,
                                    null, (int)(totalSize / (1024 * 1024)));
                        }

                    }
                } finally {
                    // Closes the cursor even when getColumnIndexOrThrow throws for a missing
                    // column.
                    if (cursor != null)
                        cursor.close();
                }
            }  else if (intent.getAction().equals(
                    DownloadConstants.ACTION_DOWNLOAD_LIST)) {

                // 打开下载管理，隐藏对应状态的下载条目
                // type=1 取消 失败的下载
                // type=2 取消 成功的下载
                int type = intent.getIntExtra("type",0);
                // Type 1 hides rows with status 400 to 599, and type 2 hides rows with status 200
                // to 299, across the whole table rather than only the row in the intent. Any other
                // type, including the default 0, changes nothing but still opens the manager.
                if(type == 1){
                    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    if (notificationManager != null) {
                        // The intent must carry a data URI ending in a numeric row id, because
                        // parseId reads it here before the update runs.
                        notificationManager.cancel((int) ContentUris.parseId(intent.getData()));
                    }
                    ContentValues values = new ContentValues();
                    int visibility = 0;
                    values.put("visibility", visibility);
                    context.getContentResolver().update(DownloadProvider.getContentUri(context), values, "(status >= 400 AND status < 600)", null);
                }
                else if(type == 2)
                {
                    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    if (notificationManager != null) {
                        notificationManager.cancel((int) ContentUris.parseId(intent.getData()));
                    }
                    ContentValues values = new ContentValues();
                    int visibility = 0;
                    values.put("visibility", visibility);
                    context.getContentResolver().update(DownloadProvider.getContentUri(context), values, "(status >= 200 AND status < 300)", null);
                }

                // The manager opens with source DEFAULT_SRC whatever the type.
                launchMainActivity(context, DEFAULT_SRC);

            }else if (intent.getAction().equals(
                    DownloadConstants.ACTION_DOWNLOAD_HIDE)) {
                int type = intent.getIntExtra("type",0);
                DownloadLogger.logError("DownloadReceiver","Receiver hide for " + intent.getData() + ", type = " + type);
                // Unlike the list action, hide neither cancels a notification nor opens a screen.
                // A bulk update is logged only when it changed no row.
                if(type == 1){
                    ContentValues values = new ContentValues();
                    int visibility = 0;
                    values.put("visibility", visibility);
                    int downloadUpdate = context.getContentResolver().update(DownloadProvider.getContentUri(context), values, "(status >= 400 AND status < 600)", null);
                    if(downloadUpdate <= 0)
                    {
                        DownloadLogger.logError("DownloadReceiver","result = " + downloadUpdate);
                    }
                }else if(type == 2)
                {
                    ContentValues values = new ContentValues();
                    int visibility = 0;
                    values.put("visibility", visibility);
                    int downloadUpdate = context.getContentResolver().update(DownloadProvider.getContentUri(context), values, "(status >= 200 AND status < 300)", null);
                    if(downloadUpdate <= 0)
                    {
                        DownloadLogger.logError("DownloadReceiver","result = " + downloadUpdate);
                    }
                }else
                {
                    // For other types, only the row in the intent is hidden, and only if its
                    // status is terminal and it is still visible.
                    if (!isDownloadUri(context, intent.getData())) {
                        return;
                    }
                    Cursor cursor = context.getContentResolver().query(intent.getData(), null, null, null, null);
                    try {
                        if(cursor != null) {
                            DownloadLogger.logError("DownloadReceiver","cursor is not null");
                            if(cursor.moveToFirst()){
                                final int status = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
                                final int visibility = cursor.getInt(cursor.getColumnIndexOrThrow("visibility"));
                                DownloadLogger.logError("DownloadReceiver","cursor is not empty,visibility = " + visibility + ",status = " + status);
                                if (DbStatusHelper.isTerminalStatus(status)
                                        && visibility == 1) {
                                    ContentValues values = new ContentValues();
                                    int visibilityNeeded = 0;
                                    values.put("visibility", visibilityNeeded);
                                    // The update targets the row's own URI, so it needs no
                                    // selection.
                                    int downloadUpdate = context.getContentResolver().update(intent.getData(), values, null, null);
                                    if(downloadUpdate <= 0)
                                    {
                                        DownloadLogger.logError("DownloadReceiver","result = " + downloadUpdate);
                                    }
                                }
                            }
                        }
                    }finally {
                        if(cursor != null)
                            cursor.close();
                    }
                }
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // All the work, including provider queries, deletes and starting downloads, runs
        // synchronously inside onReceive.
        handleIntent(context, intent);
    }

    private static boolean isDownloadUri(Context context, Uri uri) {
        if (uri == null || !ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return false;
        }
        Uri base = DownloadProvider.getContentUri(context);
        return base != null && !TextUtils.isEmpty(base.getAuthority())
                && base.getAuthority().equals(uri.getAuthority());
    }

    public void launchMainActivity(Context context, byte src) {
        // Starts AppDownloadManagerActivity by explicit component in this context's package,
        // storing the source under EXTRA_SRC. NEW_TASK is added only for non-Activity contexts
        // such as a receiver's, since those have no task of their own to start it in. A null
        // context does nothing.
        if (context != null) {
            Intent main = new Intent(Intent.ACTION_MAIN);
            main.putExtra(EXTRA_SRC, src);
            if (!(context instanceof Activity)) {
                main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            main.addCategory("android.intent.category.LAUNCHER");
            main.setComponent(new ComponentName(context,
                    "com.us.ad.downloader.ui.AppDownloadManagerActivity"));
            context.startActivity(main);
        }
    }

}
