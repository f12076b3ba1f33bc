/*
 * Resolves a game download url to a direct .apk url and installs a finished download.
 * getRealDownloadUrl returns urls ending in .apk unchanged. For any other url it caches the result
 * of getRedirectUrl in the GameInfo, and getRedirectUrl follows Location headers recursively.
 * installApk resolves the url the same way, uses it as the key to look up download progress in
 * AdDownloadHelper, and passes the stored file path and key to AppDownloadHandler. Each missing
 * piece on that path makes installApk return without installing.
 */
package com.cmcm.stimulate.playgame;

import android.content.Context;
import android.text.TextUtils;

import com.cmcm.ad.downloader.AdDownloadHelper;
import com.cmcm.ad.downloader.AppDownloadHandler;
import com.cmcm.ad.manager.model.DownloadProgress;
import com.cmcm.ad.manager.model.DownloadState;
import com.telbenex.keyboard.commonutils.AppContext;

import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadGameUtil {

    public static String getRealDownloadUrl(GameInfo downloadInfo) {
        String downloadUrl = downloadInfo.getDownloadUrl();
        // A null url or one already ending in .apk skips resolution and is returned as is.
        if (downloadUrl != null && !downloadUrl.endsWith(".apk")) {
            String realUrl = downloadInfo.getRealDownloadUrl();
            // A failed resolution stores an empty string, which still counts as empty here, so the
            // next call retries the network lookup.
            if (TextUtils.isEmpty(realUrl)) {
                realUrl = getRedirectUrl(downloadUrl);
                downloadInfo.setRealDownloadUrl(realUrl);
            }
            // When resolution yields nothing, the original url is returned instead.
            if (!TextUtils.isEmpty(realUrl)) {
                return realUrl;
            }
        }
        return downloadUrl;
    }

    // Follows "Location" redirects until the URL points to an .apk file
    private static String getRedirectUrl(String url) {
        String redirectUrl = "";
        HttpURLConnection conn = null;
        try {
            URL oldUrl = new URL(url);
            conn = (HttpURLConnection) oldUrl.openConnection();
            // Automatic redirects are turned off so the Location header of this response can be
            // read directly.
            conn.setInstanceFollowRedirects(false);
            conn.connect();
            redirectUrl = conn.getHeaderField("Location");
            // Example: url a answers with Location b, which lacks .apk, so b is resolved; b has no
            // Location, so b is returned.
            if (redirectUrl == null) {
                return url;
            }
            if (!redirectUrl.endsWith(".apk")) {
                redirectUrl = getRedirectUrl(redirectUrl);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any error, including one in a nested call, resets the result to an empty string,
            // which the caller replaces with the original url.
            redirectUrl = "";
        } finally {
            if (conn != null) {
                // Each hop disconnects its own connection after its nested recursion has finished.
                conn.disconnect();
            }
        }

        return redirectUrl;
    }

    public static void installApk(GameInfo downloadInfo) {
        if (downloadInfo == null) {
            return;
        }
        Context context = AppContext.getInstance().getContext();
        if (context == null) {
            return;
        }
        String realDownloadUrl = DownloadGameUtil.getRealDownloadUrl(downloadInfo);
        if (TextUtils.isEmpty(realDownloadUrl)) {
            return;
        }
        // Progress is looked up by the resolved url, so the download must be tracked under that
        // same key for the install to proceed.
        DownloadProgress downloadProgress = AdDownloadHelper.getInstance().getDownloadProgressByKey(realDownloadUrl);
        if (downloadProgress == null) {
            return;
        }
        DownloadState downloadState = downloadProgress.getDownloadState();
        if (downloadState == null) {
            return;
        }
        // The install uses the file path and key saved in the download state, not the url.
        AppDownloadHandler.getInstance().installApp(context, downloadState.getFilePath(), downloadState.getFileKey());
    }
}
