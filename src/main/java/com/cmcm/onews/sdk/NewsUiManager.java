/*
 * Enum singleton that sets up the news UI and routes article clicks to detail screens. init or
 * initSdkWithDefaults starts the SDK and its caches. openNews, openNewsFrom and openNewsType turn
 * an article's action into a type for dispatchNews, which consults an optional interceptor, starts
 * a web-view, one-page or browser screen, and marks the article read. setupViews builds the
 * channel tab strip and pager, which later calls reach through weak references. Listeners, flags
 * and visibility are fields shared on the single instance, and a locked activity list lets
 * finishAllActivities close the activities registered with addActivity.
 */
package com.cmcm.onews.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.UiThread;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.cm.gags.ShareListener;
import com.cm.gags.common.AppContext;
import com.cm.gags.common.log.Logger;
import com.cm.gags.util.ShareReporter;
import com.cm.olympic.util.BrowserLauncher;
import com.cmcm.onews.bitmapcache.CacheDirectory;
import com.cmcm.onews.bitmapcache.VolleyImageManager;
import com.cmcm.onews.fragment.NewsBaseFragment;
import com.cmcm.onews.fragment.NewsListFragment;
import com.cmcm.onews.fragment.NewsScrollListener;
import com.cmcm.onews.model.ONews;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.model.ONewsSupportAction;
import com.cmcm.onews.report.NewsCallback;
import com.cmcm.onews.service.LocalServiceSdk;
import com.cmcm.onews.ui.NewsOnePageDetailActivity;
import com.cmcm.onews.ui.NewsPageAdapter;
import com.cmcm.onews.ui.NewsViewPager;
import com.cmcm.onews.ui.NewsWebViewDetailActivity;
import com.cmcm.onews.ui.indicator.PagerSlidingTabStrip;
import com.cmcm.onews.util.BackgroundThread;
import com.cmcm.onews.util.SdkPreferences;
import com.cmcm.toupai.protocol.model.ChannelVideoInfo;
import com.cmcm.toupai.report.ReportMan;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public enum NewsUiManager {
    @Deprecated
    INSTAMCE;

    /**
     * Broadcast action sent by sendVisibleChanged; receivers read the boolean extra stored under
     * VISIBLE_CHANGED_PARAM.
     */
    public static final String ACTION_VISIBLE_CHANGED = "NEWS_UI_VISIBLE_CHANGED";
    public static final String VISIBLE_CHANGED_PARAM = "NEWS_UI_VISIBLE_CHANGED_PARAM";


    /**
     * Action types routed by dispatchNews. Besides these two, 8 also opens the one-page screen and
     * 16 opens the system browser.
     */
    public static final int TYPE_WEB = 1;
    public static final int TYPE_ONE_PAGE = 2;

    /**
     * Refers to the same single constant, so both names share every field below.
     */
    public static final NewsUiManager DEFAULT_INSTANCE = INSTAMCE;

    private BundleCallback returnHandler;

    /**
     * Initializes the SDK, starts the log under the app's package name, then prepares caches. This
     * must run before methods that read ONewsSdk.INSTANCE.getContext(), such as sendVisibleChanged
     * and setupViews.
     */
    public NewsUiManager init(Context context) {
        ONewsSdk.INSTANCE.initDefault(context);
        com.cm.gags.common.log.Logger.getInstance().start(context.getPackageName());
        prepareCaches(context);
        return this;
    }

    /**
     * Same as init, but goes through the SDK's initTest path and does not start the log.
     */
    public NewsUiManager initSdkWithDefaults(Context context) {
        ONewsSdk.INSTANCE.initTest(context);
        prepareCaches(context);
        return this;
    }

    public ShareListener getGagsConfig() {
        return ShareReporter.getInstance();
    }


    /**
     * Uses the SDK context, so init must have run first.
     */
    public void sendVisibleChanged(boolean visible) {
        Intent intent = new Intent(ACTION_VISIBLE_CHANGED);
        intent.putExtra(NewsUiManager.VISIBLE_CHANGED_PARAM, visible);
        ONewsSdk.INSTANCE.getContext().sendBroadcast(intent);
    }


    /**
     * The image loader context and the "news_v3" cache folder are set on the calling thread. The
     * two SDK reads run later on the background thread, and only if the SDK reports ready at this
     * moment; the second also requires product id "1".
     */
    private void prepareCaches(final Context context) {
        VolleyImageManager.setContext(context);
        CacheDirectory.init(context, "news_v3");
        if (ONewsSdk.INSTANCE.isReady()) {
            BackgroundThread.post(new Runnable() {
                @Override
                public void run() {
                    ONewsSdk.INSTANCE.loadTimeOutConfig();
                }
            });
        }

        if (ONewsSdk.INSTANCE.isReady() && "1".equals(ONewsSdk.INSTANCE.getProductId())) {
            BackgroundThread.post(new Runnable() {
                @Override
                public void run() {
                    // The runnable captured context, so the preference is written through the
                    // context passed to init.
                    String scenario = ONewsSdk.INSTANCE.getServerKey();
                    SdkPreferences.getInstance(context).setServerScenario(scenario);
                }
            });
        }
    }


    /**
     * Returns false instead of throwing on any failure: a null article or action, an action that
     * is not hex, or an exception inside dispatchNews. For example, action "0x10" parses to 16 and
     * opens the browser, while "2" parses to 2 and opens the one-page screen.
     */
    public boolean openNewsFrom(Context context, ONewsScenario scenario, ONews news, int from) {

        boolean ret = false;
        try {

            // the action is a hex number, with or without a "0x" prefix
            int type = news.action().startsWith("0x") ? Integer.parseInt(news.action().substring(2), 16) : Integer.parseInt(news.action(), 16);
            ret = dispatchNews(context, scenario, news, type, from);

        } catch (Exception e) {
            ret = false;
        }
        return ret;
    }

    public boolean openNews(Context context, ONewsScenario scenario, ONews news) {
        boolean ret = false;
        try {

            // Parses the action the same way as openNewsFrom, but passes the SDK timeout value in
            // the from argument.
            int type = news.action().startsWith("0x") ? Integer.parseInt(news.action().substring(2), 16) : Integer.parseInt(news.action(), 16);
            ret = dispatchNews(context, scenario, news, type, ONewsSdk.INSTANCE.getTimeout());

        } catch (Exception e) {
            ret = false;
        }
        return ret;
    }

    /**
     * Unlike the two methods above, there is no try block, so exceptions from dispatchNews reach
     * the caller.
     */
    public boolean openNewsType(Context context, ONewsScenario scenario, ONews news, int actionType) {
        return dispatchNews(context, scenario, news, actionType, ONewsSdk.INSTANCE.getTimeout());
    }

    /**
     * Optional hook checked first by dispatchNews. Null means every click follows the default
     * routing.
     */
    ClickInterceptor clickInterceptor = null;

    public NewsUiManager setClickInterceptor(ClickInterceptor listener) {
        this.clickInterceptor = listener;
        return this;
    }

    BackClickListener backClickListener = null;

    public NewsUiManager setBackClickListener(BackClickListener backClickListener) {
        this.backClickListener = backClickListener;
        return this;
    }

    public BackClickListener getBackClickListener() {
        return backClickListener;
    }

    private VideoOpenListener videoClickListener = null;


    public void setVideoClickListener(VideoOpenListener listener) {
        this.videoClickListener = listener;
    }

    public VideoOpenListener getVideoClickListener() {
        return videoClickListener;
    }


    private BitmapProvider bitmapProvider = null;

    public BitmapProvider getBitmapProvider() {
        return bitmapProvider;
    }

    public void setBitmapProvider(BitmapProvider bitmapProvider) {
        this.bitmapProvider = bitmapProvider;
    }


    TextFilter textFilter = null;

    public NewsUiManager setTextFilter(TextFilter textFilter) {
        this.textFilter = textFilter;
        return this;
    }

    /**
     * Returns false when no filter has been set.
     */
    public boolean filterText(String text) {
        if (textFilter != null) {
            return textFilter.accept(text);
        }
        return false;
    }

    /**
     * Intent flags OR-ed together by addFlags and never cleared. dispatchNews passes them to both
     * detail screens and adds them to the browser intent.
     */
    int flags = 0;

    public void addFlags(int flags) {
        this.flags |= flags;
    }


    public int getFlags() {
        return this.flags;
    }


    /**
     * Returns true when a screen was started or the interceptor took the click. Returns false for
     * an unknown type, or when type 1 or 16 has no original URL.
     */
    public boolean dispatchNews(Context context, ONewsScenario scenario, ONews news, int actionType, int from) {


        if (clickInterceptor != null) {

            // A true result ends the call here: nothing is started and the article is not marked
            // read.
            boolean nop = clickInterceptor.intercept(context, scenario, news, actionType, from);
            if (nop) {
                return  nop;
            }
        }


        switch (actionType) {
            case TYPE_WEB:
                if (TextUtils.isEmpty(news.originalurl())) {
                    return false;
                }

                NewsWebViewDetailActivity.startWithFlags(context, news, scenario,flags);
                break;
            case TYPE_ONE_PAGE:
                NewsOnePageDetailActivity.start(context, news, scenario, from, flags);
                break;
            case 8:
                NewsOnePageDetailActivity.start(context, news, scenario, from, flags);
                break;
            case 16:
                if (TextUtils.isEmpty(news.originalurl())) {
                    return false;
                }
                Uri uri = Uri.parse(news.originalurl());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(this.flags);
                // NEW_TASK is added on top of the caller's flags, so the browser intent can also
                // start from a non-Activity context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                BrowserLauncher.launchBrowser(intent);
                // DEFAULT_INSTANCE is this same constant, so this call reaches whatever listener
                // was registered, or the no-op default, which ignores it.
                DEFAULT_INSTANCE.getFinishListener().onDetailIntent(intent);
                break;
            default:
                return false;
        }

        // Reached only after a screen was started. The read flag is set on the object and the
        // store is updated once, so later opens of the same object skip the update.
        if (!news.isRead()) {
            news.isread(1);
            LocalServiceSdk.startUpdateRead(context, news.contentid(), scenario);
        }

        return true;
    }

    /**
     * Empty bodies; finishListener starts as this listener and returns to it on unregister.
     */
    DetailFinishListener noopFinishListener = new DetailFinishListener() {

        @Override
        public void onDetailIntent(Intent intent) {

        }

        @Override
        public void onDetailCreated(Activity activity) {

        }

        @Override
        public void onDetailDestroyed(Activity activity) {

        }
    };

    DetailFinishListener finishListener = noopFinishListener;

    public void registerONewsDetailAcitivityFinish(DetailFinishListener listener) {
        this.finishListener = listener;
    }

    /**
     * The argument is not compared, so any call restores the no-op listener, even if a different
     * listener was registered in between.
     */
    public void unregisterONewsDetailAcitivityFinish(DetailFinishListener listener) {
        this.finishListener = noopFinishListener;
    }

    public DetailFinishListener getFinishListener() {
        return this.finishListener;
    }


    LayoutSpec displayConfig = null;

    public NewsUiManager setDisplayConfig(LayoutSpec config) {
        this.displayConfig = config;
        return this;
    }

    public LayoutSpec getDisplayConfig() {
        return displayConfig;
    }


    /**
     * Activities registered by addActivity. Every read and write of the list happens under lock.
     */
    private List<Activity> activityStack = new ArrayList<Activity>();
    private Object lock = new Object();

    public void addActivity(Activity activity) {
        synchronized (lock) {
            // The list is emptied once it already holds three entries, so it never grows past
            // three. With A, B and C stored, adding D leaves only D. The contains check skips
            // duplicates.
            if (activityStack.size() > 2) {
                activityStack.clear();
            }
            if (!activityStack.contains(activity)) {

                activityStack.add(activity);
            }
        }
    }

    public void removeActivity(Activity activity) {
        synchronized (lock) {
            if (activityStack != null) {

                activityStack.remove(activity);
            }

        }
    }

    /**
     * Works on the page adapter built by setupViews, and does nothing before that call or after
     * releaseViews.
     */
    public void refreshList() {
        if (pageAdapter != null) {
            NewsBaseFragment fragment = pageAdapter.getCurrentFragment();
            if (fragment instanceof NewsListFragment) {
                ((NewsListFragment) fragment).clearAdapter();
            }
        }
    }

    public void finishAllActivities() {
        synchronized (lock) {
            if (activityStack == null || activityStack.isEmpty()) {
                return;
            }
            // Each finish runs in its own try, so one failure does not stop the rest. The list is
            // emptied afterwards.
            for (Activity activity : activityStack) {
                try {
                    activity.finish();
                } catch (Exception e) {

                }
            }
            activityStack.clear();

        }
    }


    /**
     * 30 seconds by default, stored for callers of getTimeoutMs.
     */
    private long timeoutMs = 30 * 1000;

    public NewsUiManager setTimeoutMs(long timeoutMs) {
        this.timeoutMs = timeoutMs;
        return this;
    }

    public long getTimeoutMs() {
        return this.timeoutMs;
    }

    private WebViewEvents videoOpenListener;

    public NewsUiManager setVideoOpenListener(WebViewEvents videoOpenListener) {
        this.videoOpenListener = videoOpenListener;
        return this;
    }

    public WebViewEvents getVideoOpenListener() {
        return videoOpenListener;
    }

    /**
     * 获得新闻渠道列表界面的intent
     */
    public Intent buildNewsIntent(Context context, ONewsScenario scenario, ONews news, String from_table, Bundle extra_data) {
        // Returns null when context or news is null, or when the action matches none of the
        // supported values 2, 8 and 1. Otherwise it returns an intent for the matching detail
        // screen, which is not started here.
        Intent intent = null;
        if (context == null || news == null) {
            SdkLogger.log("获取新闻列表页intent, 有空指针异常");
            return intent;
        }

        if (ONewsSupportAction.supportAction(2).equals(news.action())
                || ONewsSupportAction.supportAction(8).equals(news.action())) {
            intent = new Intent(context, NewsOnePageDetailActivity.class);
        } else if (ONewsSupportAction.supportAction(1).equals(news.action())) {
            intent = new Intent(context, NewsWebViewDetailActivity.class);
        } else {
            return intent;
        }

        // The extras carry the article, the scenario, the SDK timeout under ":from", and the
        // caller's table name and bundle.
        intent.putExtra(":news", news);
        intent.putExtra(":scenario", scenario);
        intent.putExtra(":from", ONewsSdk.INSTANCE.getTimeout());
        intent.putExtra(":tab_infoc_table", from_table);
        intent.putExtra(":tab_infoc_data", extra_data);

        // CLEAR_TOP and NEW_TASK are added only when the context is not an Activity.
        if (!(context instanceof Activity)) {
            // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a non-Activity
            // context; an Activity caller keeps its own task.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        return intent;

    }


    NewsCallback reportListener;

    public void setReportListener(NewsCallback callback) {
        reportListener = callback;
    }

    /**
     * The event is dropped when no listener has been set.
     */
    public void reportNews(long expo, ONews news, ONewsScenario scenario) {
        if (reportListener != null) {
            reportListener.onNewsEvent(expo, news, scenario);
        }
    }

    public void setReturnHandler(BundleCallback callback) {
        this.returnHandler = callback;
    }

    public BundleCallback getReturnHandler() {
        return this.returnHandler;
    }

    /**
     * Returns -1 when setupViews never ran, the pager was collected, the pager has no adapter, or
     * there is no first fragment. Otherwise it returns the first fragment's position, cast as a
     * NewsListFragment.
     */
    public int getCurrentListPosition() {
        int position;
        NewsViewPager pager = pagerRef == null ? null : (NewsViewPager) pagerRef.get();
        if (pager == null) {
            position = -1;
        } else {
            NewsPageAdapter adapter = (NewsPageAdapter) pager.getAdapter();
            if (adapter == null) {
                position = -1;
            } else {
                NewsListFragment fragment = (NewsListFragment) adapter.getFirstFragment();
                position = fragment == null ? -1 : fragment.getPosition();
            }
        }
        return position;
    }

    public interface TabViewProvider {
        View getTabView(ONewsScenario scenario);
    }

    public TabViewProvider tabViewProvider;

    /**
     * Must run before the tab and pager methods below. It inflates both layouts with no parent,
     * holds the tab strip and adapter strongly and the views through weak references, and links
     * the strip, pager and adapter together. Values given earlier to setTabHeight and
     * setTabAnimEnabled are applied here.
     */
    public void setupViews(
            FragmentManager fm) {

        // 给公共库设置Context
        AppContext.setContext(ONewsSdk.INSTANCE.getContext());
        // Here the log starts with an empty name, unlike in init, and ReportMan state is reset for
        // the new views.
        Logger.getInstance().start("");
        ReportMan.getInstance().reset();

        View v2 = LayoutInflater.from(ONewsSdk.INSTANCE.getContext()).inflate(R.layout.onews__tab_layout, null);
        tabStrip = (PagerSlidingTabStrip) v2.findViewById(R.id.news_sdk_indicator);

        tabLayoutRef = new WeakReference<>(v2);
        tabStripRef = new WeakReference<>(tabStrip);

        View v = LayoutInflater.from(ONewsSdk.INSTANCE.getContext()).inflate(R.layout.onews__viewpager_layout, null);
        NewsViewPager viewPager = (NewsViewPager) v.findViewById(R.id.news_sdk_viewpager);
        pageViewRef = new WeakReference<>(v);
        pagerRef = new WeakReference<>(viewPager);

        // Keeps up to 11 pages on each side of the current one alive instead of destroying them.
        viewPager.setOffscreenPageLimit(11);
        pageAdapter = new NewsPageAdapter(ONewsSdk.INSTANCE.getContext(), fm);
        adapterRef = new WeakReference<>(pageAdapter);
        viewPager.setAdapter(pageAdapter);
        tabStrip.setViewPager(viewPager);
        // A height of 0, the default, keeps the layout's own height.
        if (tabHeight > 0) {
            tabStrip.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, tabHeight));
        }
        tabStrip.setIsShowViewPagerChangedAnim(showTabAnim);
    }

    private boolean loaded = false;

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    /**
     * Silently ignored before setupViews, after releaseViews, or when the listener is null.
     */
    public void setOnOverScrolledListener(PagerSlidingTabStrip.OnOverScrolledListener c) {
        if (tabStrip != null && c != null) {
            tabStrip.setOnOverScrolledListener(c);
        }
    }

    /**
     * Requires setupViews to have run, and releaseViews not to have run since.
     */
    public void setTabTextClickListener(
            PagerSlidingTabStrip.OnTabTextClickListener t) {
        tabStrip.setTabTextClickListener(t);
    }

    public void setTabScrolledListener(PagerSlidingTabStrip.OnTabScrolledListener c) {
        if (tabStrip != null && c != null) {
            tabStrip.setTabScrolledTabListener(c);
        }
    }

    public boolean getLoaded() {
        return loaded;
    }

    /** Category of the tab on screen, -1 when the pager is not set up. */
    public int getCurrentChannelId() {
        NewsViewPager viewPager = pagerRef == null ? null : (NewsViewPager) pagerRef.get();
        NewsPageAdapter adapter = viewPager == null ? null : (NewsPageAdapter) viewPager.getAdapter();
        // Also returns -1 when the current item falls outside the adapter's page range.
        if (adapter == null || viewPager.getCurrentItem() < 0 || viewPager.getCurrentItem() >= adapter.getCount()) {
            return -1;
        }
        return adapter.getScenario(viewPager.getCurrentItem()).getCategory();
    }

    /**
     * Sets loaded even when it returns early. It refreshes only when a pager, a non-empty adapter
     * and a valid current item all exist, and then only the adapter's first fragment, which need
     * not be the current page, and only if that fragment is visible.
     */
    public void loadCurrentPage() {
        loaded = true;
        if (pagerRef != null) {
            NewsViewPager viewPager = (NewsViewPager) pagerRef.get();
            if (viewPager == null) {
                return;
            }
            NewsPageAdapter adapter = (NewsPageAdapter) viewPager.getAdapter();
            if (adapter == null || adapter.getCount() <= 0) {
                return;
            }
            int pos = viewPager.getCurrentItem();
            if (pos >= adapter.getCount() || pos < 0) {
                return;
            }

            NewsBaseFragment fragment = adapter.getFirstFragment();

            if (fragment == null) {
                return;
            }
            if (fragment.isVisible()) {
                fragment.onRefresh();
            }

        }

    }


    private PagerSlidingTabStrip tabStrip;

    private int tabHeight;

    public void setTabHeight(int height) {
        this.tabHeight = height;
    }

    private WeakReference<View> tabLayoutRef;

    private WeakReference<View> tabStripRef;

    private WeakReference<View> pageViewRef;

    private NewsPageAdapter pageAdapter;

    private WeakReference<NewsPageAdapter> adapterRef;

    private WeakReference<View> pagerRef;

    private boolean showTabAnim = true;

    /**
     * Stored for the next setupViews, and also applied at once to a strip that is already built.
     */
    public void setTabAnimEnabled(boolean showTabAnim) {
        this.showTabAnim = showTabAnim;
        if (tabStripRef != null) {
            View v = tabStripRef.get();
            if (v != null) {
                ((PagerSlidingTabStrip) v)
                        .setIsShowViewPagerChangedAnim(showTabAnim);
            }
        }
    }

    private boolean pagerAnimEnabled = true;

    public void setPagerAnimEnabled(boolean enabled) {
        pagerAnimEnabled = enabled;
    }

    public boolean getPagerAnimEnabled() {
        return pagerAnimEnabled;
    }


    public View getTabLayout() {
        return tabLayoutRef != null ? tabLayoutRef.get() : null;
    }

    public View getPageView() {
        return pageViewRef != null ? pageViewRef.get() : null;
    }


    /**
     * Moves the tab strip and the pager to the same index. If a view was collected or the call
     * fails, the exception is printed and swallowed.
     */
    public void selectPage(int index) {
        if (tabStripRef == null || pagerRef == null) {
            return;
        }

        try {
            ((PagerSlidingTabStrip) tabStripRef.get()).selectTab(index);
            ((NewsViewPager) pagerRef.get()).setCurrentItem(index);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Requires the pager to still be reachable through its weak reference.
     */
    public void setPagerScroll(boolean scroll) {
        if (pagerRef != null) {
            ((NewsViewPager) pagerRef.get()).setEnableScroll(scroll);
        }
    }

    private boolean visible = false;

    public boolean getVisible() {
        return visible;
    }

    @UiThread
    public void setVisible(boolean visible) {

        // Only a real change is forwarded, so repeated calls with the same value send nothing to
        // the local service.
        if (this.visible == visible) {
            return;
        }
        this.visible = visible;
        LocalServiceSdk.sendModeChanged(this.visible);
    }

    public TabViewProvider getTabViewProvider() {
        return tabViewProvider;
    }


    public void setTabViewProvider(TabViewProvider provider) {
        tabViewProvider = provider;
    }


    private boolean slidingEnabled = true;

    public void setSlidingEnabled(boolean enabled) {
        this.slidingEnabled = enabled;
    }

    public boolean getSlidingEnabled() {
        return slidingEnabled;
    }

    private boolean scrollEnabled = true;

    public boolean getScrollEnabled() {
        return scrollEnabled;
    }

    public void setScrollEnabled(boolean enabled) {
        scrollEnabled = enabled;
    }


    /**
     * Looks up the page index with findCategoryIndex and stores the video before switching the
     * pager. Any failure is printed and ignored, and by then the video may already be stored.
     */
    public void showChannelVideo(ChannelVideoInfo videoInfo) {
        if (tabStripRef == null || pagerRef == null || adapterRef == null) {
            return;
        }
        try {
            int pos = adapterRef.get().findCategoryIndex();
            setChannelVideo(videoInfo);
            ((ViewPager) pagerRef.get()).setCurrentItem(pos);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private NewsScrollListener fragmentCallback;

    public NewsScrollListener getFragmentCallback() {
        return fragmentCallback;
    }

    public void setFragmentCallback(NewsScrollListener callback) {
        fragmentCallback = callback;
    }


    private ChannelVideoInfo channelVideo = null;

    public ChannelVideoInfo getChannelVideo() {
        return channelVideo;
    }

    public void setChannelVideo(ChannelVideoInfo channelVideo) {
        this.channelVideo = channelVideo;
    }

    /**
     * Drops only the strong references. The weak references stay until their targets are
     * collected, so getTabLayout and selectPage may still reach the views.
     */
    public void releaseViews() {
        pageAdapter = null;
        tabStrip = null;
    }

    /**
     * A true result makes dispatchNews report success without starting a screen or marking the
     * article read.
     */
    public interface ClickInterceptor {
        /**
         * 返回true表示 由listener处理
         */
        boolean intercept(Context context, ONewsScenario scenario, ONews news, int actionType, int from);
    }

    public interface BackClickListener {
        boolean onBackClick(Activity activity);
    }

    /**
     * Only the first three methods must be implemented; the others default to no-ops. dispatchNews
     * calls onDetailIntent after launching the browser intent.
     */
    public interface DetailFinishListener {
        void onDetailCreated(Activity activity);

        void onDetailIntent(Intent intent);

        void onDetailDestroyed(Activity activity);

        /** An article screen was asked to start with intent. */
        default void onNewsStart(Intent intent) {
        }

        /** An article screen came to the front. */
        default void onNewsResume(Activity activity) {
        }

        /** The web-page detail came to the front / went to the back. */
        default void onActivityResume(Activity activity) {
        }

        default void onActivityPause(Activity activity) {
        }

        /** The web-page detail is about to send intent on (share, open in browser). */
        default void prepareIntent(Intent intent) {
        }
    }


    public interface VideoOpenListener {
        void onVideoOpen(Activity activity, ChannelVideoInfo info);
    }

    public interface TextFilter {
        boolean accept(String text);
    }

    public interface BitmapProvider {
        Bitmap createBitmap();
    }


}
