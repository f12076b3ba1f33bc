package com.us.imp.webview;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cmcm.report.listener.AdListener;
import com.us.imp.internal.loader.AdConfig;
import com.us.utils.DeviceHelper;

import java.io.File;

/**
 * Loads a page in an off-screen WebView and follows its redirects. The view is destroyed once a
 * Play Store URL is reached, loading settles, an error occurs or the timeout fires.
 */
public final class PageLoader {
    private boolean aborted;
    private AdListener listener = null;
    private WebView webView;
    private Handler handler;

    private String content;
    private String baseUrl;
    private String mimeType;
    private String encoding;

    public PageLoader(final Context context) {
        // When the cache database cannot be prepared, no WebView is built, so every later call
        // sees a null view.
        boolean cacheUnavailable = ensureCacheDatabase(context);
        if (!cacheUnavailable) try {
            webView = new WebView(context);
        } catch (Exception e) {
            ;
        }
        if (webView != null) {
            // Bound to the main looper, so teardown runs there whichever thread posts. Both known
            // message kinds end in destroyWebView and hand their LoadResult (URL, code) to the
            // listener; other kinds return early.
            handler = new Handler(Looper.getMainLooper()) {
                // 1: loading finished, 2: loading timed out
                public final void handleMessage(Message msg) {
                    switch (msg.what) {
                        case 1:
                            // Set before destroying, so any callback still in flight is ignored.
                            aborted = true;
                            break;
                        case 2:
                            if (webView != null)
                                webView.stopLoading();
                            break;
                        default:
                            return;
                    }
                    destroyWebView();
                    LoadResult result = (LoadResult) msg.obj;
                    if (listener != null)
                        listener.onResult(result.message, result.code);
                }
            };
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            if (Build.VERSION.SDK_INT < 18)
                webSettings.setSavePassword(false);
            webSettings.setUserAgentString(AdConfig.getUserAgent());
        }
    }


    public final void setListener(AdListener listener) {
        this.listener = listener;
    }

    public final void loadPage(String requestURL, String baseUrl, String mimeType, String encoding) {
        // A missing view or an empty request ends at once, with the view released and code 5
        // given to the listener.
        if ((webView == null) || (TextUtils.isEmpty(requestURL))) {
            LoadResult result = new LoadResult(5, requestURL);
            if (listener != null)
                listener.onResult(result.message, result.code);
            destroyWebView();
            return;
        }
        if (TextUtils.isEmpty(requestURL)) {
            new LoadResult(3, requestURL);
            destroyWebView();
        } else {
            content = requestURL;
            this.baseUrl = baseUrl;
            this.mimeType = mimeType;
            this.encoding = encoding;

            this.webView.setWebViewClient(new WebViewClient() {
                // Loading the URL here and returning true keeps each redirect inside this view, so
                // onPageStarted sees every hop.
                public final boolean shouldOverrideUrlLoading(WebView view, String url) {
                    boolean handled;
                    if (view != null) {
                        view.loadUrl(url);
                        handled = true;
                    } else {
                        handled = super.shouldOverrideUrlLoading(view, url);
                        return handled;
                    }
                    return handled;
                }

                public final void onPageStarted(WebView view, String url, Bitmap favicon) {
                    // Once aborted, later navigations are stopped and post nothing, so only one
                    // outcome is produced.
                    if (aborted) {
                        if (view != null) {
                            try {
                                view.stopLoading();
                            } catch (Exception ex) {
                            }
                        }
                        return;
                    }
                    // Each new page start cancels the pending finish and timeout. A redirect that
                    // begins within 4 seconds of a previous finish therefore restarts the
                    // 10-second timer instead of ending the load.
                    handler.removeMessages(1);
                    handler.removeMessages(2);
                    if (TextUtils.isEmpty(url)) {
                        if (view != null) {
                            view.stopLoading();
                        }
                        aborted = true;
                        Message message = handler.obtainMessage(1,
                                new LoadResult(3, url));
                        handler.sendMessage(message);
                        return;
                    }
                    // Reaching a Play Store URL ends the chain without waiting for that page to
                    // load.
                    if (DeviceHelper.isPlayStoreUrl(url)) {
                        if (view != null) {
                            view.stopLoading();
                        }
                        aborted = true;
                        Message message = handler.obtainMessage(1,
                                new LoadResult(0, url));
                        handler.sendMessage(message);
                        return;
                    }

                    Message message = handler.obtainMessage(2,
                            new LoadResult(4, url));
                    // If no later start, error or finish clears this within 10 seconds, loading is
                    // stopped and the view destroyed.
                    handler.sendMessageDelayed(message, 10000L);

                    super.onPageStarted(view, url, favicon);
                }

                public final void onReceivedError(WebView view, int code,
                                                  String description, String failingUrl) {
                    if (aborted) {
                        return;
                    }

                    aborted = true;
                    handler.removeMessages(2);
                    Message message = handler.obtainMessage(1,
                            new LoadResult(code + 2000, failingUrl));
                    handler.sendMessage(message);

                    super.onReceivedError(view, code, description, failingUrl);
                }

                public final void onPageFinished(WebView view, String url) {
                    if (aborted) {
                        return;
                    }
                    handler.removeMessages(2);
                    Message message;
                    if (DeviceHelper.isPlayStoreUrl(url))
                        message = handler.obtainMessage(1, new LoadResult(0, url));
                    else
                        message = handler.obtainMessage(1, new LoadResult(6, url));
                    // Delayed so that a script or meta redirect firing after this finish can still
                    // cancel it in onPageStarted.
                    handler.sendMessageDelayed(message, 4000L);

                    super.onPageFinished(view, url);
                }
            });

            // A string holding both HTML tags is loaded as markup; anything else is loaded as a
            // URL.
            if (content.contains("<html>")
                    && content.contains("</html>"))
                webView.loadDataWithBaseURL(baseUrl, content, mimeType, encoding, null);
            else {
                webView.loadUrl(content);
            }
        }
    }


    private void destroyWebView() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }

    // Returns true when the WebView cache database could not be created or opened
    private static boolean ensureCacheDatabase(Context context) {
        SQLiteDatabase cacheDatabase = null;
        try {
            // An existing file counts as ready without being opened. Mode 0 below is MODE_PRIVATE.
            File file = new File("/data/data/" + context.getPackageName()
                    + "/databases/webviewCache.db");
            if (file.exists()) {
                return false;
            }
            cacheDatabase = context.openOrCreateDatabase("webviewCache.db", 0,
                    null);
            if (cacheDatabase != null) {
                cacheDatabase.close();
                return false;
            }
        } catch (Exception localException) {
            Log.e("stacktrace_tag", "stackerror:", localException);
            if (cacheDatabase != null) {
                cacheDatabase.close();
            }
        } catch (Throwable error) {
            if (cacheDatabase != null) {
                cacheDatabase.close();
            }
            // Errors are rethrown after closing. Ordinary exceptions are logged and reported as
            // unavailable.
            throw error;
        }
        return true;
    }
}
