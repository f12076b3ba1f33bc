/*
 * Hosts a WebView screen that loads a URL taken from the launching intent. While a page loads it
 * shows a progress bar, and when the main frame fails it swaps in a refresh view. onCreate
 * inflates the layout and then, only if mFrom is still FROM_DEFAULT after the initBeforeSetContent
 * hook, does the rest in order: it reads the intent, finds views, creates the WebView, wires
 * listeners, applies settings and loads the URL. The nested FinanceWebViewClient sends every
 * navigation through startToIntent, which hands non-web schemes to other apps and loads the rest
 * in place. It reports page start, finish and errors back through the shared flags isRequestFailed
 * and isRequestFinished. The mode value mFrom decides how back presses and new intents behave.
 */
package com.cmcm.stimulate.turntable.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmcm.ad.AdServiceLocator;
import com.cmcm.ad.stimulate.R;
import com.cmcm.ad.utils.AppUtils;
import com.cmcm.stimulate.turntable.Utils.StatusBarUtil;
import com.cmcm.stimulate.turntable.view.view.MareriaProgressBar;
import com.cmcm.stimulate.turntable.view.view.RefreshNotifyView;
import com.cmcm.stimulate.util.LogUtils;
import com.google.gson.JsonObject;

import java.net.URISyntaxException;
import java.util.List;

/**
 * webview包装类
 */
public class WrapperWebviewActivity extends Activity {

    /**
     * Intent extra key for the URL that is loaded on start, on refresh, and again by
     * loadFinanceMain and the FROM_JUMP_MAIN path.
     */
    public static final String FINANCE_JUMP_URL = "finance_navigate_url";

    /**
     * Intent extra key for the int mode copied into mFrom; an intent without it resets mFrom to
     * FROM_DEFAULT.
     */
    protected static final String FROM_PAGE = "from_page";

    public static final String TITLE = "title";

    public static final String TYPE = "type";

    /**
     * Mode in which a back press finishes the activity instead of walking back through WebView
     * history.
     */
    protected static final int FROM_BACK_CLOSE = 4;

    private final static String TAG = WrapperWebviewActivity.class.getSimpleName();

    private final static int FROM_DEFAULT = 0;

    /**
     * Mode that makes onNewIntent finish the activity.
     */
    private static final int FROM_CLOSE_PAGE = 1;

    /**
     * Mode that makes onNewIntent reload mNavigateUrl and then fall back to FROM_DEFAULT.
     */
    private static final int FROM_JUMP_MAIN = 2;

    /**
     * Mode that makes the next back press reload mNavigateUrl once, after which back presses use
     * the default rules.
     */
    private static final int FROM_BACK_JUMP_MAIN = 3;

    private static final int REQUEST_FAILURE_DURATION = 1;

    private static final int REQUEST_UNFINISHED_DURATION = REQUEST_FAILURE_DURATION + 1;

    private static final String RESULT_CODE_SUCCESS = "1";

    private static final String RESULT_CODE_FAILURE = "-1";

    private static final String RESULT_TYPE_APPLY_LOAN = "applyLoan";

    private static final int REQUEST_FILURE_RESASON1 = 1;

    private static final int REQUEST_FILURE_RESASON2 = REQUEST_FILURE_RESASON1 + 1;

    private static final int REQUEST_FILURE_RESASON3 = REQUEST_FILURE_RESASON2 + 1;

    private static final int REQUEST_FILURE_RESASON4 = REQUEST_FILURE_RESASON3 + 1;

    private static final int REQUEST_FILURE_RESASON5 = REQUEST_FILURE_RESASON4 + 1;

    private RelativeLayout rl_title, rl_finance_title;

    private LinearLayout mRefreshNotify;

    private RefreshNotifyView mRefreshNotifyView;

    private MareriaProgressBar mRefreshPB1;

    private ImageButton mBackBtn;

    private TextView mTitle, mCenterTitle;

    public WebView mWebView;

    /**
     * Millisecond timestamp taken when a page starts and when startToIntent loads a URL in place.
     */
    private long startTime;

    protected LinearLayout mWebViewContainer;

    private RelativeLayout top_right_view;

    /**
     * isRequestFailed is set by the error paths and makes onPageFinished keep the content hidden;
     * onPageFinished then clears it and sets isRequestFinished, and onPageStarted resets both.
     */
    private boolean isRequestFailed = false, isRequestFinished = false;

    public Context mContext;

    private int mFrom = FROM_DEFAULT;

    /**
     * Stays empty unless an intent carries a non-empty FINANCE_JUMP_URL; a later intent with no
     * URL keeps the previous one.
     */
    private String mNavigateUrl = "";

    /**
     * When false, titles reported by the page never fill the left title.
     */
    private boolean isNeedSetTitle = true;

    // request默认是显示loadingPage的，但如果自己处理的话，则不希望显示，故加参数处理，有的需要显示，有的需要隐藏
    protected boolean visibleLoadingPage = true;

    public static final String ALIPAY_URL = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        initBeforeSetContent();
        setContentView(R.layout.activity_turntable);
        // Setup runs only in the default mode, so if an initBeforeSetContent override sets mFrom
        // through initFrom, parseIntent and every init step are skipped and the view fields stay
        // null.
        if (mFrom == FROM_DEFAULT) {
            parseIntent(getIntent());
            // initView must run before initEvent, initWebView and initData, because they
            // dereference mWebView, mBackBtn and mRefreshNotifyView.
            initView();
            StatusBarUtil.setColor(this, getResources().getColor(R.color.turntable));
            initEvent();
            initWebView();
            initData();
            initFontSize();
        }
    }

    public void initBeforeSetContent() {

    }

    /**
     * mFrom is overwritten on every call, falling back to FROM_DEFAULT when the extra is missing,
     * so the mode always reflects the latest intent.
     */
    private void parseIntent(Intent intent) {
        if (intent != null) {
            String financeNavigatUrl = intent.getStringExtra(FINANCE_JUMP_URL);
            mFrom = intent.getIntExtra(FROM_PAGE, FROM_DEFAULT);

            if (!TextUtils.isEmpty(financeNavigatUrl)) {
                mNavigateUrl = financeNavigatUrl;
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The new intent decides what happens: FROM_CLOSE_PAGE finishes, FROM_JUMP_MAIN reloads
        // the URL, and any other mode is only stored for later back presses.
        parseIntent(intent);
        if (mFrom == FROM_CLOSE_PAGE) {
            finish();
        } else if (mFrom == FROM_JUMP_MAIN) {
            mFrom = FROM_DEFAULT;
            mWebView.loadUrl(mNavigateUrl);
        }
        super.onNewIntent(intent);
    }

    private void initView() {
        mBackBtn = (ImageButton) findViewById(R.id.btn_back_main);
        rl_finance_title = (RelativeLayout) findViewById(R.id.rl_finance_title);
        mTitle = (TextView) findViewById(R.id.collection_title);
        mCenterTitle = (TextView) findViewById(R.id.collection_center_title);
        mRefreshNotify = (LinearLayout) findViewById(R.id.news_refresh_notify);
        mRefreshPB1 = (MareriaProgressBar) findViewById(R.id.news_refresh_progress);
        mRefreshNotifyView = (RefreshNotifyView) findViewById(R.id.refresh_notify_view);
        mWebViewContainer = (LinearLayout) findViewById(R.id.container);
        top_right_view = (RelativeLayout) findViewById(R.id.top_right_view);
        addWebView();
        // Runs after addWebView, so an override of this hook can already use mWebView.
        initJsInternal();
    }

    protected void addWebView() {
        mWebView = new WebView(mContext);
        mWebView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // When a subclass returns a pull-to-refresh layout, the WebView is nested inside it and
        // that layout goes into the container; otherwise the WebView is added directly.
        ViewGroup v = getPullRefreshLayout();
        if (null != v) {
            v.addView(mWebView);
            mWebViewContainer.addView(v);
        } else {
            mWebViewContainer.addView(mWebView);
        }
    }

    protected ViewGroup getPullRefreshLayout() {
        return null;
    }

    protected void initTitle(int titleResId) {
        String title = getResources().getString(titleResId);
        initTitle(title);
    }

    /**
     * An empty title leaves the left title as it was, but the centered title is hidden either way.
     */
    protected void initTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            mTitle.setText(title);
            mTitle.setVisibility(View.VISIBLE);
        }
        mCenterTitle.setVisibility(View.GONE);
    }

    /**
     * Always hides the left title, so an empty argument leaves no title visible at all.
     */
    public void setCenterTitle(String title) {

        if (!TextUtils.isEmpty(title)) {
            mCenterTitle.setText(title);
            mCenterTitle.setVisibility(View.VISIBLE);
        } else {
            mCenterTitle.setVisibility(View.GONE);
        }

        mTitle.setVisibility(View.GONE);
    }

    /**
     * A zero resource id is ignored and the layout's default icon stays.
     */
    protected void initBackBg(int resId) {
        if (mBackBtn != null) {
            if (resId != 0) {
                mBackBtn.setImageResource(resId);
            }
        }
    }

    /**
     * Must be called before setup checks mFrom in onCreate (for example from initBeforeSetContent)
     * to take effect at start.
     */
    protected void initFrom(int from) {
        mFrom = from;
    }

    protected void initTabColor(int resId) {
        if (rl_finance_title != null) {
            if (resId != 0) {
                rl_finance_title.setBackgroundColor(getResources().getColor(resId));
            }
        }
    }

    public void hideTitleTab() {
        if (rl_finance_title != null) {
            rl_finance_title.setVisibility(View.GONE);
        }
    }

    // js 调用Android时进行初始，子类重载本函数
    public void initJsInternal() {

    }

    private void initEvent() {
        // Returning false lets the WebView and the activity handle the key as usual.
        mWebView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && !isRequestFinished) {
                }
                return false;
            }
        });
        mBackBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!isRequestFinished) {
                }
                // The title-bar back button goes through onBackPressed, so it follows the same
                // mFrom rules as the hardware key.
                onBackPressed();
            }
        });

        mRefreshNotifyView.setRefreshBtnText(R.string.data_fail_btn_text);
        mRefreshNotifyView.changeRefreshBtnStatus(true);
        mRefreshNotifyView.setOnRefreshClick(new RefreshNotifyView.OnRefreshClick() {

            @Override
            public void onClick() {
                // The retry button on the error view calls refresh, which reloads mNavigateUrl
                // rather than the page that failed.
                refresh();
            }
        });
    }

    /**
     * 增加不跟随系统字体大小变化
     */
    private void initFontSize() {
        // If the user's font scale is anything other than 1.0, for example 1.3, a default
        // Configuration is applied to this activity's resources so that layout text keeps its
        // designed size; setToDefaults resets the other fields of that configuration too.
        Resources res = super.getResources();
        if (res.getConfiguration().fontScale != 1.0f) {
            Configuration config = new Configuration();
            config.setToDefaults();
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
    }

    private void initWebView() {
        WebSettings settings = mWebView.getSettings();
        // JavaScript and DOM storage are on so web pages can run their scripts, while file access
        // is off so pages cannot read local files.
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true); // 缩放
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true); // 开启DOM storage
        settings.setUseWideViewPort(true);
        settings.setAllowFileAccess(false); // 禁止访问文件
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);// 支持内容重新布局
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setBlockNetworkImage(false); // 加载网络图片
        settings.setTextSize(WebSettings.TextSize.NORMAL);// 网页正常字体

        // setMixedContentMode exists only from API 21, so it is kept in a separate method marked
        // with TargetApi.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setMixedContentMode();
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void setMixedContentMode() {
        // Blocks plain-http subresources on https pages.
        mWebView.getSettings().setMixedContentMode(
                WebSettings.MIXED_CONTENT_NEVER_ALLOW);
    }

    /**
     * Also used by refresh, so each retry installs fresh clients and loads mNavigateUrl again.
     */
    private void initData() {
        if (mWebView != null) {
            mWebView.setWebChromeClient(new WebChromeClient() {

                @Override
                public void onReceivedTitle(WebView view, String title) {
                    super.onReceivedTitle(view, title);
                    // A title reported by the page only fills the left title while that is still
                    // empty, so a title set through initTitle wins.
                    if (mTitle != null && TextUtils.isEmpty(mTitle.getText())
                            && isNeedSetTitle) {
                        mTitle.setText(title);
                    }
                }
            });
            mWebView.setWebViewClient(new FinanceWebViewClient());
            mWebView.loadUrl(mNavigateUrl);
        }
    }

    /**
     * Loading is stopped and the WebView is removed from its parent before destroy, and both
     * fields are nulled so later client callbacks that check mWebViewContainer do nothing.
     */
    private void destroyWebView() {
        if (mWebView != null) {
            if (mWebViewContainer != null) {
                mWebView.stopLoading();
                mWebView.clearHistory();
                mWebView.clearCache(true);
                mWebView.removeAllViews();
                mWebViewContainer.removeAllViews();
                mWebView.destroy();
                mWebView = null;
                mWebViewContainer = null;
            }
        }
    }

    private void loadFinanceMain() {
        if (mWebView != null) {
            mWebView.loadUrl(mNavigateUrl);
        }
    }

    @Override
    public void onBackPressed() {
        // Checked in order: the mode first, then the network, then WebView history, and last the
        // default activity handling.
        if (mFrom == FROM_BACK_CLOSE) {
            finish();
        } else if (mFrom == FROM_BACK_JUMP_MAIN) {
            mFrom = FROM_DEFAULT;
            loadFinanceMain();
        } else {
            // With no network the activity finishes at once, even if the WebView has history to go
            // back to.
            if (!AppUtils.isNetworkAvailable(AdServiceLocator.getSdk().getAppInfo().getContext())) {
                finish();
            } else {
                if (mWebView != null && mWebView.canGoBack()) {
                    mWebView.goBack(); // goBack()表示返回WebView的上一页面
                } else {
                    try {
                        // Any IllegalStateException from the default back handling is swallowed,
                        // so the press is simply lost.
                        super.onBackPressed();
                    } catch (IllegalStateException ignored) {
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is torn down after the platform's own onDestroy work.
        destroyWebView();
    }

    public class FinanceWebViewClient extends WebViewClient {

        protected FinanceWebViewClient() {
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            startToIntent(view, WrapperWebviewActivity.this, url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            WrapperWebviewActivity.this.onPageFinished();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The null check makes callbacks that arrive after destroyWebView harmless.
            if (mWebViewContainer != null) {
                LogUtils.i(TAG, "onPageStarted url=\t" + url);

                resetState();

                startTime = System.currentTimeMillis();
                // When visibleLoadingPage is true, the content stays hidden behind the spinner
                // until onPageFinished decides whether to show it.
                if (visibleLoadingPage) {
                    mWebViewContainer.setVisibility(View.GONE);
                    // 添加loading动画
                    showLoadingPB(true);
                    showErrorArea(false);
                }
            }
        }

        private void resetState() {
            isRequestFailed = false;
            isRequestFinished = false;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                                    String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // From API 23 the request-based overload below handles errors, so this older overload
            // only acts on earlier versions to avoid handling the same failure twice.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                LogUtils.e(TAG, "onReceivedError");
                handleMainFrameError();
            }
        }

        /**
         * This overload and isForMainFrame exist only from API 23, and errors in subresources such
         * as images are ignored so the page can still be shown.
         */
        @SuppressLint("NewApi")
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request,
                                    WebResourceError error) {
            super.onReceivedError(view, request, error);
            LogUtils.e(TAG, "onReceivedError");
            if (request.isForMainFrame()) {
                handleMainFrameError();
            }
        }

        private void handleMainFrameError() {
            // Setting the flag makes the following onPageFinished keep the content hidden; the
            // message then depends on connectivity: online shows the empty or data-failure text,
            // offline shows the network-error text.
            isRequestFailed = true;
            showLoadingPB(false);
            showErrorArea(true);

            if (AppUtils.isNetworkAvailable(AdServiceLocator.getSdk().getAppInfo().getContext())) {
                mRefreshNotifyView.setRefreshText(R.string.alipay_activity_empty);
                mRefreshNotifyView
                        .setRefreshImage(R.drawable.cm_calendar_data_fail_icon);
            } else {
                mRefreshNotifyView.setRefreshText(R.string.cm_net_error_text);
                mRefreshNotifyView
                        .setRefreshImage(R.drawable.cm_calendar_net_error_icon);
            }
        }

    }

    public void refresh() {
        // The spinner is shown at once, because the error view may be up and onPageStarted only
        // shows it when visibleLoadingPage is true.
        showLoadingPB(true);
        initData();
    }

    private void showErrorPage() {
        // Always shows the network-error text and icon, unlike handleMainFrameError, which picks a
        // message by connectivity.
        isRequestFailed = true;
        showLoadingPB(false);
        showErrorArea(true);
        mRefreshNotifyView.setRefreshText(getString(R.string.cm_net_error_text));
        mRefreshNotifyView
                .setRefreshImage(R.drawable.cm_calendar_net_error_icon);
        mRefreshNotifyView.setRefreshBtnText(getString(R.string.data_fail_btn_text));
    }

    private void showLoadingPB(boolean show) {
        if (show) {
            mRefreshPB1.setVisibility(View.VISIBLE);
            mRefreshPB1.start();
        } else {
            mRefreshPB1.setVisibility(View.GONE);
            mRefreshPB1.stop();
        }
    }

    private void showErrorArea(boolean show) {
        if (show) {
            mRefreshNotify.setVisibility(View.VISIBLE);
        } else {
            mRefreshNotify.setVisibility(View.GONE);
        }
    }

    public void sendInfoToJs(View view) {
        // Calls a show() function that the loaded page is expected to define.
        mWebView.loadUrl("javascript:show()");
    }

    /**
     * 处理intent打开app
     */
    private void startToIntent(WebView webView, Context context, String url) {
        if (context != null && !TextUtils.isEmpty(url)) {
            Intent intent = null;
            try {
                // The URL is parsed with the intent: scheme rules, then BROWSABLE is added and the
                // component and selector are cleared. As a result the intent resolves only through
                // its action and data among browsable activities, never to a component named in
                // the URL.
                intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
            // If parsing failed the intent is null, isIntentToThird returns false, and the URL is
            // loaded in the WebView instead.
            if (isIntentToThird(intent, url)) {
                PackageManager packageManager = context.getPackageManager();
                List<ResolveInfo> activities = packageManager.queryIntentActivities(intent,
                        PackageManager.MATCH_DEFAULT_ONLY);
                // When no activity matches, nothing happens and the current page stays; for
                // example a tel: link opens the dialer only if one resolves.
                if (activities.size() > 0) {
                    // 有实际可处理intent的地址
                    mContext.startActivity(intent);
                }
            } else {
                webView.loadUrl(url);
                startTime = System.currentTimeMillis();
            }
        }
    }

    private boolean isIntentToThird(Intent intent, String url) {
        return (intent != null && intent.getDataString() != null
                && !intent.getDataString().startsWith("mms://")
                && !intent.getDataString().startsWith("rtsp://")
                && !(Intent.ACTION_VIEW.equals(intent.getAction()) && (url.startsWith("file://") || url
                .startsWith("ftp://")))
                && !(Intent.ACTION_VIEW.equals(intent.getAction()) && (url.startsWith("http://") || url
                .startsWith("https://"))));
    }

    protected void onPageFinished() {
        // Offline, showErrorPage sets isRequestFailed, so the check below keeps the content hidden
        // even though loading finished.
        if (!AppUtils.isNetworkAvailable(AdServiceLocator.getSdk().getAppInfo().getContext())) {
            // 网络不可用时显示错误页
            showErrorPage();
        }
        LogUtils.i(TAG, "onPageFinished");
        if (mWebViewContainer != null) {
            if (isRequestFailed) {
                mWebViewContainer.setVisibility(View.GONE);
            } else {
                mWebViewContainer.setVisibility(View.VISIBLE);
            }
            // The flag is cleared after use, so the next load starts fresh even if onPageStarted
            // is skipped.
            isRequestFailed = false;
            showLoadingPB(false);
            isRequestFinished = true;
        }
    }

    public void setNeedSetTitle(boolean isNeedSetTitle) {
        this.isNeedSetTitle = isNeedSetTitle;
    }

    /**
     * The area is made visible only once a view has been added to it.
     */
    public void addTopRightView(View view) {
        if (top_right_view != null) {
            top_right_view.addView(view);
            top_right_view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 结果通知消息接口，提供给外部调用者调用，调用时，会将消息返回给前端
     *
     * @param code 1 为成功，-1为失败
     */
    public void setResultMsg(final String msg, final String code, final String type) {
        // Posts to the main looper so that callers on other threads, such as a JavaScript bridge,
        // never touch the WebView off the UI thread. For example, ("ok","1","applyLoan") runs
        // javascript:setResultMsg({"msg":"ok","code":"1","type":"applyLoan"}), and a null or empty
        // msg is sent as "".
        Handler handler = new Handler(this.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                JsonObject jsonObject = new JsonObject();
                String resultMsg = "";
                if (!TextUtils.isEmpty(msg)) {
                    resultMsg = msg;
                }
                jsonObject.addProperty("msg", resultMsg);
                jsonObject.addProperty("code", code);
                jsonObject.addProperty("type", type);
                // Checked when the posted task runs, since the activity may have been destroyed
                // after the post.
                if (mWebView != null) {
                    mWebView.loadUrl("javascript:setResultMsg(" + jsonObject.toString() + ")");
                }
            }
        });
    }
}
