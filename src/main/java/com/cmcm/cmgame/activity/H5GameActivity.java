/*
 * Runs an HTML5 game full screen in a WebView and surrounds it with ads loaded through TTAdSdk:
 * reward videos, banners, a full-screen video fallback and an interaction card. The static entry
 * points pack game parameters into Intent extras. initData copies them into fields and starts the
 * ad loader and home-button listener, then initViews configures the WebView, adds the RewardVideo
 * and GameJs script bridges and loads the URL. onNewIntent swaps in a new game only when a
 * different URL arrives. The flags resumed, rewardPending and needReload tie the ad flow to the
 * lifecycle, and show, hide and reward-close events reach the page as JavaScript calls.
 */
package com.cmcm.cmgame.activity;

import android.animation.ValueAnimator;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTBannerAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.cmcm.cmgame.GameCallback;
import com.cmcm.cmgame.PlayTimeTracker;
import com.cmcm.cmgame.R;
import com.cmcm.cmgame.ad.tt.FullScreenVideoAd;
import com.cmcm.cmgame.ad.tt.InteractionAdCard;
import com.cmcm.cmgame.ad.tt.TTAdUtils;
import com.cmcm.cmgame.gamedata.CmAdDataPool;
import com.cmcm.cmgame.gamedata.GameInfo;
import com.cmcm.cmgame.image.ImageLoader;
import com.cmcm.cmgame.misc.view.MareriaProgressBar;
import com.cmcm.cmgame.misc.view.RefreshNotifyView;
import com.cmcm.cmgame.report.AdActionReport;
import com.cmcm.cmgame.util.AppGlobals;
import com.cmcm.cmgame.util.DeviceUtil;
import com.cmcm.cmgame.util.GameDataStore;
import com.cmcm.cmgame.util.HomeListenManager;
import com.cmcm.cmgame.util.PermissionUtil;
import com.cmcm.cmgame.util.PrefsUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * H5游戏的框架页
 *
 */
public class H5GameActivity extends BaseActivity2 {
    /** WebView 是否已创建 */
    static boolean webViewCreated = false;

    /**
     * 启动游戏
     *
     * @param ctx           上下文
     * @param url           游戏地址
     * @param gameId        游戏ID
     * @param h5GameVersion H5游戏版本号
     */
    public static void start(Context ctx, String url, String callbackId, String gameId, int gameIdServer,
                             String h5GameVersion, int firstintid, int dailyid, String rewardVideoId, String gameType, boolean haveSatate) {
        // Forwards a null icon URL, so a game started this way gets no name or icon in its header,
        // because initViews fills them only when both are present.
        launchIntent(ctx, url, callbackId, null, gameId, gameIdServer, h5GameVersion, firstintid, dailyid, rewardVideoId, gameType, haveSatate);
    }

    /**
     * A null context, or a game without an H5 URL, is logged and dropped; otherwise the GameInfo
     * goes to TTAdUtils.checkTTPermission rather than being launched here.
     */
    public static void showGame(Context ctx, GameInfo gameInfo) {
        if (ctx == null) {
            Log.e("h5gamepage", "show context is null");
            return;
        }
        if (gameInfo == null || gameInfo.getH5Info() == null || TextUtils.isEmpty(gameInfo.getH5Info().getUrl())) {
            Log.e("h5gamepage", "show gameInfo is null");
            return;
        }
        TTAdUtils.checkTTPermission(ctx, gameInfo);
    }

    /**
     * 直接播放游戏
     */
    public static void startGame(Context ctx, GameInfo gameInfo) {
        // Unlike showGame, nothing here checks gameInfo, its H5 info or its ad delay config for
        // null, so callers must pass a complete GameInfo.
        String h5GameVersion = gameInfo.isAlternateVersion() ? gameInfo.getH5Info().getAlternateVersion() : gameInfo.getH5Info().getVersion();
        // Argument order matters: the game's name goes into the callbackId slot and its ID into
        // the gameName slot, which launchIntent stores as ext_name and ext_game_id; a null
        // haveSetState counts as false.
        launchIntent(ctx, gameInfo.getH5Info().getUrl(), gameInfo.getName(), gameInfo.getIconUrl(), gameInfo.getGameId(),
                gameInfo.getGameIdServer(), h5GameVersion, gameInfo.getAdDelayConfig().getFirstInteractionDelay(), gameInfo.getAdDelayConfig().getDailyDelay()
                , gameInfo.getH5Info().getRewardVideoId(), gameInfo.getGameType(), gameInfo.getHaveSetState() != null ? gameInfo.getHaveSetState() : false);
    }

    /**
     * 启动游戏
     *
     * @param ctx           上下文
     * @param url           游戏地址
     * @param h5GameVersion H5游戏版本号
     */
    private static void launchIntent(Context ctx, String url, String callbackId, String iconUrl, String gameName,
                                     int gameIdServer, String h5GameVersion, int firstintid, int dailyid, String rewardVideoId, String gameType, boolean haveSatate) {
        // The host app's click callback runs before the launch attempt, so it fires even if
        // startActivity later throws.
        if (AppGlobals.getAppInfo() != null) {
            AppGlobals.getAppInfo().gameClickCallback(gameName, callbackId);
        }

        try {
            Intent intent = new Intent(ctx, H5GameActivity.class);
            intent.putExtra("ext_url", url);
            // A non-Activity context, such as the application context used by relaunchGame, has no
            // task to join, so starting an activity from it needs FLAG_ACTIVITY_NEW_TASK.
            if (!(ctx instanceof Activity)) {
                // Set Intent.FLAG_ACTIVITY_NEW_TASK, for context is not activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            intent.putExtra("ext_icon", iconUrl);
            // These keys are the contract with initData and onNewIntent: the callbackId parameter
            // is read back there as the displayed game name, and the gameName parameter as the
            // game ID.
            intent.putExtra("ext_name", callbackId);
            intent.putExtra("ext_game_id", gameName);
            intent.putExtra("ext_game_id_server", gameIdServer);
            intent.putExtra("ext_h5_game_version", h5GameVersion);
            intent.putExtra("firstinteractiondelay", firstintid);
            intent.putExtra("dailydelay", dailyid);
            intent.putExtra("rewardvideoid", rewardVideoId);
            intent.putExtra("gametype", gameType);
            intent.putExtra("haveSetState", haveSatate);

            ctx.startActivity(intent);
        } catch (Exception e) {
            // Any failure to start is only printed; the caller gets no signal.
            e.printStackTrace();
        }
    }

    /**
     * Interaction ad delays are read once in initData, defaulting to 2 and 1, and passed to
     * InteractionAdCard and to relaunches; onNewIntent leaves them unchanged.
     */
    private int dailyDelay;
    private int firstInteractionDelay;

    /**
     * Holds the activity only weakly, so a queued message does not keep a finished activity alive;
     * messages that arrive after it has been collected are dropped.
     */
    private static class H5GameHandler extends Handler {
        private WeakReference<H5GameActivity> activityRef;

        public H5GameHandler(H5GameActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (activityRef.get() == null) {
                return;
            }

            // Code 0 is the only message handled; it restarts the current game with the activity's
            // stored parameters.
            switch (msg.what) {
                case 0:
                    relaunchGame();
                    break;

                default:
            }
        }

        /**
         * Rebuilds the launch from the activity's current fields and starts it from the
         * application context, so launchIntent adds NEW_TASK; hasGameState and both delays are
         * carried over unchanged.
         */
        private void relaunchGame() {
            final H5GameActivity activity = activityRef.get();
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String url = activity.url;
                    
                    H5GameActivity.start(AppGlobals.getAppContext(), url, activity.callbackId, activity.gameId, activity.gameIdServer, activity
                            .h5GameVersion, activity.firstInteractionDelay, activity.dailyDelay, activity.rewardVideoId,
                            activity.gameType, activity.hasGameState);
                }
            });
        }
    }

    /**
     * Kept as a field so the anonymous listeners below can pass the activity wherever a Context is
     * needed.
     */
    protected Context context = this;
    
    private WebView webView;
    private View refreshButton;
    private View closeButton;
    private MareriaProgressBar progressBar;
    private ImageView iconView;
    private TextView gameNameText;
    TextView processText;
    LinearLayout loadingLayout;
    private LinearLayout refreshNotifyLayout;
    private RefreshNotifyView refreshNotifyView;
    private FrameLayout bannerContainer;
    private GameJs gameJs;

    private String url;
    private String gameIcon;
    private String gameName;
    private String gameId;
    private int gameIdServer;
    // 游戏版本号
    private String h5GameVersion;
    // 是否被挂起
    private boolean halted = false;
    // 是否有游戏状态
    private boolean hasGameState = false;
    /**
     * Set when a reward video is shown and cleared when it closes; while it is set, a home press
     * or onDestroy clears the SDK reward activity through checkRewardVideoPlay.
     */
    private boolean rewardPending = false;
    /**
     * Set when a reward video is shown, so the next onResume on the same URL skips
     * reloadRewardTimer; onResume then clears it.
     */
    private boolean needReload = false;
    /**
     * URL recorded at the last qualifying onResume; because it starts empty, the first resume
     * always qualifies.
     */
    private String lastUrl = "";
    private boolean needsLoad = false;

    /** 半屏广告实例 */
    private InteractionAdCard imageAd;
    /**
     * Created from the SDK ad manager. It stays null if creation throws, so each load method calls
     * initAdLoader again first.
     */
    private TTAdNative adLoader;
    /** 用于广告请求的上下文 Resumed 时 上下文信息有效 */
    private boolean resumed = false;
    /**
     * Full-screen video used as a fallback when no reward video is available; it is created on the
     * first loadFeedAd and reloaded on later calls.
     */
    private FullScreenVideoAd feedAd;
    /** banner广告实例 */
    private TTBannerAd bannerAd;
    /**
     * Counts banner load retries; three are allowed before the loader gives up and resets the
     * count.
     */
    private int bannerRetryCount = 0;

    /** 激励视频广告实例 */
    private TTRewardVideoAd rewardVideoAdObj;
    /**
     * Built once per reward video ID; onNewIntent nulls it so the next load builds a slot for the
     * new ID.
     */
    private AdSlot rewardVideoSlot;
    /**
     * Counts consecutive reward video load errors; it is reset by a successful load or after five
     * retries.
     */
    private int rewardRetryCount = 0;
    
    /** 标记banner是否加载成功 */
    private boolean bannerLoaded = false;
    /**
     * Built once from bannerId and reused for every banner request.
     */
    private AdSlot bannerSlot;
    
    private String rewardVideoId;
    private String interactionPosId;
    private String bannerId;

    /** 保存匹配合适的游戏信息 */
    private PreloadConfig matchedGameInfo;

    private HomeListenManager homeListenManager;
    /**
     * Assigned only through setCallbackId in this class; until then it is null, and the reports
     * and relaunches pass that null along.
     */
    private String callbackId;
    private String gameType;

    /**
     * Uptime in milliseconds of the last exit attempt, used to throttle the play time callback; 0
     * means there has been no attempt yet.
     */
    private long lastPlayTime = 0;

    /**
     * Created in initData on the calling thread's looper. refreshBannerIfResumed and hideBanner
     * post to it, so they must not run before initData.
     */
    private H5GameHandler handler;
    /**
     * The running time-based progress animation, or null. showLoading(false), reloadGame and
     * onDestroy cancel and clear it.
     */
    ValueAnimator progressAnimator;

    @Override
    public int getLayoutId() {
        return R.layout.cmgame_sdk_activity_h5_game_layout;
    }

    @Override
    public void initData() {
        super.initData();

        // 隐藏ActionBar
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        // 读取url和标题等启动参数
        Intent intent = getIntent();

        // Without a launch Intent the activity finishes at once and loads nothing.
        if (intent != null) {
            String url = intent.getStringExtra("ext_url");
            String gameName = intent.getStringExtra("ext_name");
            String gameIcon = intent.getStringExtra("ext_icon");
            String gameId = intent.getStringExtra("ext_game_id");
            int gameIdServer = intent.getIntExtra("ext_game_id_server", 0);
            String h5GameVersion = intent.getStringExtra("ext_h5_game_version");

            // If the extras are missing, the first interaction delay falls back to 2 and the daily
            // delay to 1.
            firstInteractionDelay = intent.getIntExtra("firstinteractiondelay", 2);
            dailyDelay = intent.getIntExtra("dailydelay", 1);

            hasGameState = intent.getBooleanExtra("haveSetState", false);

            // Ad position IDs come from CmAdDataPool, not from the Intent; the interaction
            // position uses the pool's reward video ID.
            this.bannerId = CmAdDataPool.getInterId();
            this.interactionPosId = CmAdDataPool.getRewardVideoADId();
            if (h5GameVersion == null) {
                h5GameVersion = "";
            }

            String rewardVideoId = intent.getStringExtra("rewardvideoid");
            // A missing or empty reward video extra falls back to the pool's full video ID.
            if (rewardVideoId != null && !rewardVideoId.isEmpty()) {
                this.rewardVideoId = rewardVideoId;
            } else {
                this.rewardVideoId = CmAdDataPool.getFullVideoADId();
            }

            this.gameType = intent.getStringExtra("gametype");

            this.url = url;
            this.gameName = gameName;
            this.gameIcon = gameIcon;
            this.gameId = gameId;
            this.gameIdServer = gameIdServer;
            this.h5GameVersion = h5GameVersion;
            // Runs after gameId is assigned, because the stored key is built from it.
            reportStartupTime();

            PlayTimeTracker.onNewGamePlaying(this.gameType, this.gameId);

            needsLoad = false;
            
            // Created before the ad and home listeners start, so the methods that post to it have
            // a handler once initData has run.
            handler = new H5GameHandler(this);

            checkTaskFrom(intent);

            initAdLoader();
            initGameLoader();
        } else {
            finish();
        }
    }

    /**
     * Registers a home-button receiver whose press clears a pending reward activity.
     * stopGameLoader in onDestroy unregisters it, so the two calls must stay paired.
     */
    private void initGameLoader() {
        homeListenManager = new HomeListenManager(this);
        homeListenManager.setOnHomeBtnPressListener(new HomeListenManager.OnHomeBtnPressListener() {
            @Override
            public void onHomeBtnPress() {
                H5GameActivity.this.checkRewardVideoPlay();
            }
        });

        homeListenManager.registerReceiver();
    }

    private void stopGameLoader() {
        homeListenManager.unregisterReceiver();
    }

    /**
     * Records the launch time in prefs under startup_time_game_ plus the game ID; for example, ID
     * abc gives the key startup_time_game_abc. Nothing is stored for an empty ID.
     */
    private void reportStartupTime() {
        if (!TextUtils.isEmpty(gameId)) {
            PrefsUtil.putLong("startup_time_game_" + gameId, System.currentTimeMillis());
        }
    }

    /**
     * 处理用户的任务来源
     */
    private void checkTaskFrom(Intent intent) {
        String from = intent.getStringExtra("task_from");
        if (TextUtils.isEmpty(from)) {
        }
    }
    
    @Override
    public void initViews() {
        webView = (WebView) findViewById(R.id.web_view);

        if (!webViewCreated) {
            webViewCreated = true;
        }

        initButtons();

        bannerContainer = (FrameLayout) findViewById(R.id.banner_container);
        bannerContainer.setVisibility(View.GONE);

        loadingLayout = (LinearLayout) findViewById(R.id.idLoadding);
        progressBar = (MareriaProgressBar) findViewById(R.id.mareria_progress);
        processText = (TextView) findViewById(R.id.txProcess);

        refreshNotifyLayout = (LinearLayout) findViewById(R.id.refresh_notify_layout);
        refreshNotifyView = (RefreshNotifyView) findViewById(R.id.refresh_notify_view);
        refreshNotifyView.setRefreshText(R.string.cmgame_sdk_net_error_text);
        refreshNotifyView.setRefreshImage(R.drawable.cmgame_sdk_net_error_icon);
        refreshNotifyView.setRefreshEnabled(true);
        refreshNotifyView.setOnRefreshClick(new RefreshNotifyView.OnRefreshClickListener() {
            @Override
            public void onRefresh() {
                H5GameActivity.this.reloadGame();
            }
        });

        // The WebViewClient and both script bridges are installed before the loadGameUrl call at
        // the end, so the first page load already sees RewardVideo and GameJs.
        webView.setLongClickable(true);
        webView.setScrollbarFadingEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setDrawingCacheEnabled(true);
        webView.setWebViewClient(new H5WebViewClient(this));
        webView.addJavascriptInterface(new RewardVideoJs(this).new RewardVideoJsInterface(), "RewardVideo");
        gameJs = new GameJs(this);
        webView.addJavascriptInterface(gameJs.new GameJsInterface(), "GameJs");
        // Returning false leaves each touch unconsumed, so the game still receives it after the
        // tracker sees it.
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                PlayTimeTracker.markPlaying(event);
                return false;
            }
        });

        iconView = (ImageView) findViewById(R.id.image_icon);
        gameNameText = (TextView) findViewById(R.id.text_game_name);

        // The header is filled only when both name and icon are present; otherwise it stays as the
        // layout defines it.
        if (!TextUtils.isEmpty(gameName) && !TextUtils.isEmpty(gameIcon)) {
            gameNameText.setText(gameName);
            ImageLoader.load(context, gameIcon, iconView);
        }

        configWebView(webView);

        CookieManager.getInstance().setAcceptCookie(true);

        preloadGameInfo();

        // Must follow configWebView and the cookie setup so the first request uses them; it reads
        // url, which initData sets.
        loadGameUrl();

        PermissionUtil.requestPermissions(this);
    }

    protected void configWebView(WebView webView) {
        // WebView加载web资源
        WebSettings settings = webView.getSettings();

        // 是否自动加载图片
        settings.setLoadsImagesAutomatically(true);
        // web页面宽度自适应
        settings.setUseWideViewPort(true);
        // web页面宽度为View的宽度
        settings.setLoadWithOverviewMode(true);
        // form数据保存
        settings.setSaveFormData(true);

        settings.setSupportZoom(true);
        settings.setSupportMultipleWindows(true);
        settings.setAppCacheEnabled(true);
        settings.setDatabaseEnabled(true);

        // On API 21 and up, HTTP subresources on an HTTPS page are blocked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        settings.setDefaultTextEncodingName("UTF-8");

        // JavaScript and DOM storage are switched on before the database path is built, so they
        // stay on even when getFilesDir() or its parent is null and the resulting exception is
        // swallowed.
        try {
            settings.setJavaScriptEnabled(true);
            settings.setDomStorageEnabled(true);
            settings.setDatabaseEnabled(true);
            settings.setDatabasePath(webView.getContext().getFilesDir().getParentFile().getPath() + "/databases/");
        } catch (NullPointerException exp) {
        }

        settings.setAllowFileAccess(true);

        // On API 16 and up, pages loaded from file URLs may not read other files or other origins,
        // although file access in general stays allowed.
        if (android.os.Build.VERSION.SDK_INT > 15) {
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
        }

        // Built-in zoom is enabled below while the on-screen zoom buttons are hidden, which leaves
        // pinch zoom only.
        if (android.os.Build.VERSION.SDK_INT > 11) {
            settings.setDisplayZoomControls(false);
        }

        settings.setBuiltInZoomControls(true);

        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (intent != null) {
            String url = intent.getStringExtra("ext_url");
            checkTaskFrom(intent);
            handleExtraIntent(intent);
            // A null or unchanged URL returns here, before reloadGame, so re-launching the running
            // game keeps its state; only a null Intent or a new URL reaches the reload at the end.
            if (url == null || url.equals(this.url)) {
                return;
            }

            // Replaces the game's fields from the new Intent; the delay extras are not read again
            // and keep their initData values.
            this.url = url;
            this.gameIcon = intent.getStringExtra("ext_icon");
            this.gameName = intent.getStringExtra("ext_name");
            this.gameId = intent.getStringExtra("ext_game_id");
            this.gameIdServer = intent.getIntExtra("ext_game_id_server", 0);
            this.h5GameVersion = intent.getStringExtra("ext_h5_game_version");
            this.hasGameState = intent.getBooleanExtra("haveSetState", false);
            String rewardVideoId = intent.getStringExtra("rewardvideoid");
            if (rewardVideoId != null && !rewardVideoId.isEmpty()) {
                this.rewardVideoId = rewardVideoId;
            } else {
                this.rewardVideoId = CmAdDataPool.getFullVideoADId();
            }
            // Dropping the slot makes loadRewardVideo build one for the new reward video ID.
            this.rewardVideoSlot = null;
            this.gameType = intent.getStringExtra("gametype");
            if (h5GameVersion == null) {
                h5GameVersion = "";
            }
            reportStartupTime();

            // Re-wires the buttons and hides any banner from the previous game before the reload.
            initButtons();
            if (!TextUtils.isEmpty(gameIcon) && !TextUtils.isEmpty(gameName)) {
                gameNameText.setText(gameName);
                ImageLoader.load(context, gameIcon, iconView);
            }

            if (null != bannerContainer) {
                bannerContainer.setVisibility(View.GONE);
            }

            PlayTimeTracker.onNewGamePlaying(gameType, gameId);
        }

        reloadGame();
    }

    private void handleExtraIntent(Intent intent) {
    }

    private void initButtons() {
        refreshButton = (View) findViewById(R.id.refresh_button);
        closeButton = (View) findViewById(R.id.close_button_new);

        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView != null) {
                    webView.reload();
                }
                if (bannerContainer != null) {
                    bannerContainer.setVisibility(View.GONE);
                }
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayTimeTracker.reportNow();
                H5GameActivity.this.exitGame();
            }
        });

        refreshButton.setVisibility(View.VISIBLE);
        closeButton.setVisibility(View.VISIBLE);
        findViewById(R.id.button_layout).setVisibility(View.VISIBLE);
    }

    private void exitGame() {
        GameCallback callback = AppGlobals.getSdkListener();
        if (null != callback) {
            long elapsedRealtime = SystemClock.uptimeMillis();
            // Throttles the play time callback to one per 5 s of uptime. Exits at 10000 ms and
            // 12000 ms report once; a third exit at 18000 ms reports again because 18000 − 12000 =
            // 6000, which is more than 5000.
            if (lastPlayTime == 0 || (elapsedRealtime - lastPlayTime) > 5000) {
                callback.gamePlayTimeCallback(gameId, PlayTimeTracker.getPlayTime());
                Log.e("h5gamepage", "play game ：" + gameId + "playTimeInSeconds : " + PlayTimeTracker.getPlayTime());
            }
            // Updated on every attempt, suppressed ones included, so rapid repeats keep extending
            // the quiet window.
            lastPlayTime = elapsedRealtime;
        }
        // The activity finishes whether or not a callback is registered.
        finish();
    }

    private void preloadGameInfo() {
        if (!TextUtils.isEmpty(url)) {
            String preloadJson = "";
            Log.d("h5gamepage", "preloadJson : " + preloadJson);
            if (preloadJson.isEmpty()) {
                return;
            }

            try {
                List<PreloadConfig> preloadConfigs = new Gson().fromJson(preloadJson, new TypeToken<List<PreloadConfig>>
                        () {
                }.getType());
                if (preloadConfigs == null || preloadConfigs.isEmpty()) {
                    return;
                }

                for (PreloadConfig config : preloadConfigs) {
                    if (url.contains(config.getGameName())) {
                        matchedGameInfo = config;
                        break;
                    }
                }
            } catch (Exception e) {
                Log.d("h5gamepage", "InitDate : " + e.getMessage());
            }
        }

    }

    /**
     * Showing starts a new time-based percentage animation; hiding cancels it and drops the
     * reference so a later show starts from zero.
     */
    public void showLoading(boolean show) {
        if (show) {
            loadingLayout.setVisibility(View.VISIBLE);
            progressBar.showProgress();
            // 显示文字进度
            processText.setVisibility(View.VISIBLE);
            // 启动进度动画
            startProgressAnimation();
        } else {
            loadingLayout.setVisibility(View.GONE);
            progressBar.hideProgress();
            processText.setVisibility(View.GONE);
            // 停止动画
            if (progressAnimator != null) {
                progressAnimator.cancel();
                progressAnimator = null;
            }
        }
    }
    /**
     * 开始进度动画
     * */
    private void startProgressAnimation() {
        // 创建一个从0到100的动画
        progressAnimator = ValueAnimator.ofInt(0, 100);
        // The label follows elapsed time, not real load progress. With this interpolator it reads
        // 14% at 1.5 s, 50% at 3 s and 100% at 6 s, and it stays at 100% if the page is still
        // loading.
        progressAnimator.setDuration(6000); // 6秒完成
        progressAnimator.setInterpolator(new AccelerateDecelerateInterpolator()); // 先加速后减速

        // 添加更新监听器
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int progress = (Integer) animation.getAnimatedValue();
                // 更新文本显示
                processText.setText(progress + "%");
            }
        });

        progressAnimator.start();
    }

    public void setErrorVisible(boolean visible) {
        if (visible) {
            refreshNotifyLayout.setVisibility(View.VISIBLE);
        } else {
            refreshNotifyLayout.setVisibility(View.GONE);
        }
    }
    
    /**
     * Cancels any running animation before loadGameUrl starts a new one through showLoading. Does
     * nothing once releaseWebView has cleared the WebView.
     */
    private void reloadGame() {
        if (webView != null) {
            // 停止动画
            if (progressAnimator != null) {
                progressAnimator.cancel();
                progressAnimator = null;
            }
            needsLoad = false;
            loadGameUrl();
        }
    }

    /**
     * Resets the screen to the loading state with the error panel hidden, then loads url; webView
     * must be non-null.
     */
    private void loadGameUrl() {
        showLoading(true);
        setErrorVisible(false);
        Log.d("h5gamepage", "reload mUrl: " + url);
        webView.loadUrl(url);
    }

    @Override
    protected void onCreate(@android.support.annotation.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    protected void onResume() {
        super.onResume();

        Log.d("h5gamepage", "onResume");
        resumed = true;

        // reloadRewardTimer runs on the first resume, after a URL change, or on any resume not
        // flagged by showRewardVideo. For example, returning from a reward video on the same URL
        // skips it once, because needReload is then true.
        if (TextUtils.isEmpty(lastUrl) || !lastUrl.equals(url) || !needReload) {
            Log.d("h5gamepage", "需要重新加载红包计时: " + url);
            reloadRewardTimer();
            lastUrl = url;
        }
        // Cleared every time, so only the resume right after a reward video is skipped.
        needReload = false;

        setFullScreen();

        // 沉浸式模式
        DeviceUtil.enableImmersiveMode(this);

        // Tells the page it is visible; onPause sends onActivityHide as the counterpart.
        runJs("javascript:onActivityShow()", null);
    }

    private void reloadRewardTimer() {
        
    }

    private void setFullScreen() {
        // 阻止显示通知栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private Boolean canHide() {
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();

        resumed = false;

        Log.d("h5gamepage", "onPause");

        if (canHide()) {
        }

        runJs("javascript:onActivityHide()", null);
    }

    @Override
    protected void onDestroy() {
        resumed = false;

        Log.d("h5gamepage", "onDestroy");

        // The WebView is destroyed and nulled before the other teardown steps.
        releaseWebView();

        if (progressAnimator != null) {
            progressAnimator.cancel();
            progressAnimator = null;
        }

        stopGameLoader();

        // A reward video still pending at teardown has its SDK activity cleared, the same as on a
        // home press.
        checkRewardVideoPlay();

        super.onDestroy();
    }

    private void checkRewardVideoPlay() {
        Log.d("TTReward", "checkRewardVideoPlay");
        if (rewardPending) {
            TTAdUtils.clearTTRewardActivity(AppGlobals.getApplication());
        }
    }

    private void releaseWebView() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }
    // 头条
    public void initAdLoader() {
        try {
            // Gets a TTAdNative through if__6 bound to this activity. An exception is only printed
            // and leaves adLoader null, and the load methods then retry.
            adLoader = TTAdSdk.getAdManager().if__6(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The first call only constructs the FullScreenVideoAd with the pool's banner ID; later calls
     * ask the same instance to load again. An empty ID skips both.
     */
    public void loadFeedAd() {
        String feedId = CmAdDataPool.getBannerId();
        if (feedId == null || feedId.isEmpty()) {
            return;
        }
        if (null == feedAd) {
            feedAd = new FullScreenVideoAd(this, feedId);
        } else {
            feedAd.loadAd();
        }
    }

    /**
     * Shows the fallback video if one was ever created; otherwise it shows a toast saying no ad is
     * available.
     */
    public void showFeedAd() {
        if (feedAd != null) {
            feedAd.showAd();
        } else {
            Toast.makeText(this,"暂无广告",Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns whether a cached reward video was shown. With none cached, it starts a load, tries
     * the full-screen fallback and returns false. With one cached, it reports event 30, shows the
     * ad, and flags needReload and rewardPending for the resume and teardown logic. It then drops
     * the used ad and preloads the next.
     */
    public boolean showRewardVideo() {
        boolean play = true;
        if (rewardVideoAdObj == null) {
            loadRewardVideo();
            showFeedAd();
            play = false;
        } else {
            reportRewardEvent((byte) 30);
            rewardVideoAdObj.showRewardVideoAd(this);
            setNeedReload(true);
            setRewardPending(true);

            rewardVideoAdObj = null;
            loadRewardVideo();
        }
        return play;
    }
    
    public void loadRewardVideo() {
        Log.d("h5gamepage", "loadTTRewardAd mRewardVideoADId: " + rewardVideoId);
        // 视频广告简单校验下
        if (TextUtils.isEmpty(rewardVideoId)){
            // Without a reward video ID, the full-screen fallback is loaded instead.
            loadFeedAd();
            return;
        }

        // Built lazily and reused for every retry and reload until onNewIntent clears it.
        if (rewardVideoSlot == null) {
            Log.d("h5gamepage", "loadTTRewardAd init ad slot and mRewardVideoADId: " + rewardVideoId);
            rewardVideoSlot = new AdSlot.Builder()
                    .setCodeId(rewardVideoId) // 广告位 id
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(1080, 1920) // 视频画面的尺寸，单位像素
                    .if__2("增加玩游戏次数") // 激励平台 发奖的奖励名称
                    .if__3(1) // 激励平台 发奖给用户的奖励数量
                    .int_("")
                    .for_("")
                    .for__2(1)
                    .build();
        }

        // A failed initAdLoader is retried here; if it fails again, the request is skipped
        // silently.
        if (adLoader == null) {
            initAdLoader();
        }

        if (adLoader != null) {
            adLoader.do__10(rewardVideoSlot, new TTAdNative.RewardVideoAdListener() {
                @Override
                public void onError(int code, String message) {
                    Log.e("h5gamepage", "loadTTRewardAd onError mTryAdTime: " + rewardRetryCount + " code: " + code
                            + " message: "
                            + message);
                    // Allows five retries after the first failure, six requests in all: counts 0
                    // to 4 retry, and the sixth error resets the count, loads the full-screen
                    // fallback and reports event 21.
                    if (rewardRetryCount < 5) {
                        rewardRetryCount++;
                        loadRewardVideo();
                    } else {
                        Log.d("h5gamepage", "rewardVideoAd onError");
                        rewardRetryCount = 0;
                        loadFeedAd();
                        reportRewardEvent((byte) 21);
                    }
                }

                @Override
                public void onRewardVideoCached() {
                    Log.d("h5gamepage", "loadTTRewardAd onRewardVideoCached");
                }

                @Override
                public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                    // A successful load resets the retry count and caches the ad for
                    // showRewardVideo and hasRewardVideo; its listener reports each playback stage
                    // under its own event code.
                    rewardRetryCount = 0;
                    Log.d("h5gamepage", "loadTTRewardAd onRewardVideoAdLoad");
                    rewardVideoAdObj = ad;
                    rewardVideoAdObj.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                        @Override
                        public void onAdShow() {
                            Log.d("h5gamepage", "rewardVideoAd show mRewardVideoADId: " + rewardVideoId);
                            reportRewardEvent((byte) 1);
                        }
                        @Override
                        public void onAdVideoBarClick() {
                            Log.d("h5gamepage", "rewardVideoAd onAdVideoBarClick");
                            reportRewardEvent((byte) 2);
                        }

                        @Override
                        public void onAdClose() {
                            Log.d("h5gamepage", "rewardVideoAd onAdClose");
                            reportRewardEvent((byte) 20);
                            onRewardVideoClosed();
                        }
                        @Override
                        public void onVideoComplete() {
                            Log.d("h5gamepage", "loadTTRewardAd onVideoComplete");
                            reportRewardEvent((byte) 22);
                        }
                        @Override
                        public void onVideoError() {
                            Log.d("h5gamepage", "loadTTRewardAd onVideoError");
                        }
                        @Override
                        public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                            Log.d("h5gamepage", "loadTTRewardAd onRewardVerify verify: " + rewardVerify + " amount: " + rewardAmount + " name: " + rewardName);
                            reportRewardEvent((byte) 23);
                        }
                    });
                }
            });
        }
    }
    
    /**
     * Tells the page the ad finished and clears rewardPending, so a later home press or onDestroy
     * no longer clears the SDK reward activity.
     */
    public void onRewardVideoClosed() {
        runJs("javascript:onAdShowSuccess()", null);
        setRewardPending(false);
    }

    /**
     * 上报自有激励视频事件
     * @param actionType 事件类型
     */
    public void reportRewardEvent(byte actionType) {
        // Reports through AdActionReport with callbackId in two argument positions and
        // rewardVideoId as the ad ID; callbackId is null unless setCallbackId has run.
        new AdActionReport().report(callbackId, rewardVideoId, "", actionType, "游戏激励视频", callbackId, "激励视频", "今日头条");
    }

    /**
     * 上报banner事件
     * @param actionType 事件类型
     */
    public void reportBannerEvent(byte actionType) {
        // Same report shape as the reward events, but with bannerId as the ad ID.
        new AdActionReport().report(callbackId, bannerId, "", actionType, "H5游戏banner", callbackId, "Banner", "今日头条");
    }

    private void showBannerView() {
        if (bannerAd == null) {
            return;
        }
        // Old banner views are removed first, so repeated refreshes show one banner rather than a
        // stack.
        bannerContainer.removeAllViews();
        bannerContainer.addView(bannerAd.do__3());
        bannerContainer.setVisibility(View.VISIBLE);

        // The two listener callbacks report banner events 2 and 1, matching the click and show
        // labels in their logs.
        bannerAd.do__4(new TTBannerAd.BannerInteractionListener() {
            @Override
            public void do__2(View view, int i) {
                Log.d("h5gamepage", "showBannerView onAdClicked");
                reportBannerEvent((byte) 2);
            }

            @Override
            public void if__2(View view, int i) {
                Log.d("h5gamepage", "showBannerView onAdShow");
                reportBannerEvent((byte) 1);
            }
        });

        // Choosing a dislike reason empties the container but leaves it visible; cancelling
        // changes nothing.
        bannerAd.do__6(new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void do__3(int i, String message) {
                Log.d("h5gamepage", "showBannerView setShowDislikeIcon onSelected: " + message);
                bannerContainer.removeAllViews();
            }

            @Override
            public void do__2() {
                Log.d("h5gamepage", "showBannerView setShowDislikeIcon cancel");
            }
        });
    }

    private void loadBannerAd() {
        Log.d("h5gamepage", "loadBannerAd mBannerADId: " + bannerId);
        if (TextUtils.isEmpty(bannerId)) {
            return;
        }
        // The slot is 600×150 and built once; bannerId is fixed in initData, so the slot is never
        // rebuilt.
        if (bannerSlot == null) {
            Log.d("h5gamepage", "loadBannerAd init ad slot and mBannerADId: " + bannerId);
            bannerSlot = new AdSlot.Builder()
                    .setCodeId(bannerId)
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(600, 150)
                    .build();
        }

        if (this.adLoader == null) {
            initAdLoader();
        }
        if (this.adLoader != null) {
            // A loaded banner is only cached here. It appears on the next refreshBannerIfResumed,
            // which shows the cached banner and then fetches its replacement.
            this.adLoader.do__6(this.bannerSlot, new TTAdNative.BannerAdListener() {
                @Override
                public void do__2(int code, String message) {
                    Log.e("h5gamepage", "loadBannerAd onError code: " + code + " message: " + message);
                    // Allows three retries after the first error, four requests in all; the last
                    // failure resets the count and drops any cached banner.
                    if (bannerRetryCount < 3) {
                        bannerRetryCount++;
                        loadBannerAd();
                    } else {
                        bannerRetryCount = 0;
                        bannerAd = null;
                        Log.d("h5gamepage", "loadBannerAd loadBannerAd onError");
                    }
                }

                @Override
                public void do__3(TTBannerAd ad) {
                    Log.d("h5gamepage", "loadBannerAd onBannerAdLoad");
                    bannerAd = ad;
                    bannerLoaded = true;
                }
            });
        }
    }

    /**
     * Every call into the page goes through H5WebViewClient.evaluateJs with the current WebView;
     * callers pass a null callback when the result is unused.
     */
    public void runJs(@NonNull String js, @Nullable ValueCallback callback) {
        H5WebViewClient.evaluateJs(webView, js, callback);
    }

    public boolean hasRewardVideo() {
        if (null == rewardVideoAdObj) {
            return false;
        }
        return true;
    }

    public Handler getHandler() {
        return handler;
    }

    public WebView getWebView() {
        return webView;
    }

    public String getCallbackId() {
        return callbackId;
    }

    /**
     * Assigning the callback ID while the activity is not resumed finishes it; only a resumed
     * activity keeps running with the new ID.
     */
    public void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
        if (!resumed) {
            finish();
        }
    }

    public String getGameId() {
        return gameId;
    }

    public void setRewardPending(boolean rewardPending) {
        this.rewardPending = rewardPending;
    }

    public void setNeedReload(boolean needReload) {
        this.needReload = needReload;
    }
    
    public String getH5GameVersion() {
        return h5GameVersion;
    }

    public RefreshNotifyView getRefreshNotifyView() {
        return refreshNotifyView;
    }

    public String getGameName() {
        return gameName;
    }

    public boolean isHalted() {
        return halted;
    }

    public void setHalted(boolean halted) {
        this.halted = halted;
    }

    public void setNeedsLoad(boolean needsLoad) {
        this.needsLoad = needsLoad;
    }

    public PreloadConfig getMatchedGameInfo() {
        return matchedGameInfo;
    }

    /**
     * Ignored unless the activity is resumed. The posted task shows the banner cached by the
     * previous load, if any, then requests the next one, so each refresh displays the ad fetched
     * one refresh earlier.
     */
    public void refreshBannerIfResumed() {
        if (resumed) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (bannerAd != null) {
                        showBannerView();
                    }
                    loadBannerAd();
                }
            });
        }
    }

    /**
     * Posted to the handler so callers on other threads can hide the container; the banner view
     * itself stays attached.
     */
    public void hideBanner() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                bannerContainer.setVisibility(View.GONE);
            }
        });
    }

    public void reloadBanner() {
        loadBannerAd();
    }

    /**
     * Needs a non-empty interaction position ID. On the UI thread the card is created once inside
     * image_ad_root with the game's IDs and delays, then pointed at the position ID on every call;
     * errors from that update are only printed.
     */
    public void showInteractionAd() {
        if (interactionPosId == null || interactionPosId.isEmpty()) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d("h5gamepage", "setInteractionPosId data: ");
                if (imageAd == null) {
                    ViewGroup viewGroup = (ViewGroup) H5GameActivity.this.findViewById(R.id.image_ad_root);
                    imageAd = new InteractionAdCard(viewGroup, H5GameActivity.this, H5GameActivity.this.gameId, H5GameActivity.this.callbackId, H5GameActivity.this.firstInteractionDelay, H5GameActivity.this.dailyDelay);
                }
                try {
                    imageAd.updatePosId(interactionPosId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Runs the card's destroy on the UI thread, and does nothing if no card was ever created.
     */
    public void destroyInteractionAd() {
        if (imageAd != null) {
            try {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        imageAd.destroy(H5GameActivity.this);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * If every required phone permission is granted, it reports event 33, tells the page
     * onAdShowSuccess right away and preloads a reward video. Otherwise it reports 31 and asks for
     * the missing permissions.
     */
    public void checkPlayAd() {
        List<String> permissions = PermissionUtil.getMissingPhonePermissions(context);
        if (permissions == null || permissions.size() == 0) {
            reportRewardEvent((byte) 33);
            runJs("javascript:onAdShowSuccess()", null);
            loadRewardVideo();
        } else {
            reportRewardEvent((byte) 31);
            GameDataStore.requestPermissions(context, permissions);
        }
    }

    /**
     * Back first dismisses a showing interaction card; only when none is shown does it report play
     * time and exit. Returning true in both cases keeps the default back handling from also
     * running.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (imageAd == null || !imageAd.dismissIfShown()) {
                PlayTimeTracker.reportNow();
                exitGame();
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * 获取游戏类型
     *
     * @return 游戏类型
     */
    public String getGameType() {
        return gameType;
    }

    boolean isBannerLoaded() {
        return bannerLoaded;
    }

    String getUrl() {
        return url;
    }

    /**
     * Reflects haveSetState from the launch Intent or the latest new-URL Intent, and is false when
     * that extra is absent.
     */
    public boolean isHaveSetState() {
        return hasGameState;
    }
}
