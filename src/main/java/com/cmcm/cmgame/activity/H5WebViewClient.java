/*
 * Serves a game page's WebView. A request whose URL contains a configured preload file name is
 * answered from the APK assets or from app external storage instead of the network; other requests
 * load normally. Page start hides the WebView and stamps the PlayTimer, and page finish reports
 * the elapsed time, sets visibility and ends the loading state through the activity. Load, SSL and
 * HTTP errors keep their default handling and are also passed to WebErrorReporter. Start and
 * finish reports are skipped while the current game id equals lastUrl.
 */
package com.cmcm.cmgame.activity;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cmcm.cmgame.R;
import com.cmcm.cmgame.report.GameTimeReport;
import com.cmcm.cmgame.util.AppGlobals;
import com.cmcm.cmgame.util.NetworkUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

class H5WebViewClient extends WebViewClient {
    private static final String TAG = "MyWebViewClient";
    /**
     * Despite its name, this holds the game id recorded at the end of onPageFinished; it stays
     * null until the first finish.
     */
    private String lastUrl;
    private H5GameActivity activity;
    /**
     * Set by onPageStarted and reported and reset by onPageFinished.
     */
    private PlayTimer pageTimer;

    /**
     * 创建游戏页面使用的WebViewClient
     */
    H5WebViewClient(H5GameActivity activity) {
        this.activity = activity;
        pageTimer = new PlayTimer();
    }

    /**
     * 运行JavaScript代码
     */
    public static void evaluateJs(WebView webView
            , @NonNull String function, @Nullable ValueCallback<String> resultCallback) {
        // The script is logged, then run with evaluateJavascript on API 19 and up, where
        // resultCallback gets the result. Older versions hand the same string to loadUrl and never
        // call resultCallback.
        if (function != null) {
            Log.d(TAG, function);
        }

        if (webView != null) {
            // Any exception from the WebView is printed and swallowed, so callers see no failure.
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    webView.evaluateJavascript(function, resultCallback);
                } else {
                    webView.loadUrl(function);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * The path fileSubFolder under getExternalFilesDir(null) is opened as a file. Returns null for an
     * empty argument, when external storage is unavailable or when that path cannot be opened.
     */
    private InputStream getFileStream(String fileSubFolder) {
        if (!TextUtils.isEmpty(fileSubFolder)) {

            File baseDir = activity.getApplicationContext().getExternalFilesDir(null);
            if (baseDir == null) {
                return null;
            }
            String absolutePathName = new File(baseDir, fileSubFolder).getAbsolutePath();

            try {
                // The stream is returned open and becomes the response body in
                // findPreloadResponse.
                InputStream inputStream = new FileInputStream(absolutePathName);
                return inputStream;
            } catch (FileNotFoundException e) {
                Log.d(TAG, "getFileStream : " + e.getMessage());
                return null;
            }
        }
        return null;
    }

    /**
     * Scans the matched game's preload resources in order and returns the first one whose file
     * name occurs in url and whose file opens, as a JavaScript response in UTF-8. Returns null
     * when no game is matched or nothing qualifies.
     */
    private WebResourceResponse findPreloadResponse(String url) {
        Log.d(TAG, "CheckPreloadResource");
        if (activity.getMatchedGameInfo() != null) {
            List<PreloadConfig.PreloadResource> preloadResources = activity.getMatchedGameInfo().getResources();
            for (PreloadConfig.PreloadResource resource : preloadResources) {
                if (resource != null) {
                    // The url field is only checked for emptiness here; the request is matched on
                    // the file name alone.
                    if (resource.getFileName().isEmpty()
                            || resource.getRelativePath().isEmpty()
                            || resource.getUrl().isEmpty()) {
                        // 配置有问题，不进行预加载
                        continue;
                    }

                    // Matching is by substring, so a file name a.js also matches a request for
                    // data.js.
                    if (url.contains(resource.getFileName())) {

                        InputStream inputStream = null;
                        if (resource.isLocal()) {
                            // 本地文件：按文件名从assets读取
                            try {
                                // The file name is used as a path inside assets. On IOException
                                // the stream stays null and the scan goes on to later resources.
                                inputStream = activity.getBaseContext().getAssets().open(resource.getFileName());
                            } catch (IOException e) {
                                Log.d(TAG, "getFigetBaseContext().getAssets().open : " + e.getMessage());
                            }
                        } else {
                            // 网络文件：从外部存储的相对路径读取
                            inputStream = getFileStream(resource.getRelativePath());
                        }

                        if (inputStream != null) {
                            WebResourceResponse response = new WebResourceResponse(
                                    "application/x-javascript", "utf-8", inputStream);
                            return response;
                        }

                    }
                }
            }
        }

        return null;
    }

    /**
     * String-URL callback. A preload hit replaces the network load; otherwise the default result
     * lets the WebView fetch the URL.
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        Log.d(TAG, "shouldInterceptRequest");
        WebResourceResponse webResourceResponse = findPreloadResponse(url);

        return webResourceResponse != null
                ? webResourceResponse
                : super.shouldInterceptRequest(view, url);
    }

    /**
     * Request-object callback. The API 21 guard wraps the preload lookup, and anything unmatched
     * falls through to the default.
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        Log.d(TAG, "shouldInterceptRequest 2");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            WebResourceResponse webResourceResponse
                    = findPreloadResponse(request.getUrl().toString());
            if (webResourceResponse != null) {
                return webResourceResponse;
            }
        }

        return super.shouldInterceptRequest(view, request);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        Log.d(TAG, "onPageStarted");
        super.onPageStarted(view, url, favicon);
        if (activity.getWebView() != null) {
            Log.i(TAG, "onPageStarted is be called url is " + url);
            activity.setHalted(false);
            // The page stays hidden until onPageFinished sets its visibility.
            activity.getWebView().setVisibility(View.GONE);

            // A second start before a finish moves the start forward, so the finish report
            // measures from the latest start.
            pageTimer.setStartTime(System.currentTimeMillis());

            // Start events are reported only after the activity has set its state, and only when
            // the game id differs from lastUrl.
            if (activity.isHaveSetState()) {
                if (!TextUtils.equals(lastUrl, activity.getGameId())) {
                    WebErrorReporter.reportPageStart(activity.getGameName(), url,
                            activity.isBannerLoaded());
                }
            }

        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        Log.d(TAG, "onReceivedSslError");
        // 默认实现会取消加载
        super.onReceivedSslError(view, handler, error);

        // Reported after the default handling, with the WebView's current URL and the SSL primary
        // error.
        WebErrorReporter.reportSslError(view, error, activity.getGameName()
                , activity.isBannerLoaded());
    }

    @Override
    public void onPageFinished(WebView view, String url) {

        if (activity.getWebView() != null) {
            String gameVersion = "";
            if (activity.getH5GameVersion() != null) {
                gameVersion = activity.getH5GameVersion();
            }

            if (!TextUtils.equals(lastUrl, activity.getGameId())) {
                // PlayTimer ignores a zero start, so a finish with no start since the last report
                // sends nothing.
                pageTimer.reportPlayTime(activity.getGameName(),
                        gameVersion,
                        GameTimeReport.EVENT_PAGE_FINISH,
                        activity.isBannerLoaded());
            }

            // If halted is set by the time the page finishes, the WebView stays hidden even though
            // loading completed.
            if (activity.isHalted()) {
                activity.getWebView().setVisibility(View.GONE);
            } else {
                activity.getWebView().setVisibility(View.VISIBLE);
            }
            activity.showLoading(false);
            activity.setNeedsLoad(true);

            Log.i(TAG, "onPageFinished is be called url is " + url);
            // Recorded last, so the comparisons above still see the previous game id.
            lastUrl = activity.getGameId();
        }
    }

    /**
     * The error code and description are logged only from API 23. Only when no network is
     * connected does the activity switch to its network-error text and icon. The report goes out
     * either way, though WebErrorReporter skips it when no network is available.
     */
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        Log.d(TAG, "onReceivedError");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Log.i(TAG, "onReceivedError request url: " + request.getUrl().toString()
                    + " code: " + error.getErrorCode() + " desc: "
                    + error.getDescription());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Log.i(TAG, "onReceivedError request url: " + request.getUrl().toString());
        }

        if (!NetworkUtil.isNetworkConnected(AppGlobals.getAppContext())) {
            activity.setErrorVisible(true);
            activity.getRefreshNotifyView().setRefreshText(R.string.cmgame_sdk_net_error_text);
            activity.getRefreshNotifyView().setRefreshImage(R.drawable.cmgame_sdk_net_error_icon);
        }

        WebErrorReporter.reportReceivedError(request, error, activity.getGameName(), activity.isBannerLoaded());
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        // The default handling runs first; the status code reaches the reporter only on API 23 and
        // up.
        super.onReceivedHttpError(view, request, errorResponse);

        WebErrorReporter.reportHttpError(request, errorResponse, activity.getGameName(), activity.isBannerLoaded());
    }

}
