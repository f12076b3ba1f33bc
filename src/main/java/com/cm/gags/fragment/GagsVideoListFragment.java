/*
 * Shows a paged feed of channel videos in a pull-to-refresh list, and uses a view animator to
 * switch between a spinner page, an error page and the list. The first automatic load, the retry
 * button and pull-down call requestList(true), while pull-up and end-of-list call
 * requestList(false). Both build a channel request whose tab and offset depend on whether the
 * adapter already has rows, and the reply is handed to the adapter. A video left in NewsUiManager
 * is moved to the top and played when the fragment becomes visible, and its details are fetched
 * first if the list lacks it. Visibility changes, a broadcast receiver and the scroll listener
 * stop the active player and send list reports, while the refreshing, loadMoreBlocked and
 * pullUpBlocked flags decide which requests may start.
 */
package com.cm.gags.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cm.gags.adapter.VideoListAdapter;
import com.cm.gags.adapter.VideoViewHolder;
import com.cm.gags.common.ThreadDispatcher;
import com.cm.gags.common.log.LogConfig;
import com.cm.gags.common.log.Logger;
import com.cm.gags.view.GGYouTubePlayerView;
import com.cmcm.onews.event.EventPoster;
import com.cmcm.onews.fragment.NewsBaseFragment;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.pulltorefresh.LoadListener;
import com.cmcm.onews.pulltorefresh.NewsListView;
import com.cmcm.onews.pulltorefresh.RefreshMode;
import com.cmcm.onews.resource.ResourceUtils;
import com.cmcm.onews.sdk.NewsUiManager;
import com.cmcm.onews.sdk.R;
import com.cmcm.onews.sdk.SdkLogger;
import com.cmcm.onews.ui.wave.RectClickRelativeLayout;
import com.cmcm.ad.ui.widget.CmViewAnimator;
import com.cmcm.stimulate.turntable.view.view.MareriaProgressBar;
import com.cmcm.toupai.protocol.base.BaseRequest;
import com.cmcm.toupai.protocol.base.BaseResponse;
import com.cmcm.toupai.protocol.model.ChannelVideoInfo;
import com.cmcm.toupai.protocol.reponse.ChannelVideoInfoResponse;
import com.cmcm.toupai.protocol.request_cn.VideoDetailReponse;
import com.cmcm.toupai.protocol.request_cn.VideoDetailRequest;
import com.cmcm.toupai.protocol.video.ChannelVideoRequest;
import com.cmcm.toupai.report.ListViewReport;
import com.cmcm.toupai.report.ReportMan;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频列表
 */
public class GagsVideoListFragment extends NewsBaseFragment {

    /**
     * Delegates to the base class newInstance with a fresh instance of this fragment and the
     * scenario.
     */
    public static NewsBaseFragment newInstance(ONewsScenario s) {
        return newInstance(new GagsVideoListFragment(), s);
    }

    /**
     * Child indexes of viewAnimator: the spinner page, the error page with its image and tip text,
     * and the list page.
     */
    private static final int VIEW_PROGRESS = 0;

    private static final int VIEW_ERROR = 1;
    private static final int VIEW_CONTENT = 2;
    /**
     * Page size passed to ChannelVideoRequest.create on every list request.
     */
    protected static final int sPageSize = 6;
    /**
     * First-visible index that upward scrolling must exceed before ScrollListener.onScroll
     * measures it against scrollAnchor.
     */
    private static final int SCROLL_THRESHOLD = 20;
    /**
     * Mirrors the last onVisibilityChanged value; the broadcast receiver sends the home list
     * report only while it is true.
     */
    private boolean visible = false;

    /**
     * True registers visibleReceiver for the NEWS_UI_VISIBLE_CHANGED action and false unregisters
     * it. onDetach and onDestroyView may unregister again after a hide already did, and Android's
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered,
     * which the catch absorbs.
     */
    private void registerVisibleReceiver(boolean visible) {
        // With no attached context there is nothing to register against, so the call does nothing.
        Context context = getContext();
        if (context != null) {
            try {
                if (visible) {
                    IntentFilter filter = new IntentFilter("NEWS_UI_VISIBLE_CHANGED");
                    context.registerReceiver(visibleReceiver, filter);
                } else {
                    context.unregisterReceiver(visibleReceiver);
                }
            } catch (RuntimeException e) {
                // ignore
            }
        }
    }

    /**
     * Wires the views, the list listeners and a new adapter, then shows the list page at once. The
     * first request starts only through autoLoadIfReady, which also depends on the user-visible
     * and view-ready state.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.gags__fragment_video_list, container, false);
        viewAnimator = (CmViewAnimator) root.findViewById(R.id.news);
        loadMoreProgress = (MareriaProgressBar) root.findViewById(R.id.news_list_progress);
        refreshNotify = (LinearLayout) root.findViewById(R.id.news_refresh_notify);
        refreshProgress = (MareriaProgressBar) root.findViewById(R.id.news_refresh_progress);
        refreshButton = (RectClickRelativeLayout) root.findViewById(R.id.news_button_refresh);
        // Goes through startRefresh, which ignores taps while a refresh request is in flight.
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startRefresh();
            }
        });
        emptyTipView = (TextView) root.findViewById(R.id.onews__list_empty_r2);
        errorImage = (ImageView) root.findViewById(R.id.onews_list_error);
        emptyTitleView = (TextView) root.findViewById(R.id.onews__list_empty_r1);
        newsListView = (NewsListView) root.findViewById(R.id.news_list);
        newsListView.setMode(RefreshMode.BOTH);
        newsListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        newsListView.setCanLoadMore(true);
        // Pull-down goes to loadMore (a request with initial true) unless pullUpBlocked is set.
        // Pull-up and reaching the end both go to loadMoreIfIdle (initial false) unless
        // loadMoreBlocked is set.
        newsListView.setOnLoadListener(new LoadListener() {
            @Override
            public void onRefresh() {
                if (!pullUpBlocked) {
                    loadMore();
                }
            }

            @Override
            public void onPullUp() {
                loadMoreIfIdle();
            }

            @Override
            public void onLoadMore() {
                loadMoreIfIdle();
            }
        });
        newsListView.setOnScrollListener(new ScrollListener());
        // The inner ListView is kept so highlightVideo can scroll it to the top and scan its child
        // rows.
        listView = newsListView.getRefreshableView();
        listView.setSelector(R.drawable.onews_sdk_drawable_transparent);
        listView.setDivider(null);
        listView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        listView.setFooterDividersEnabled(false);
        listView.setHeaderDividersEnabled(false);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        View loadMoreView = LayoutInflater.from(getContext()).inflate(R.layout.onews__pulltorefresh_foot_view, null);
        TextView loadMoreTextView = (TextView) loadMoreView.findViewById(R.id.pulltorefresh_foot_view_tips);
        loadMoreTextView.setText(getResources().getString(R.string.gags__pr_load_more));
        newsListView.setLoadMoreView(loadMoreView);
        // A tab view is attached only when a provider has been registered with NewsUiManager.
        NewsUiManager.TabViewProvider tabViewProvider = NewsUiManager.INSTAMCE.getTabViewProvider();
        if (tabViewProvider != null) {
            newsListView.setTabView(tabViewProvider.getTabView(scenario));
        }
        adapter = new VideoListAdapter(getContext());
        newsListView.setAdapter(adapter);
        viewAnimator.setDisplayedChild(VIEW_CONTENT);
        // Set before autoLoadIfReady so the first request can start here when NewsUiManager
        // already reports loaded; otherwise it waits for setUserVisibleHint or onRefresh.
        dataLoaded = true;
        if (NewsUiManager.INSTAMCE.getLoaded()) {
            autoLoadIfReady();
        }

        //刚进入news主界面时
        startScrollTracking();

        applyTextColors();
        return root;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Called after super so a tab that becomes visible to the user can trigger its first load.
        super.setUserVisibleHint(isVisibleToUser);
        autoLoadIfReady();
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        this.visible = visible;
        // On hide, the pending video in NewsUiManager is dropped and the adapter is told there is
        // no active holder. On show, any pending video is inserted before the home list report is
        // sent.
        if (!visible) {
            NewsUiManager.INSTAMCE.setChannelVideo(null);
            if (adapter != null) {
                adapter.onHolderChanged(null);
            }
        } else {
            insertPendingVideo();
            ReportMan.getInstance().report(ListViewReport.createHomeListReport("1", "", upack), true);
        }
        // Ties the receiver's lifetime to visibility: it is registered on show and unregistered on
        // hide.
        registerVisibleReceiver(visible);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Assumes onCreateView has created the adapter. Only the active player is touched: it is
        // stopped with its cover shown when tryResume returns true, and paused otherwise.
        GGYouTubePlayerView youTubePlayerView = adapter.getActivePlayerView();
        if (youTubePlayerView != null) {
            if (youTubePlayerView.tryResume()) {
                youTubePlayerView.stopAndShowCover();
            } else {
                youTubePlayerView.pausePlayer();
            }
        }
    }

    @Override
    public void onRefresh() {
        autoLoadIfReady();
    }

    /**
     * Runs once until viewReady is cleared elsewhere, because setting it makes later calls from
     * setUserVisibleHint or onRefresh do nothing. Clearing the adapter first makes
     * buildListRequest choose tab "1" and reset the offset.
     */
    private void autoLoadIfReady() {
        if (dataLoaded && !viewReady && userVisible) {
            if (adapter != null) {
                adapter.clearVideos();
            }
            viewReady = true;
            showLoadingView();
        }
    }

    /**
     * Hides the notice, gives the button its disabled background and spins the progress bar before
     * the request. showRefreshNotify reverses these steps.
     */
    private void startRefresh() {
        if (!refreshing) {
            refreshNotify.setVisibility(View.INVISIBLE);
            refreshButton.setBackgroundResource(R.drawable.onews_sdk_btn_try_disable);
            refreshProgress.setVisibility(View.VISIBLE);
            refreshProgress.start();
            refreshList();
        }
    }

    /**
     * Used by onListError when a refresh fails on an empty list, and restores the retry button to
     * the state chosen by updateRefreshButton.
     */
    private void showRefreshNotify() {
        refreshNotify.setVisibility(View.VISIBLE);
        updateRefreshButton();
        refreshProgress.setVisibility(View.GONE);
        refreshProgress.stop();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        registerVisibleReceiver(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the request flags so a recreated view does not start with a request still marked
        // in flight.
        registerVisibleReceiver(false);
        refreshing = false;
        loadMoreBlocked = false;
        pullUpBlocked = false;
    }

    private void showLoadingView() {
        if (!refreshing) {
            viewAnimator.setDisplayedChild(VIEW_PROGRESS);
            refreshList();
        }
    }

    /**
     * Performs no refreshing check of its own; startRefresh and showLoadingView check the flag
     * before calling.
     */
    private void refreshList() {
        requestList(true);
    }

    /**
     * Despite its name, this sends an initial (refresh-style) request, and it is skipped while one
     * is in flight.
     */
    private void loadMore() {
        if (!refreshing) {
            requestList(true);
        }
    }

    private void loadMoreIfIdle() {
        if (!loadMoreBlocked) {
            requestList(false);
        }
    }

    /**
     * Reads the list's first visible index to switch scroll tracking on near the top or when
     * moving down, and off after a jump back up from deep in the list. On idle it also stops a
     * player that has scrolled off screen.
     */
    private class ScrollListener implements AbsListView.OnScrollListener {
        /**
         * First visible index seen by the previous onScroll call; it starts at 0.
         */
        private int lastFIV;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                if (lastFIV == 1 || lastFIV == 0) {
                    startScrollTracking();
                }
                GGYouTubePlayerView youTubePlayerView = adapter.getActivePlayerView();
                if (youTubePlayerView != null) {
                    Rect rect = new Rect();
                    // getGlobalVisibleRect returns false when no part of the view is visible on
                    // screen, so a player scrolled fully away is stopped.
                    if (!youTubePlayerView.getGlobalVisibleRect(rect)) {
                        youTubePlayerView.stopAndShowCover();
                    }
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            if (lastFIV < firstVisibleItem && firstVisibleItem != 1) {            //当由顶部滑动到大于第二条的时候开始浏览上报
                startScrollTracking();
            } else {

                if (lastFIV > firstVisibleItem) {     //如果向上滚动

                    // Upward moves near the top are never measured; only those starting past index
                    // 20 count.
                    if (lastFIV > SCROLL_THRESHOLD) {

                        // The first measured upward step records where it began. For example, with
                        // lastFIV 25 and first 24 the anchor becomes 25.
                        if (scrollAnchor == 0) {
                            scrollAnchor = lastFIV;
                        }

                        // Continuing from an anchor of 25, reaching index 22 gives 25 - 22 = 3 >
                        // 2, so tracking stops and the anchor returns to 0.
                        if (scrollAnchor - firstVisibleItem > 2) {
                            stopScrollTracking();
                        } else if (scrollAnchor - firstVisibleItem < 0) {
                            scrollAnchor = 0;
                        }
                    }
                }
            }

            // Being at or next to the top always switches tracking on, whatever the direction.
            if (lastFIV == 1 || lastFIV == 0 || firstVisibleItem == 1 || firstVisibleItem == 0) {
                startScrollTracking();
            }

            if (SdkLogger.ENABLED) {
                SdkLogger.debug("onScroll " + scrollAnchor);
            }
            lastFIV = firstVisibleItem;
        }
    }

    /**
     * Resets the anchor only when tracking was on. After a stop the anchor stays 0 until the next
     * measured upward step sets a new one.
     */
    private void stopScrollTracking() {
        if (scrollTracking) {
            scrollTracking = false;
            scrollAnchor = 0;
        }
    }

    private void startScrollTracking() {
        if (!scrollTracking) {
            scrollTracking = true;
            scrollAnchor = 0;
        }
    }

    private void applyTextColors() {
        emptyTipView.setTextColor(ResourceUtils.getColor(R.color.onews_sdk_font_title_black));
        emptyTitleView.setTextColor(ResourceUtils.getColor(R.color.onews_sdk_font_title_black));
        updateRefreshButton();
    }

    /**
     * Chooses the disabled-look drawable while NewsUiManager reports visible, and the normal retry
     * drawable otherwise.
     */
    private void updateRefreshButton() {
        if (NewsUiManager.INSTAMCE.getVisible()) {
            refreshButton.setBackground(ResourceUtils.getDrawable(R.drawable.onews_sdk_btn_try_disable));
        } else {
            refreshButton.setBackground(ResourceUtils.getDrawable(R.drawable.onews_sdk_btn_try));
        }
    }

    /**
     * The tab depends on the row count: "1" when the adapter is empty, otherwise "3" for initial
     * requests and "2" for load-more requests. Tab "1" also clears the rows and resets the offset
     * to "", so the server is asked from the start.
     */
    protected ChannelVideoRequest buildListRequest(final boolean initial) {
        String tab = "1";
        if (adapter.getCount() > 0) {
            tab = initial ? "3" : "2";
        }
        if ("1".equals(tab)) {
            adapter.clearVideos();
            offset = "";
        }
        // The offset is the cursor returned by the previous non-empty page; the other arguments
        // are fixed literals.
        return ChannelVideoRequest.create("10", tab, "0", 2, sPageSize, offset, null, 1);
    }

    /**
     * The list page is forced into view before sending, so any spinner or error page is replaced
     * as soon as a request starts.
     */
    public void requestList(final boolean initial) {

        if (VIEW_CONTENT != viewAnimator.getDisplayedChild()) {
            viewAnimator.setDisplayedChild(VIEW_CONTENT);
        }

        // Only initial requests set refreshing; load-more requests are not tracked by any flag
        // here.
        if (initial) {
            refreshing = true;
        }
        // Success casts the reply to ChannelVideoInfoResponse and goes to onListResponse; failure
        // goes to onListError. Both receive the same initial value.
        buildListRequest(initial).request(new BaseRequest.Listener() {
            @Override
            public void onSuccess(Object response) {
                handleResponse((ChannelVideoInfoResponse) response);
            }

            public void handleResponse(ChannelVideoInfoResponse response) {
                onListResponse(response, initial);
            }

            @Override
            public void onFailure(Throwable error) {
                onListError(error, initial);
            }
        });
    }

    /**
     * Apart from closing the load-more state, only error code -1 changes the UI or posts an event.
     * If a refresh fails with an empty list, the error page is shown. With rows already present,
     * the refresh state is closed and the rows are kept. A load-more failure always closes the
     * load-more state.
     */
    private void onListError(Throwable error, boolean initial) {
        if (initial) {
            refreshing = false;
            loadMoreProgress.stop();
            if (adapter.getCount() == 0) {
                if (error instanceof BaseResponse.ResponseException
                        && ((BaseResponse.ResponseException) error).getErrorCode() == -1) {
                    // Puts the retry button back from the disabled look that startRefresh gave it,
                    // before the error page appears.
                    showRefreshNotify();
                    viewAnimator.setDisplayedChild(VIEW_ERROR);
                    emptyTipView.setText(R.string.onews_sdk_list_empty_r2);
                    errorImage.setImageResource(R.drawable.onews__list_wifierror);
                }
            } else {
                if (error instanceof BaseResponse.ResponseException
                        && ((BaseResponse.ResponseException) error).getErrorCode() == -1) {
                    EventPoster.postNewsLoadRefresh(-1, scenario.getCategory());
                }
                newsListView.onRefreshComplete();
            }
        } else {
            newsListView.onLoadMoreComplete(false);
            if (error instanceof BaseResponse.ResponseException
                    && ((BaseResponse.ResponseException) error).getErrorCode() == -1) {
                EventPoster.postNewsLoadMore(-1);
            }
        }
    }


    /**
     * Merges one page into the adapter and closes the pull header or footer that matches the
     * request type.
     */
    protected void onListResponse(ChannelVideoInfoResponse response,
                                  final boolean initial) {

        // Cleared before the early returns below, so a missing adapter or reply does not leave the
        // fragment blocked from refreshing.
        if (initial) {
            refreshing = false;
        }
        if (adapter == null) {
            if (VIEW_CONTENT != viewAnimator.getDisplayedChild()) {
                viewAnimator.setDisplayedChild(VIEW_CONTENT);
            }
            return;
        }
        if (response == null) {
            if (VIEW_CONTENT != viewAnimator.getDisplayedChild()) {
                viewAnimator.setDisplayedChild(VIEW_CONTENT);
            }
            return;
        }
        // A failed reply or an empty data list falls through to closing the list widget, and the
        // rows and offset stay unchanged.
        if (response.isSucc()) {
            List<ChannelVideoInfo> videoList = response.data;
            if (videoList != null
                    && videoList.size() > 0) {
                // The page's upack is stamped on every item and kept for later list reports.
                upack = response.upack;
                for (ChannelVideoInfo info : videoList) {
                    info.setUPack(upack);
                }
                // The adapter receives a fresh ArrayList holding the page's items rather than the
                // response's own list.
                ArrayList<ChannelVideoInfo> all = new ArrayList<>();
                all.addAll(videoList);
                // Initial pages go to addVideos, while load-more pages go to replaceVideos.
                if (initial) {
                    adapter.addVideos(all, false);
                } else {
                    adapter.replaceVideos(all, false);
                }

                // The offset advances only on a non-empty page; after an empty page the next
                // request repeats the same cursor.
                offset = response.offset;
            }
        }
        if (initial) {
            newsListView.onRefreshComplete();
        } else {
            newsListView.onLoadMoreComplete(false);
        }
    }

    /**
     * Fetches details for one video ID and inserts only the first returned item in place of the
     * object passed in. Both the success and failure paths end on the list page.
     */
    private void loadVideoDetail(final ChannelVideoInfo videoInfo) {
        VideoDetailRequest.createVideoDetailRequest("10", videoInfo.getVideoID()).request(new BaseRequest.Listener() {
            @Override
            public void onSuccess(Object response) {
                handleDetail((VideoDetailReponse) response);
            }

            public void handleDetail(VideoDetailReponse response) {
                List<ChannelVideoInfo> videoList = response.data;
                if (videoList != null && videoList.size() > 0) {
                    ChannelVideoInfo video = videoList.get(0);
                    video.setUPack(response.upack);
                    // The passed object is removed before the detailed copy is inserted.
                    // insertPendingVideo comes here exactly when the list was empty or did not
                    // hold that video, so this removal may find nothing.
                    adapter.removeVideo(videoInfo);
                    highlightVideo(video);
                }
                if (VIEW_CONTENT != viewAnimator.getDisplayedChild()) {
                    viewAnimator.setDisplayedChild(VIEW_CONTENT);
                }
            }

            @Override
            public void onFailure(Throwable error) {
                if (VIEW_CONTENT != viewAnimator.getDisplayedChild()) {
                    viewAnimator.setDisplayedChild(VIEW_CONTENT);
                }
            }
        });
    }

    /**
     * Consumes the video left in NewsUiManager. If the adapter holds it, the row is moved to the
     * top at once; otherwise its details are fetched and the result is inserted.
     */
    private void insertPendingVideo() {
        final ChannelVideoInfo videoInfo = NewsUiManager.INSTAMCE.getChannelVideo();
        if (videoInfo != null) {
            // Cleared before any work so the same video is handled only once.
            NewsUiManager.INSTAMCE.setChannelVideo(null);
            // Thanks to short-circuiting, removeVideo runs only on a non-empty adapter, and its
            // true result means the video was in the list.
            if (adapter != null && adapter.getCount() > 0
                    && adapter.removeVideo(videoInfo)) {
                if (VIEW_CONTENT != viewAnimator.getDisplayedChild()) {
                    viewAnimator.setDisplayedChild(VIEW_CONTENT);
                }
                highlightVideo(videoInfo);
            } else {
                loadVideoDetail(videoInfo);
            }
        }
    }

    /**
     * After 100 ms the video is inserted and the list is scrolled to the top. About 200 ms later
     * the visible rows are scanned, so playback starts once the rows have been laid out.
     */
    private void highlightVideo(final ChannelVideoInfo video){
        ThreadDispatcher.postToMainThreadDelayed(new Runnable() {
            @Override
            public void run() {
                if (listView != null) {
                    adapter.insertVideo(video);
                    if (listView.getFirstVisiblePosition() > 0) {
                        listView.setSelection(0);
                    }
                    // once the rows are laid out, start playing the inserted video
                    ThreadDispatcher.postToMainThreadDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // getChildAt indexes visible rows and returns null past the last one.
                            // The loop runs up to the adapter count and skips those nulls.
                            for (int i = 0; i < listView.getCount(); i++) {
                                if (listView.getChildAt(i) != null) {
                                    Object tag = listView.getChildAt(i).getTag();
                                    if (tag instanceof VideoViewHolder) {
                                        // Rows are matched by video ID, so the detailed copy from
                                        // loadVideoDetail is found even though it is a different
                                        // object.
                                        if (video.getVideoID().equals(((VideoViewHolder) tag).getVideo().getVideoID())) {
                                            ((VideoViewHolder) tag).getPlayerView().startPlayback();
                                            // Records the playing holder as active, so onPause,
                                            // the idle scroll check and the receiver stop this
                                            // player.
                                            adapter.onHolderChanged(((VideoViewHolder) tag));
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }, 200);
                }
            }
        }, 100);

    }

    /**
     * Reacts to NEWS_UI_VISIBLE_CHANGED broadcasts only while the fragment is attached and its
     * activity is not finishing.
     */
    private BroadcastReceiver visibleReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("NEWS_UI_VISIBLE_CHANGED")) {
                if (!isDetached() && !isActivityFinishing()) {
                    // A missing extra counts as shown.
                    boolean show = intent.getBooleanExtra("NEWS_UI_VISIBLE_CHANGED_PARAM", true);
                    Logger.getInstance().logVerbose(LogConfig.LogType.LOG_TYPE_MAIN_UI,
                            String.format("GagsVideoListFragment NewsVisibleChangedReceiver! show:%b", show));

                    if (!show) {
                        // On hide, report is called with null and the active player is stopped
                        // with its cover shown.
                        ReportMan.getInstance().report(null, true);
                        GGYouTubePlayerView playerView = adapter.getActivePlayerView();
                        if (playerView != null) {
                            playerView.stopAndShowCover();
                        }
                    } else {
                        // On show, the home list report goes out only if this fragment itself is
                        // visible.
                        if (visible) {
                            ReportMan.getInstance().report(ListViewReport.createHomeListReport("1", "", upack), true);
                        }
                    }
                }
            }
        }
    };

    private VideoListAdapter adapter;
    private ListView listView;
    private TextView emptyTitleView;
    private TextView emptyTipView;
    private CmViewAnimator viewAnimator;
    private MareriaProgressBar loadMoreProgress;
    private LinearLayout refreshNotify;
    private MareriaProgressBar refreshProgress;
    private RectClickRelativeLayout refreshButton;
    private NewsListView newsListView;
    private ImageView errorImage;
    /**
     * Set by requestList(true) and cleared by both response paths and onDestroyView. It gates
     * startRefresh, showLoadingView and loadMore.
     */
    private volatile boolean refreshing = false;
    /**
     * Checked by loadMoreIfIdle and pullUpBlocked by the pull-down listener; onDestroyView sets
     * both back to false.
     */
    private volatile boolean loadMoreBlocked = false;
    private volatile boolean pullUpBlocked = false;
    /**
     * Server cursor for the next page: null before any request, "" after a reset, then the value
     * from the latest non-empty page.
     */
    private String offset = null;
    protected String upack;
    private boolean scrollTracking = false;
    /**
     * First visible index where the current upward scroll began, or 0 when none is recorded.
     */
    private int scrollAnchor = 0;
}
