package com.us.ads;


import com.us.imp.VastErrorReporter;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.us.api.R;
import com.us.api.RewardVideoAd;
import com.us.imp.click.ClickHandler;
import com.us.imp.webview.WebViewEx;
import com.us.utils.DeviceHelper;
import com.us.utils.ThreadUtils2;

import java.io.File;
import java.net.URISyntaxException;

public class MarketAppResultWebActivity extends Activity implements View.OnClickListener {

    /**
     * Set to null in onDestroy, so callbacks that arrive later check it before use.
     */
    WebViewEx webView = null;
    TextView titleView = null;
    ProgressBar progressBar = null;
    /**
     * error occurred
     */
    boolean errorOccurred=false;

    /**
     * Extra key shared by openUrl, which writes the title, and readIntentExtras, which reads it
     * back.
     */
    public static String titleExtraKey = "app_web_title";
    private String title = null;
    /**
     * Static, so one listener is shared by every instance; its onPause is called on exit whenever
     * controller is non-null.
     */
    private static RewardVideoAd.StateListener listener;

    FrameLayout rootLayout;
    View customView;
    View contentView;
    Context context;
    /**
     * True after loadContent chose content mode; shouldOverrideUrlLoading uses it to swallow every
     * navigation as an ad click.
     */
    boolean showingContent;
    /**
     * Static and overwritten by each openUrl/openContent call, so the latest caller's reporter is
     * used by every open instance.
     */
    static VastErrorReporter controller;
    /**
     * Cleared when onCreate could not read its intent; onNewIntent then ignores every later
     * intent.
     */
    private boolean securityOk = true;
    /**
     * Held while a custom view replaces contentView, so onHideCustomView can tell the WebView the
     * view is gone.
     */
    WebChromeClient.CustomViewCallback customViewCallback = null;


    public static void setListener(RewardVideoAd.StateListener listener) {
        MarketAppResultWebActivity.listener = listener;
    }
    /**
     * With history and no failed load, back steps one page back in the WebView. Otherwise the
     * activity closes; only the no-history paths also report the exit. If the last load failed,
     * back closes without exitFullScreen.
     */
    @Override
    public void onBackPressed() {
        if (webView != null) {
            if(webView.canGoBack()) {
                if (loadFailed) {
                    super.onBackPressed();
                } else {
                    webView.goBack();
                }
            }else {
                super.onBackPressed();
                exitFullScreen();
            }
        } else {
            super.onBackPressed();
            exitFullScreen();
        }
    }

    private void exitFullScreen() {
        // Posted to the main thread and skipped entirely when no reporter was passed in; the
        // reported position is the reporter's own duration.
        ThreadUtils2.postOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (controller != null) {
                    controller.fireEvent(VastErrorReporter.TrackingEvent.EXIT_FULL_SCREEN, controller.getDuration(), 0L);
                    listener.onPause();
                }
            }
        });
    }

    private String contentHtml = "";
    private String url = "";
    private String postData = "";

    private ImageView loadingIcon;
    private RotateAnimation loadingAnimation;
    boolean blockImages = false;

    /**
     * Set by onReceivedError and cleared by the next onPageStarted; it makes back close the page
     * instead of returning to a broken history entry.
     */
    boolean loadFailed = false;

    /**
     * Shared by updateProgress and shouldOverrideUrlLoading, which resets it when a new navigation
     * starts.
     */
    ProgressState progress = new ProgressState();

    private LinearLayout panelLayout;

    private ImageView closeButton;
    private TextView urlView;

    /**
     * Callers that are not Activities need FLAG_ACTIVITY_NEW_TASK, because starting an activity
     * from such a context without it throws.
     */
    public static void openUrl(Context context,String url,String title,VastErrorReporter controller) {
        MarketAppResultWebActivity.controller = controller;
        Intent intent = new Intent(context, MarketAppResultWebActivity.class);
        intent.putExtra("app_web_url", url);
        intent.putExtra(titleExtraKey, title);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * No title extra is set, so title stays null and the title view keeps its layout text; content
     * mode hides that panel anyway.
     */
    public static void openContent(Context context,String content,VastErrorReporter controller) {
        MarketAppResultWebActivity.controller = controller;
        Intent intent = new Intent(context, MarketAppResultWebActivity.class);
        intent.putExtra("app_web_content", content);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
    /**
     * 如果 webviewCache.db 文件不存在, 尝试创建它
     * @param context  Context
     * @return 创建失败时返回true; 文件已存在或创建成功时返回false
     */
    private static boolean createCacheDatabase(Context context){
        // The path is built from the package name under the app's databases folder. A missing file
        // is created through openOrCreateDatabase and closed again in finally, even after the
        // early return false. Only an exception while opening leads to true.
        if(!new File("/data/data/"+context.getPackageName()+"/databases/webviewCache.db").exists()){
            SQLiteDatabase db = null;
            try {
                db = context.openOrCreateDatabase("webviewCache.db", Context.MODE_PRIVATE, null);
                if (db != null) {
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }finally{
                if(db != null){
                    db.close();
                }
            }
            return true;
        }
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_can_app_h5);
        //判断是否在安全环境下
        try {
            // Reading any extra unparcels the whole extras bundle, so an intent carrying data that
            // cannot be unparcelled throws here and the activity closes before using it.
            getIntent().getStringExtra("SecurityCheck");
        } catch (Exception e) {
            securityOk = false;
            finish();
            return;
        }
        /*无法创建db文件时关闭页面 */
        if (createCacheDatabase(MarketAppResultWebActivity.this)) {
            finish();
        }
        context = this;
        //read intent first
        readIntentExtras();

        rootLayout = (FrameLayout) findViewById(R.id.root_parent);
        contentView = findViewById(R.id.root_scan);
        panelLayout = (LinearLayout) findViewById(R.id.h5_panel_ll);
        this.progressBar = (ProgressBar) this.findViewById(R.id.progressbar_Horizontal);
        this.titleView = (TextView) this.findViewById(R.id.webview_title);
        this.urlView = (TextView) this.findViewById(R.id.webview_url);
        this.webView = (WebViewEx) this.findViewById(R.id.webview);
        this.loadingIcon = (ImageView) this
                .findViewById(R.id.loading_cicle);
        this.closeButton = (ImageView) this.findViewById(R.id.h5_iv_close);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        // Images stay blocked only until onPageFinished lifts the block, so text renders first.
        if (blockImages) {
            settings.setBlockNetworkImage(true);
        }
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                // Only one custom view at a time: a second request is dismissed at once. Otherwise
                // the custom view (for example fullscreen video) takes contentView's place in
                // rootLayout.
                if (customView != null) {
                    callback.onCustomViewHidden();
                    return;
                }
                rootLayout.removeView(contentView);
                rootLayout.addView(view);
                customView = view;
                customViewCallback = callback;
            }

            @Override
            public void onHideCustomView() {

                // Reverses onShowCustomView: removes the custom view, puts contentView back, then
                // notifies the stored callback.
                if (customView == null)
                    return;

                // Remove the custom view from its container.
                rootLayout.removeView(customView);
                customView = null;

                // Show the content view.
                rootLayout.addView(contentView);
                customViewCallback.onCustomViewHidden();

            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                // Raw WebView progress goes through updateProgress, which smooths it before it
                // reaches the bar.
                updateProgress(progress);
            }

        });
        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Each page start restarts the spinner and clears any earlier failure, so
                // loadFailed describes only the latest load.
                showLoading();
                loadFailed = false;
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                errorOccurred = true;
                isFinishing();
                loadFailed = true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                /*webview加载完之后,取消图片阻塞**/
                if (blockImages) {
                    if(webView!=null) {
                        webView.getSettings().setBlockNetworkImage(false);
                    }
                }
                onPageLoadDone();
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                           SslError error) {
                // SSL errors always cancel the load rather than proceeding.
                if (handler != null) {
                    handler.cancel();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                /*加载的url有跳转的可能,重置进度条**/
                progress.loaded = false;
                // A new navigation restarts the bar from zero. updateProgress ignores values not
                // above peakProgress, so without this reset the bar would freeze at the old peak.
                progress.peakProgress = 0;
                progress.displayedProgress = 0;
                // Chrom like intent schema
                if (!TextUtils.isEmpty(url) && url.startsWith("intent:")) {
                    try{
                        Intent intent;
                        // The URL is parsed as an intent; the component and selector are cleared
                        // and BROWSABLE is added, so only activities that accept browser links can
                        // be chosen.
                        intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        if (android.os.Build.VERSION.SDK_INT >= 15) {
                            intent.setSelector(null);
                        }
                        // Check if an activity exists on the
                        // system to handle the intent
                        if (getPackageManager().resolveActivity(intent, 0) != null) {
                            startActivity(intent);
                            finish();
                        } else {
                            String fallbackUrl = intent.getStringExtra("browser_fallback_url");
                            if (fallbackUrl != null && fallbackUrl.startsWith("market:")) {
                                DeviceHelper.openUrlIntent(fallbackUrl, MarketAppResultWebActivity.this);
                                finish();
                            }
                        }
                    } catch (Throwable e) {
                        // There is no return after the intent handling, so an intent: URL still
                        // passes through the mode checks below.
                        e.printStackTrace();
                    }

                }
                // In content mode the WebView never navigates. Each attempt fires the loader's
                // click URL and a CLICK_TRACKING event, and returns true to stop the load.
                if (showingContent) {
                    if (controller!=null && controller.getVastModel().getLoader()!=null) {
                        ClickHandler.handleClickSilently(context, controller.getVastModel().getLoader().getClickUrl(), controller.getVastModel().getLoader());
                        controller.trackEvent(VastErrorReporter.TrackingEvent.CLICK_TRACKING);
                    }
                    return true;
                } else if (!TextUtils.isEmpty(url) && isExternalScheme(url))
                    return handleUrl(url);
                else {
                    // Returning the default false lets the WebView load the URL in place.
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }
        };
        webView.setWebViewClient(webViewClient);

        // On API levels 11 to 16 this removes the JavaScript interface with that name from the
        // WebView.
        if (android.os.Build.VERSION.SDK_INT > 10 && android.os.Build.VERSION.SDK_INT < 17) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
        }

        findViewById(R.id.h5_browser_close).setOnClickListener(this);
        closeButton.setOnClickListener(this);
        if (titleView != null && title != null) {
            titleView.setText(title);
        }

        if (urlView != null && url != null) {
            urlView.setText(url);
        }

        webView.init();

        loadContent();
    }




    @Override
    protected void onResume() {
        super.onResume();
        try {
            // WebView.onResume is called by reflection; any failure, including a null webView
            // after destroy, is ignored.
            Class.forName("android.webkit.WebView").getMethod("onResume").invoke(webView);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            Class.forName("android.webkit.WebView").getMethod("onPause").invoke(webView);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is detached from its parent and cleared before destroy, then nulled so later
        // callbacks skip it.
        if (webView != null) {
            ViewGroup contaner = (ViewGroup) webView.getParent();
            if (contaner != null) {
                contaner.removeView(webView);
            }
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(final View view) {
        int id = view.getId();
        // Both close controls share this path: on the main thread it reports the exit when a
        // reporter is set, hides the soft keyboard using the focused view's window token, then
        // finishes.
        if (id == R.id.h5_iv_close || id == R.id.h5_browser_close) {
                ThreadUtils2.postOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                            if (controller!=null) {
                                controller.fireEvent(VastErrorReporter.TrackingEvent.EXIT_FULL_SCREEN,controller.getDuration(),0L);
                                listener.onPause();
                            }
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        View v = getCurrentFocus();
                        if(imm!=null && v!=null) {
                            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        }
                        finish();
                    }
                });
        }
    }
    /**
     * 读取界面的Extra数据
     */
    private void readIntentExtras() {
        // Missing extras come back as null; a null or empty URL makes loadContent pick content
        // mode.
        Intent intent = getIntent();
        String url = intent.getStringExtra("app_web_url");
        String title = intent.getStringExtra(titleExtraKey);
        String content = intent.getStringExtra("app_web_content");
        this.title = title;
        this.url = url;
        this.contentHtml = content;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        //判断是否在安全环境下
        if (securityOk) {
            try {
                getIntent().getStringExtra("SecurityCheck");
            } catch (Exception e) {
                return;
            }
            //read intent first
            setIntent(intent);
            readIntentExtras();
            if (titleView != null) {
                titleView.setText(title);
            }
            if (urlView != null) {
                urlView.setText(url);
            }
            loadContent();
        }
    }

    /**
     * 载入网页或html内容
     */
    private void loadContent() {
        // A non-empty URL selects URL mode: the window is not fullscreen, the title panel is shown
        // and the close button is hidden. Content mode does the reverse and loads contentHtml as
        // UTF-8 HTML.
        if (!TextUtils.isEmpty(url)) {
            showingContent = false;
            errorOccurred = false;
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            panelLayout.setVisibility(View.VISIBLE);
            closeButton.setVisibility(View.GONE);
            if(webView!=null) {
                if (!TextUtils.isEmpty(postData))
                    webView.postUrl(url, postData.getBytes());
                else
                    webView.loadUrl(url);
            }
        } else {
            showingContent = true;
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            panelLayout.setVisibility(View.GONE);
            closeButton.setVisibility(View.VISIBLE);
            webView.loadDataWithBaseURL(null, contentHtml, "text/html", "UTF-8", null);
        }
    }


    /**
     * 打开等待对话框
     */
    protected final void showLoading() {
        /* Start the rotate animation */
        this.loadingAnimation = new RotateAnimation(0.0f, 359.0f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        // A fresh animation is built on each page start; it makes one full turn every 800 ms
        // around the icon's centre and repeats until hideLoading clears it.
        this.loadingAnimation.setDuration(800);
        this.loadingAnimation.setRepeatMode(Animation.RESTART);
        this.loadingAnimation.setRepeatCount(Animation.INFINITE);
        this.loadingAnimation.setInterpolator(new LinearInterpolator());
        this.loadingIcon.startAnimation(this.loadingAnimation);
        this.loadingIcon.setVisibility(View.VISIBLE);
    }

    protected final void onPageLoadDone() {
        // onPageLoadDone and updateProgress both stop the spinner, whichever comes first.
        hideLoading();
    }

    static boolean isExternalScheme(String url) {
        if (TextUtils.isEmpty(url))
            return false;
        if(url.contains("weixin://")){
            return true;
        }
        return url.startsWith("market://");
    }

    private static boolean isPackageInstalled(Context context, String pkgName) {
        boolean result = false;
        try {
            // getPackageInfo throws when the package is absent; that and any other exception leave
            // the result false.
            if (context != null && context.getPackageManager().getPackageInfo(pkgName, 0) != null){
                result = true;
            }
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * 处理其他外部链接
     *
     * @param url 处理其他外部链接
     * @return 是否
     */
    public final boolean handleUrl(String url) {
        Intent newIntent;
        try {
            newIntent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
        } catch (URISyntaxException e) {
            return false;
        }
        newIntent.addCategory(Intent.CATEGORY_BROWSABLE);
        newIntent.setComponent(null);
        if (android.os.Build.VERSION.SDK_INT >= 15) {
            newIntent.setSelector(null);
        }
        // 是否正在处理一个mms链接
        // 如果是就不拦截,后续不处理
        if (newIntent.getDataString().startsWith("mms://")) {
            return false;
        }
        // 如果是打开一个流媒体播放器
        // 就直接拦截
        if (newIntent.getDataString().startsWith("rtsp://")) {
            return true;
        }
        if (Intent.ACTION_VIEW.equals(newIntent.getAction())) {
            if (url.startsWith("file://") || url.startsWith("ftp://")) {
                return false;
            }
        }

        if (Intent.ACTION_VIEW.equals(newIntent.getAction())) {
            if (url.startsWith("http://") || url.startsWith("https://")) {
                return false;
            }
        }
        if (url.startsWith("market://")) {
            if (isPackageInstalled(getApplicationContext(), "com.android.vending")) {
                DeviceHelper.startActivitySafely(getApplicationContext(),
                        new Intent(Intent.ACTION_VIEW)
                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                .setClassName("com.android.vending", "com.google.android.finsky.activities.MainActivity")
                                .setData(Uri.parse(url)));
            }
            return true;
        }
        // else 那么尝试看看本机能否处理这个intent
        try {
            // For any other scheme an outside activity is tried; startActivityIfNeeded returns
            // true only when one was started, and request code -1 asks for no result.
            if (startActivityIfNeeded(newIntent, -1)) {
                return true;
            }
        } catch (ActivityNotFoundException ex) {
            // ignore the error. If no application can handle the URL,
            // eg about:blank, assume the browser can handle it.
            return false;
        } catch (SecurityException e) {
        }
        return false;
    }

    private void hideLoading() {
        // Acts only after showLoading has run at least once and while the icon is still visible,
        // so repeated calls do nothing.
        if (this.loadingAnimation != null && loadingIcon != null
                && loadingIcon.getVisibility() == View.VISIBLE) {
            loadingIcon.clearAnimation();
            loadingIcon.setVisibility(View.GONE);
        }
    }

    /**
     * peakProgress is the highest raw value seen, displayedProgress is what the bar shows, and
     * loaded marks that 100 was reached for the current navigation.
     */
    final static class ProgressState {
        final int maxProgress = 100;
        boolean loaded = false;
        int peakProgress = 0;
        int displayedProgress = 0;
    }

    final void updateProgress(final int newProgress) {
        // Only values above the previous peak are handled. Raw progress up to 33 is scaled by 1.2,
        // 34 to 50 is kept, and above 50 is scaled by 1.1, capped at 100 and never lowered. For
        // example, 30 shows 36, 60 shows 66, and anything from 91 up shows 100 (91 × 1.1 = 100.1).
        if (newProgress > progress.peakProgress) {
            progress.peakProgress = newProgress;
            int dp;

            // clean status case(initial values)
            if (newProgress < 0) {
                dp = -1;
            } else {
                if (newProgress < progress.maxProgress) {
                    // fake increase effect
                    if (newProgress <= 33) {
                        dp = (int) (newProgress * 1.2f);
                        if (dp > 40) {
                            dp = 40;
                        }
                    } else if (newProgress <= 50) {
                        dp = newProgress;
                    } else {
                        dp = (int) (newProgress * 1.1f);
                    }
                } else {
                    dp = newProgress;
                }

                // prevents from overflow
                if (dp > progress.maxProgress) {
                    dp = progress.maxProgress;
                }

                // ensure there is no shaking downwards
                if (progress.displayedProgress > dp) {
                    dp = progress.displayedProgress;
                } else {
                    progress.displayedProgress = dp;
                }
            }

            if (dp >= 0) {
                // show WebView once progress passes 50%
                if (dp > 50) {
                    if (webView != null) {
                        webView.setVisibility(View.VISIBLE);
                    }
                    hideLoading();
                }

                // 正在加载中
                if (progressBar != null) {
                    progressBar.setProgress(dp);
                    // 加载成功[完全加载完成]
                    if (dp >= progress.maxProgress) {
                        // Reaching 100 marks the load done and hides the bar; loaded keeps it
                        // hidden until shouldOverrideUrlLoading resets it.
                        progress.loaded = true;
                        progress.peakProgress = progress.maxProgress;
                        progress.displayedProgress = progress.maxProgress;
                        // hide
                        progressBar.setVisibility(View.GONE);
                    } else if (!progress.loaded) {
                        // show
                        progressBar.setVisibility(View.VISIBLE);
                    }
                }

            }

        }

    }

}
