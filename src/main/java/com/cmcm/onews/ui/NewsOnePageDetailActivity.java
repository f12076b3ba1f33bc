/*
 * Shows one news article in a detail fragment, or an error view when offline and the article has
 * nothing to render. start and startRelated put the news, scenario and origin extras into the
 * Intent, and onCreate reads them back. onCreate then binds the views, calls loadData, which
 * either shows the error layout or commits the fragment, and sets up the toast. logMessage routes
 * incoming events to the action bar animation, URL opening and error layouts, and passes any other
 * event to the fragment. onResume stamps the resume time, and onPause turns the time since then
 * into a dwell report.
 */
package com.cmcm.onews.ui;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cmcm.onews.analytics.builder.NewsDetailsReport;
import com.cmcm.onews.event.Event;
import com.cmcm.onews.event.NewsRefreshEvent;
import com.cmcm.onews.event.OpenBrowserEvent;
import com.cmcm.onews.event.WebViewScrollEvent;
import com.cmcm.onews.event.WebViewUrlEvent;
import com.cmcm.onews.fragment.NewsOnePageDetailFragment;
import com.cmcm.onews.model.ONews;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.visitor.Dispatcher2;
import com.cmcm.onews.event.report.DetailStayEvent;
import com.cmcm.onews.event.report.ReferDwellEvent;
import com.cmcm.onews.sdk.NewsUiManager;
import com.cmcm.onews.sdk.ONewsSdk;
import com.cmcm.onews.sdk.R;
import com.cmcm.onews.sdk.SdkLogger;
import com.cmcm.onews.storage.NewsDataManager;
import com.cmcm.onews.ui.widget.NewsDetailActivityErrView;
import com.cmcm.onews.util.NetworkUtils;

public class NewsOnePageDetailActivity extends NewsBaseActivity implements View.OnClickListener, NewsOnePageDetailFragment.ReadProgressListener {

    /**
     * Whether the action bar is at its resting position. animateActionBar flips it, so each
     * direction animates once until the opposite code arrives.
     */
    private boolean actionBarVisible = true;
    /**
     * Scroll codes from WebViewScrollEvent. In animateActionBar, TOP_BAR_SHOW slides the bar up by
     * its height and TOP_BAR_HIDE slides it back to 0.
     */
    public static final byte TOP_BAR_SHOW = 1;
    public static final byte TOP_BAR_HIDE = 2;
    private RelativeLayout guideContainer;

    /**
     * Compared with news.action() in loadData: when offline, an article with this action is
     * treated as having no displayable body.
     */
    public static final String ACTION_SPECIAL = "0x08";

    /**
     * Returns without launching if any of the three arguments is null. A context that is not an
     * Activity needs FLAG_ACTIVITY_NEW_TASK to start an activity. The caller's flags are added on
     * top, and the finish listener gets the same Intent after the launch.
     */
    public static void start(Context context, ONews news, ONewsScenario scenario, int from, int flag) {
        if (context == null || news == null || scenario == null) {
            return;
        }
        Intent intent = new Intent(context, NewsOnePageDetailActivity.class);
        intent.putExtra(":news", news);
        intent.putExtra(":scenario", scenario);
        intent.putExtra(":from", from);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.addFlags(flag);
        context.startActivity(intent);
        NewsUiManager.DEFAULT_INSTANCE.getFinishListener().onNewsStart(intent);
    }

    /**
     * Opens a related article as a new detail page with from set to 2, then finishes this page. It
     * returns early when news or scenario is null or the related id is empty. A failed launch is
     * only printed, and finish() still runs.
     */
    public void startRelated(ONews news, ONewsScenario scenario, String relatedContentid, String upack) {
        if (news == null || scenario == null || TextUtils.isEmpty(relatedContentid)) {
            return;
        }
        try {
            Intent intent = new Intent(ONewsSdk.INSTANCE.getContext(), NewsOnePageDetailActivity.class);
            intent.putExtra(":news", news);
            intent.putExtra(":scenario", scenario);
            intent.putExtra(":related_contentid", relatedContentid);
            intent.putExtra(":related_upack", upack);
            intent.putExtra(":from", 2);
            // The current Intent's flags are carried over only when the UI manager has non-zero
            // flags of its own, which are added as well.
            if (NewsUiManager.DEFAULT_INSTANCE.getFlags() != 0) {
                intent.addFlags(getIntent().getFlags());
                intent.addFlags(NewsUiManager.DEFAULT_INSTANCE.getFlags());
            }
            startActivity(intent);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        finish();
        // A custom transition is used only when a display config exists and both animation ids are
        // 0 or more. A negative id keeps the default transition.
        if (NewsUiManager.DEFAULT_INSTANCE.getDisplayConfig() != null
                && NewsUiManager.DEFAULT_INSTANCE.getDisplayConfig().getEnterAnim() >= 0
                && NewsUiManager.DEFAULT_INSTANCE.getDisplayConfig().getExitAnim() >= 0) {
            overridePendingTransition(NewsUiManager.DEFAULT_INSTANCE.getDisplayConfig().getEnterAnim(), NewsUiManager.DEFAULT_INSTANCE.getDisplayConfig().getExitAnim());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent == null) {
            finish();
        }
        if (intent != null) {
            // For a normal open, missing extras default to from 1 and related_from 0, and the
            // related strings stay null.
            fromType = intent.getIntExtra(":from", 1);
            scenario = intent.getParcelableExtra(":scenario");
            news = (ONews) intent.getSerializableExtra(":news");
            relatedContentId = intent.getStringExtra(":related_contentid");
            relatedUpack = intent.getStringExtra(":related_upack");
            relatedFrom = intent.getIntExtra(":related_from", 0);
            if (news == null || scenario == null) {
                finish();
            }
        }
        // The layout must be set before initViews and initToast look up their views, and loadData
        // needs errView and contentContainer bound.
        setContentView(R.layout.onews__activity_onepage_detail);
        initViews();
        loadData(false);
        initToast();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    private void initViews() {
        fragmentManager = getSupportFragmentManager();
        actionBarLayout = (RelativeLayout) findViewById(R.id.rl_actionbar);
        rootLayout = (RelativeLayout) findViewById(R.id.root);
        contentContainer = (FrameLayout) findViewById(R.id.content_fragment);
        errView = (NewsDetailActivityErrView) findViewById(R.id.detail_err_view);
        errView.setContentIdErrBackBtnListener(errBackListener);
        errView.setNewsRefreshBtnListener(refreshListener);
        guideContainer = (RelativeLayout) findViewById(R.id.layout_guide_container);

        View back = findViewById(R.id.back_tv);
        back.setOnClickListener(this);
    }

    /**
     * The no-network path is taken only when there is no connection and the article cannot be
     * shown offline, meaning its action equals ACTION_SPECIAL or its body is empty. That path
     * reports action code 99. With waiting true (the refresh button), a loading state shows for
     * 500 ms before hideLoading switches to the no-network state. With waiting false, the
     * no-network layout appears at once. Otherwise the fragment is shown.
     */
    private void loadData(boolean waiting) {
        if ((!NetworkUtils.isAnyNetworkConnected(this))
                && (NewsOnePageDetailActivity.ACTION_SPECIAL.equals(news.action()) || TextUtils.isEmpty(news.body()))) {
            new NewsDetailsReport().setSource(NewsDetailsReport.toTypeCode(scenario.getStringValue())).setAction((byte) 99).reportAsync();
            errView.setVisibility(View.VISIBLE);
            if (waiting) {
                showLoading();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                    }
                }, 500);
            } else {
                errView.setNoNetLayoutDisplay(true);
                contentContainer.setVisibility(View.GONE);
            }
        } else {
            contentContainer.setVisibility(View.VISIBLE);
            errView.setNoNetLayoutDisplay(false);
            showFragment();
        }
    }

    private View.OnClickListener errBackListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            exitPage();
        }
    };

    /**
     * Passes true so a retry shows a short loading state before the result.
     */
    private View.OnClickListener refreshListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            loadData(true);
        }
    };

    /**
     * Each call builds a new fragment and replaces whatever is in content_fragment, so a
     * successful retry never stacks two fragments.
     */
    void showFragment() {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        detailFragment = NewsOnePageDetailFragment.newInstance(news, scenario, fromType, relatedContentId, relatedUpack);
        detailFragment.setProgressListener(this);
        transaction.replace(R.id.content_fragment, detailFragment, NewsOnePageDetailFragment.class.getSimpleName());
        transaction.commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != detailFragment) {
            detailFragment = null;
        }
    }

    /**
     * Runs after the base activity has handled the event, and does nothing once the activity is
     * finishing. A refresh event shows the content-id error layout when connected, or the
     * no-network layout otherwise, and hides the content.
     */
    @Override
    protected void logMessage(Event logEvent) {
        super.logMessage(logEvent);
        if (isFinishing()) {
            return;
        }
        if (logEvent instanceof WebViewScrollEvent) {
            if (detailFragment != null) {
                NewsOnePageDetailFragment currentFragment = detailFragment;
                // The event's scrollY is narrowed to a byte and used as the bar code. Values other
                // than 1 or 2 match no case and change nothing.
                animateActionBar(currentFragment.getScrollView(), (byte) ((WebViewScrollEvent) logEvent).getScrollY());
            }
            return;
        }

        if (logEvent instanceof OpenBrowserEvent) {
            openUrl(((OpenBrowserEvent) logEvent).getUrl());
            return;
        }
        if (logEvent instanceof NewsRefreshEvent) {
            if (NetworkUtils.isAnyNetworkConnected(this)) {
                errView.setContentIdErrLayoutDisplay(true);
            } else {
                errView.setNoNetLayoutDisplay(true);
            }
            contentContainer.setVisibility(View.GONE);
            SdkLogger.w("注意：收到一个错误Contentid");
            return;
        }

        if (logEvent instanceof WebViewUrlEvent) {
            String url = ((WebViewUrlEvent) logEvent).getUrl();
            // The dedicated browser activity is tried first. openUrl runs only if that activity
            // cannot be resolved.
            if (!openInBrowser(url)) openUrl(url);
            return;
        }
        if (detailFragment != null) {
            detailFragment.dispatchEvent(logEvent);
        }
    }

    private void showLoading() {
        errView.showLoadingState();
    }

    private void hideLoading() {
        errView.showNoNetState();
        contentContainer.setVisibility(View.GONE);
    }

    /**
     * An empty url shows a toast instead of launching anything. A url matched by filterText is
     * dropped without notice. If no app handles the view intent, the exception is only printed.
     */
    public void openUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            showToastOnUiThread(getString(R.string.onews_sdk_list_empty_r1));
        } else {
            if (NewsUiManager.DEFAULT_INSTANCE.filterText(url)) return;
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static final String BROWSER_PACKAGE = "com.drarivik.browser_fast";
    private static final String BROWSER_ACTIVITY = "com.drarivik.browser.screen.BrowserActivity";

    /**
     * Targets one browser activity by explicit package and class name. It launches it and returns
     * true only if the package manager resolves it, so the caller can fall back on false.
     */
    private boolean openInBrowser(String url) {

        if (!TextUtils.isEmpty(url)) {
            Intent browser = new Intent();
            browser.setAction(Intent.ACTION_VIEW);
            browser.setClassName(BROWSER_PACKAGE, BROWSER_ACTIVITY);
            browser.setData(Uri.parse(url));

            if (getPackageManager().resolveActivity(browser,
                    PackageManager.MATCH_DEFAULT_ONLY) != null) {
                startActivity(browser);
                return true;
            }
        }

        return false;
    }

    /**
     * Animates translationY over 300 ms between 0 and minus the bar's current height. Example with
     * a 120 px bar: TOP_BAR_SHOW while visible animates 0 to -120 and marks the bar hidden, and
     * TOP_BAR_HIDE then animates -120 back to 0.
     */
    public void animateActionBar(View scrollView, byte type) {
        if (scrollView == null || actionBarLayout == null) {
            return;
        }
        ObjectAnimator objectAnimator = null;
        float[] array_Y = new float[2];
        RelativeLayout view = actionBarLayout;
        switch (type) {
            case TOP_BAR_SHOW:
                if (actionBarVisible) {
                    array_Y[0] = 0;
                    array_Y[1] = -actionBarLayout.getHeight();
                    actionBarVisible = false;
                    objectAnimator = ObjectAnimator.ofFloat(view, "translationY", array_Y);
                    objectAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                    objectAnimator.setDuration(300);
                    objectAnimator.start();
                }
                break;
            case TOP_BAR_HIDE:
                if (!actionBarVisible) {
                    array_Y[0] = -actionBarLayout.getHeight();
                    array_Y[1] = 0;
                    actionBarVisible = true;
                    objectAnimator = ObjectAnimator.ofFloat(view, "translationY", array_Y);
                    objectAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                    objectAnimator.setDuration(300);
                    objectAnimator.start();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public static boolean hasReturned;

    @Override
    protected void onResume() {
        super.onResume();
        // Start point for reportDuration and readFragmentPair. elapsedRealtime is not affected by
        // wall-clock changes.
        resumeTimeMs = SystemClock.elapsedRealtime();
        hasReturned = false;
        NewsUiManager.DEFAULT_INSTANCE.getFinishListener().onNewsResume(this);
    }

    @Override
    public void onBackPressed() {
        // super already finishes the activity; exitPage adds the exit report with action 4.
        super.onBackPressed();
        exitPage();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Reports the dwell time for this visible period. If the fragment has rewards enabled, it
        // also adds the helper's elapsed seconds to accumulatedCount and resets the helper for the
        // next visit.
        reportDuration();
        if (null != detailFragment && detailFragment.isRewardEnabled() && null != reportHelper && null != news && null != scenario) {
            accumulatedCount += reportHelper.getElapsedSeconds();
            reportHelper.reset();
        }
        guideContainer.removeAllViews();
    }

    /**
     * Stay time is whole seconds since onResume, truncated, so 2,900 ms gives "2". A related open
     * (fromType 2) sends a ReferDwellEvent with the related id and upack. Any other open sends a
     * DetailStayEvent with the upack from the scenario's stored header.
     */
    private void reportDuration() {
        long stayTimeS = (SystemClock.elapsedRealtime() - resumeTimeMs) / 1000;
        String stayTimeString = String.valueOf(stayTimeS);
        if (fromType == 2) {
            Dispatcher2.getInstance().accept(new ReferDwellEvent(scenario, news, relatedContentId, relatedUpack, stayTimeString));
        } else {
            String upack = NewsDataManager.getInstance().getHeader(scenario).upack();
            Dispatcher2.getInstance().accept(new DetailStayEvent(scenario, news, stayTimeString, upack));
        }
    }

    private NewsDetailActivityErrView errView;

    /**
     * Sends action code 4 with the content id, or an empty id when news is null, and then
     * finishes.
     */
    private void exitPage() {
        new NewsDetailsReport().setSource(NewsDetailsReport.toTypeCode(scenario.getStringValue()))
                .setAction((byte) 4).setContentId(news != null ? news.contentid() : "").reportAsync();
        finish();
    }

    private FragmentManager fragmentManager;
    private RelativeLayout actionBarLayout;
    private RelativeLayout rootLayout;
    private FrameLayout contentContainer;
    private NewsOnePageDetailFragment detailFragment;
    private ONews news;
    private ONewsScenario scenario;
    private String relatedContentId;
    private String relatedUpack;
    private long resumeTimeMs;

    // 1: opened normally, 2: opened from a related article
    public static int fromType = 1;

    public int relatedFrom = 0;

    /**
     * Runs only when at least one whole second has passed since resume. Any exception, including
     * one from a null fragment, is swallowed.
     */
    private void readFragmentPair(byte action) {
        long readTime = (SystemClock.elapsedRealtime() - resumeTimeMs) / 1000;
        if (readTime > 0) {
            try {
                String[] data = detailFragment.getTitleAndCategories();
                if (data != null) {
                    String title = data[0];
                    String categories = data[1];
                }
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Reward seconds summed across pauses in onPause.
     */
    private int accumulatedCount = 0;

    @Override
    public void onReadProgress() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_tv) {
            exitPage();
        }
    }

    /**
     * The five alpha keyframes are evenly spaced, so the toast stays fully opaque for three
     * quarters of the run and fades to 0 in the last quarter.
     */
    private void initToast() {
        toastLayout = (RelativeLayout) findViewById(R.id.news_toast_bottom);
        toastText = (TextView) findViewById(R.id.news_bottom_toast_text);
        toastAnimator = ObjectAnimator.ofFloat(toastLayout, "alpha",
                new float[]{1.0F, 1.0F, 1.0F, 1.0F, 0.0F});
    }

    /**
     * Posts the toast to the UI thread, so this method can be called from any thread.
     */
    public void showToastOnUiThread(final String message){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NewsOnePageDetailActivity.this.showToast(message);
            }
        });
    }

    public void setContentType(String contentType) {
        if (news != null){
            news.ctype(contentType);
        }
    }
}
