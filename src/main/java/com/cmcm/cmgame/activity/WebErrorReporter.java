/*
 * Turns WebView load events into WebLoadReport calls. Page start and finish are sent directly with
 * codes 1 and 2, while the error paths build a detailed report through report. Error reports need
 * an available network and drop any exception. Resource and HTTP errors are sent only on API 23
 * and up.
 */
package com.cmcm.cmgame.activity;

import android.net.http.SslError;
import android.os.Build;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.cmcm.cmgame.report.WebLoadReport;
import com.cmcm.cmgame.util.AppGlobals;
import com.cmcm.cmgame.util.NetworkUtil;

class WebErrorReporter {
    static void reportPageStart(String gameName, String url, boolean isBanner) {
        WebLoadReport.report(1, gameName, url, isBanner);
    }

    static void reportPageFinish(String gameName, String url, boolean isBanner) {
        WebLoadReport.report(2, gameName, url, isBanner);
    }

    static void reportSslError(WebView view, SslError error, String gameName, boolean isBanner) {
        try {
            // Sends the WebView's current URL, an empty load URL and the SSL primary error as the
            // reason.
            report(4, gameName, view.getUrl(), ""
                    , String.valueOf(error.getPrimaryError()), isBanner);
        } catch (Exception ignored) {}
    }

    static void reportReceivedError(WebResourceRequest request, WebResourceError error
            , String gameName, boolean isBanner) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                String reason = String.valueOf(error.getErrorCode());
                // The error description is passed in the loadUrl slot, with the numeric error code
                // as the reason.
                String loadUrl = error.getDescription().toString();
                report(3, gameName, request.getUrl().toString(), loadUrl
                        , reason, isBanner);
            }
        } catch (Exception ignored) {}
    }

    static void reportHttpError(WebResourceRequest request, WebResourceResponse errorResponse
            , String gameName, boolean isBanner) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                String reason = String.valueOf(errorResponse.getStatusCode());
                // The HTTP status code is the reason; no load URL is sent.
                report(5, gameName, request.getUrl().toString(), ""
                        , reason, isBanner);
            }
        } catch (Exception ignored) {}
    }

    // type: 3 加载错误, 4 SSL错误, 5 HTTP错误；仅在网络可用时上报
    private static void report(int type, String gameName, String curUrl, String loadUrl
            , String reason, boolean isBanner) {
        boolean isNetConnected = NetworkUtil.isNetworkAvailable(AppGlobals.getAppContext());
        if (isNetConnected) {
            WebLoadReport.reportWithDetail(type, gameName, curUrl, loadUrl, reason, isBanner);
        }
    }
}
