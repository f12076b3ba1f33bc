/*
 * Shows a pull-to-refresh list of channel videos and keeps the active video player in step with
 * visibility and scrolling. The first load runs only when dataLoaded and userVisible hold and
 * viewReady is still false. tryLoadOnce then shows the loading page, fetchFromServer runs a cache
 * and remote news load, and that load's finish calls loadList(true). loadList builds a
 * ChannelVideoRequest through buildRequest and routes the reply to onLoadSuccess or onLoadError.
 * Those prepend or append videos and close the pull-down or footer state. The offset field carries
 * the paging cursor between requests, and isRefreshing stops a new fetch from starting while the
 * load task runs.
 */
package com.cm.video.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cm.gags.video.player.PlaybackStats;
import com.cm.gags.view.GGYouTubePlayerView;
import com.cm.video.list.ChannelVideoAdapter;
import com.cmcm.onews.detail.CacheRangeScenario;
import com.cmcm.onews.detail.LoadResult2;
import com.cmcm.onews.detail.LoadRemoteItem;
import com.cmcm.onews.detail.LoadRequest;
import com.cmcm.onews.detail.LoadResult;
import com.cmcm.onews.detail.NewsLoadTask;
import com.cmcm.onews.event.EventPoster;
import com.cmcm.onews.fragment.NewsBaseFragment;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.pulltorefresh.LoadListener;
import com.cmcm.onews.pulltorefresh.NewsListView;
import com.cmcm.onews.pulltorefresh.RefreshMode;
import com.cmcm.onews.sdk.NewsUiManager;
import com.cmcm.onews.sdk.R;
import com.cmcm.onews.ui.ToastHelper;
import com.cmcm.onews.ui.wave.RectClickRelativeLayout;
import com.cmcm.ad.ui.widget.CmViewAnimator;
import com.cmcm.onews.util.NetworkUtils;
import com.cmcm.stimulate.turntable.view.view.MareriaProgressBar;
import com.cmcm.toupai.protocol.base.BaseRequest;
import com.cmcm.toupai.protocol.base.BaseResponse;
import com.cmcm.toupai.protocol.model.ChannelVideoInfo;
import com.cmcm.toupai.protocol.reponse.ChannelVideoInfoResponse;
import com.cmcm.toupai.protocol.video.ChannelVideoRequest;

import java.util.ArrayList;
import java.util.List;

public class VideoListFragment extends NewsBaseFragment implements View.OnClickListener {

    /**
     * Page size passed to the ChannelVideoRequest that buildRequest creates.
     */
    protected static final int SMALL_PAGE_SIZE = 10;
    private static final int REQUEST_PAGE_SIZE = 20;
    /**
     * Number of items the cache range in fetchFromServer asks for.
     */
    private static final int DEFAULT_PAGE_SIZE = 20;
    /**
     * Child indices of viewAnimator: 0 is the loading page, 1 the error page and 2 the list.
     */
    private static final int STATE_LOADING = 0;
    private static final int STATE_ERROR = 1;
    private static final int STATE_CONTENT = 2;
    private CmViewAnimator viewAnimator;
    private MareriaProgressBar listProgress;
    private LinearLayout refreshNotify;
    private MareriaProgressBar refreshProgress;
    private RectClickRelativeLayout refreshButton;
    private TextView emptyText;
    private ImageView errorImage;
    private NewsListView newsListView;
    private ListView listView;
    /**
     * True from the load task's onLoadStart until its background finish. startRefresh, showLoading
     * and refresh all skip their work while it is set, so a pull-down can't start a second list
     * request on top of the one onLoadFinish sends.
     */
    private volatile boolean isRefreshing = false;
    private volatile boolean isLoadingMore = false;
    /**
     * When true, a pull-down gesture does nothing; onDestroyView clears it.
     */
    private volatile boolean refreshBlocked = false;
    /**
     * Position where an upward scroll began beyond item 20, or 0 when none is tracked;
     * ScrollTracker.onScroll keeps it.
     */
    private int scrollBaseline = 0;
    /**
     * Creates the fragment through the base class factory with the given scenario, which
     * fetchFromServer and onLoadError read later.
     */
    public static NewsBaseFragment newInstance(ONewsScenario scenario) {
        return NewsBaseFragment.newInstance(new VideoListFragment(), scenario);
    }

    private ChannelVideoAdapter adapter;
    /**
     * upack of the last successful non-empty response, also stamped onto each of its videos.
     */
    protected String upack;
    /**
     * Paging cursor sent with each request. buildRequest resets it to an empty string when the
     * list is empty, and onLoadSuccess replaces it only when a response brings videos, so an empty
     * page keeps the previous cursor.
     */
    private String offset = null;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.gags__fragment_video_list, container, false);
        bindViews(root);
        initListView(root);
        // tryLoadOnce requires dataLoaded, so it is set before the check. If the UI manager isn't
        // loaded yet, the first load waits for a later setUserVisibleHint or onRefresh call.
        dataLoaded = true;
        if (NewsUiManager.DEFAULT_INSTANCE.getLoaded()) {
            tryLoadOnce();
        }
        return root;
    }

    @Override
    protected void onHide() {
        Log.i("lw", "onInvisible: " + SystemClock.elapsedRealtime());
        // Zero means onShow has never run, so no play time is recorded. For example, shown at
        // 10000 ms and hidden at 13500 ms of elapsed time records 3500.
        if (visibleStartTime != 0) {
            long playTime = SystemClock.elapsedRealtime() - visibleStartTime;
            PlaybackStats.recordPlay(playTime);
        }
    }

    private long visibleStartTime = 0;

    @Override
    protected void onShow() {
        Log.i("lw", "onVisible: " + SystemClock.elapsedRealtime());
        // Start of the visible span that onHide measures.
        visibleStartTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The base class updates first, then tryLoadOnce checks userVisible. adapter may still be
        // null here if the hint arrives before onCreateView.
        super.setUserVisibleHint(isVisibleToUser);
        tryLoadOnce();
        // On hiding, a player that is playing is paused; one already paused is left as is.
        if (!isVisibleToUser && adapter != null) {
            GGYouTubePlayerView player = adapter.getActivePlayer();
            if (player != null && !player.isPaused()) {
                player.pausePlayer();
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        GGYouTubePlayerView player = adapter.getActivePlayer();
        if (player != null) {
            // When tryResume returns true the player is stopped and its cover shown; otherwise it
            // is only paused.
            if (player.tryResume()) {
                player.stopAndShowCover();
            } else {
                player.pausePlayer();
            }
        }
    }

    @Override
    public void onRefresh() {
        // Refresh requests from the base class only start the first load; once viewReady is true
        // this does nothing.
        tryLoadOnce();
    }

    private synchronized void tryLoadOnce() {
        // All three conditions must hold. Setting viewReady true below makes later calls no-ops,
        // and synchronized keeps two callers from both passing the check.
        if (dataLoaded && !viewReady && userVisible) {
            if (adapter != null) {
                // Old videos are dropped so the first page fills an empty list; buildRequest then
                // sees a count of 0 and sends act "1".
                adapter.clearVideos();
            }
            viewReady = true;
            showLoading();
        }
    }

    private void startRefresh() {
        // Run by the refresh button; hideRefreshNotify reverses the three view changes made before
        // fetching.
        if (!isRefreshing) {
            refreshNotify.setVisibility(View.INVISIBLE);
            refreshButton.setBackgroundResource(R.drawable.onews_sdk_btn_try_disable);
            refreshProgress.setVisibility(View.VISIBLE);
            refreshProgress.start();
            fetchData();
        }
    }

    /**
     * Undoes the first steps of startRefresh: the notice is shown again, the button is no longer
     * greyed and the spinner stopped.
     */
    private void hideRefreshNotify() {
        refreshNotify.setVisibility(View.VISIBLE);
        refreshButton.setBackgroundResource(R.drawable.onews_sdk_btn_try);
        refreshProgress.setVisibility(View.GONE);
        refreshProgress.stop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Flags are cleared so a rebuilt view isn't blocked by a load that was still running when
        // the old view went away.
        isRefreshing = false;
        isLoadingMore = false;
        refreshBlocked = false;
    }

    private void showLoading() {
        // Skipped while the load task runs, so the loading page is not shown over it and no second
        // task starts.
        if (!isRefreshing) {
            viewAnimator.setDisplayedChild(STATE_LOADING);
            fetchData();
        }
    }

    private void fetchData() {
        // Both startRefresh and showLoading fetch through here, and it always takes the server
        // path.
        fetchFromServer();
    }


    private void fetchFromServer() {
        // One task loads a cache range of 20 items plus a forced remote refresh. isRefreshing
        // spans onLoadStart to onLoadFinishedInBackground. Once it finishes, the loading state is
        // undone and the video list is requested.
        CacheRangeScenario cacheRangeScenario = new CacheRangeScenario(scenario);
        cacheRangeScenario.setCount(DEFAULT_PAGE_SIZE);
        LoadRemoteItem loadRemoteItem = new LoadRemoteItem(scenario);
        loadRemoteItem.setFlagOn(true);
        new NewsLoadTask() {
            @Override
            protected void onLoadStart() {
                super.onLoadStart();
                isRefreshing = true;
                // listProgress spins from here until onLoadFinish or a refresh error stops it.
                listProgress.start();
            }

            @Override
            protected void onItemLoaded(LoadRequest loadRequest, LoadResult loadResult) {
                // Per-item results go only to the base class; the videos shown come from the
                // loadList call in onLoadFinish.
                super.onItemLoaded(loadRequest, loadResult);
            }

            @Override
            protected void onLoadFinishedInBackground(LoadResult2 loadResult) {
                super.onLoadFinishedInBackground(loadResult);
                isRefreshing = false;
            }

            @Override
            protected void onLoadFinish(LoadResult2 loadResult) {
                super.onLoadFinish(loadResult);
                listProgress.stop();
                // Also reverses the changes startRefresh made, when the fetch began from the
                // refresh button.
                hideRefreshNotify();
                loadList(true);
            }
        }.load(new LoadRequest[]{
                cacheRangeScenario,
                loadRemoteItem.initNew()
        });
    }

    private void refresh() {
        // Pull-down path, skipped while the load task runs, because that task's finish already
        // sends loadList(true).
        if (!isRefreshing) {
            loadList(true);
        }
    }

    private void loadMore() {
        // Load-more path, reached from the pull-up gesture and from the footer.
        if (!isLoadingMore) {
            loadList(false);
        }
    }

    protected ChannelVideoRequest buildRequest(boolean refresh) {

        // act is "1" whenever the list is empty, whatever refresh says; with items it is "3" for a
        // refresh and "2" for load more. For example, a pull-up over 10 shown videos sends act "2"
        // with the offset from the last response.
        String act = "1";

        if (adapter.getCount() > 0) {
            act = refresh ? "3" : "2";
        }

        if ("1".equals(act)) {
            // An empty list restarts paging: the adapter is cleared and the cursor emptied.
            adapter.clearVideos();
            offset = "";
        }

        ChannelVideoRequest request = ChannelVideoRequest.create("10", act, "0", 2, SMALL_PAGE_SIZE, offset, null, 1);
        return request;
    }

    public void loadList(final boolean refresh) {

        // The list page is shown before the request, so a load begun from the loading page ends on
        // the list even if the reply fails.
        if (STATE_CONTENT != viewAnimator.getDisplayedChild()) {
            viewAnimator.setDisplayedChild(STATE_CONTENT);
        }

        // With no network a toast is shown, but the request is still sent; getActivity is checked
        // because it is null while the fragment is detached.
        if (getActivity() != null && !NetworkUtils.isNetworkConnected(getActivity())) {
            ToastHelper.showToast(getContext().getApplicationContext(), getString(R.string.onews_sdk_no_network));
        }

        ChannelVideoRequest request = buildRequest(refresh);
        // refresh is captured so each reply goes to the matching path; onSuccess casts the result
        // to ChannelVideoInfoResponse.
        request.request(new BaseRequest.Listener() {
            @Override
            public void onSuccess(Object s) {
                onResponse((ChannelVideoInfoResponse) s);
            }

            public void onResponse(ChannelVideoInfoResponse channelVideoInfoResponse) {
                VideoListFragment.this.onLoadSuccess(channelVideoInfoResponse, refresh);
            }

            @Override
            public void onFailure(Throwable error) {
                VideoListFragment.this.onLoadError(error, refresh);
            }
        });
    }

    /**
     * A refresh with no items switches to the error page only for a ResponseException with code
     * -1, and always completes the pull-down. A refresh over existing items always completes the
     * pull-down. Load more always completes its footer.
     */
    private void onLoadError(Throwable error, boolean refresh) {
        if (refresh) {
            // Stops the spinner that fetchFromServer started.
            listProgress.stop();
            if (adapter.getCount() == 0) {
                if (error instanceof BaseResponse.ResponseException) {
                    BaseResponse.ResponseException ex = (BaseResponse.ResponseException) error;
                    if (ex.getErrorCode() == -1) {
                        // Only error code -1 on an empty list swaps to the error page with the
                        // network-error text and image; other errors leave the list page showing.
                        hideRefreshNotify();
                        viewAnimator.setDisplayedChild(STATE_ERROR);
                        emptyText.setText(R.string.onews_sdk_list_empty_r2);
                        errorImage.setImageResource(R.drawable.onews__list_wifierror);
                    }
                }
                newsListView.onRefreshComplete();
            } else {
                if (error instanceof BaseResponse.ResponseException) {
                    BaseResponse.ResponseException ex = (BaseResponse.ResponseException) error;
                    if (ex.getErrorCode() == -1) {
                        // Over existing items, a -1 error is posted as a refresh event with the
                        // scenario's category instead of showing the error page.
                        EventPoster.postNewsLoadRefresh(ex.getErrorCode(), scenario.getCategory());
                    }
                }
                newsListView.onRefreshComplete();
            }
        } else {
            // The footer is closed before any event is posted; only code -1 posts a load-more
            // event.
            newsListView.onLoadMoreComplete(false);
            if (error instanceof BaseResponse.ResponseException) {
                BaseResponse.ResponseException ex = (BaseResponse.ResponseException) error;
                if (ex.getErrorCode() == -1) {
                    EventPoster.postNewsLoadMore(ex.getErrorCode());
                }
            }
        }
    }

    protected void onLoadSuccess(ChannelVideoInfoResponse channelVideoInfoResponse, boolean refresh) {
        // With no adapter or no response, the list page is made visible and the method returns
        // before either completion call below.
        if (null == adapter) {
            if (STATE_CONTENT != viewAnimator.getDisplayedChild()) {
                viewAnimator.setDisplayedChild(STATE_CONTENT);
            }
            return;
        } else if (null == channelVideoInfoResponse) {
            if (STATE_CONTENT != viewAnimator.getDisplayedChild()) {
                viewAnimator.setDisplayedChild(STATE_CONTENT);
            }
            return;
        } else {
            // A response that isn't successful, or that carries no videos, changes neither the
            // list nor offset, but still closes the refresh or footer state below.
            if (channelVideoInfoResponse.isSucc()) {
                List<ChannelVideoInfo> data = channelVideoInfoResponse.data;

                if (data != null && data.size() > 0) {
                    // Every video in the page is stamped with the response's upack before it
                    // reaches the adapter.
                    upack = channelVideoInfoResponse.upack;
                    for (ChannelVideoInfo video : data) {
                        video.setUPack(upack);
                    }
                    // The adapter gets a new ArrayList holding the page's videos; a refresh puts
                    // them at the top of the list, load more at the bottom.
                    ArrayList<ChannelVideoInfo> temp = new ArrayList<>(data);
                    if (refresh) {
                        adapter.prependVideos(temp, false);
                    } else {
                        adapter.appendVideos(temp, false);
                    }
                    offset = channelVideoInfoResponse.offset;
                }
            }
            if (refresh) {
                newsListView.onRefreshComplete();
            } else {
                newsListView.onLoadMoreComplete(false);
            }
        }
    }

    private void bindViews(View root) {
        // A null root leaves every view field unset.
        if (root != null) {
            viewAnimator = (CmViewAnimator) root.findViewById(R.id.news);
            listProgress = (MareriaProgressBar) root.findViewById(R.id.news_list_progress);
            refreshNotify = (LinearLayout) root.findViewById(R.id.news_refresh_notify);
            refreshProgress = (MareriaProgressBar) root.findViewById(R.id.news_refresh_progress);
            refreshButton = (RectClickRelativeLayout) root.findViewById(R.id.news_button_refresh);
            emptyText = (TextView) root.findViewById(R.id.onews__list_empty_r2);
            errorImage = (ImageView) root.findViewById(R.id.onews_list_error);
            // Starts on the list page; a refresh button click goes to onClick, which calls
            // startRefresh.
            viewAnimator.setDisplayedChild(STATE_CONTENT);
            refreshButton.setOnClickListener(this);
        }
    }

    private void initListView(View root) {
        newsListView = (NewsListView) root.findViewById(R.id.news_list);
        // BOTH enables pull-down refresh and pull-up load more, which the LoadListener below
        // routes.
        newsListView.setMode(RefreshMode.BOTH);
        newsListView.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
        newsListView.setCanLoadMore(true);
        View footView = LayoutInflater.from(getContext()).inflate(R.layout.onews__pulltorefresh_foot_view, null);
        ((TextView) footView.findViewById(R.id.pulltorefresh_foot_view_tips)).setText(getResources().getString(R.string.gags__pr_load_more));
        newsListView.setLoadMoreView(footView);
        // Later load, pause and scroll code reads this adapter.
        adapter = new ChannelVideoAdapter(getContext());
        newsListView.setAdapter(adapter);
        // Styling goes on the inner ListView: a transparent selector, no dividers, scrollbars
        // overlaid outside and no overscroll.
        listView = newsListView.getRefreshableView();
        listView.setSelector(R.drawable.onews_sdk_drawable_transparent);
        listView.setDivider(null);
        listView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        listView.setFooterDividersEnabled(false);
        listView.setHeaderDividersEnabled(false);
        listView.setOverScrollMode(ListView.OVER_SCROLL_NEVER);
        newsListView.setOnLoadListener(new LoadListener() {
            @Override
            public void onPullDown() {
                // A pull-down is ignored while refreshBlocked is set; both pull-up and the
                // footer's load-more call loadMore.
                if (!refreshBlocked) {
                    refresh();
                }
            }

            @Override
            public void onPullUp() {
                loadMore();
            }

            @Override
            public void onLoadMore() {
                loadMore();
            }
        });
        newsListView.setOnScrollListener(new ScrollTracker());
    }

    /**
     * First visible position seen by the previous onScroll call.
     */
    private int lastFirstVisible;

    /**
     * Scroll listener that stops an off-screen player when scrolling settles and keeps
     * scrollBaseline.
     */
    private class ScrollTracker implements AbsListView.OnScrollListener {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
                case SCROLL_STATE_IDLE:
                    // When scrolling stops, a player whose view has no visible area on screen is
                    // stopped with its cover shown; touch scrolls and flings do nothing.
                    GGYouTubePlayerView player = adapter.getActivePlayer();
                    if (player != null) {
                        Rect bounds = new Rect();
                        if (!player.getGlobalVisibleRect(bounds)) {
                            player.stopAndShowCover();
                        }
                    }
                    break;
                case SCROLL_STATE_TOUCH_SCROLL:
                case SCROLL_STATE_FLING:
                    break;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Runs only on upward scrolls that start beyond item 20. The first such scroll sets
            // the baseline to the previous position, and a later upward scroll that starts below
            // the baseline clears it. For example, with baseline 30, scrolling down to 40 and then
            // up to 39 gives dx = -9, and the baseline resets to 0.
            if (lastFirstVisible > firstVisibleItem && lastFirstVisible > 20) {
                if (scrollBaseline == 0) {
                    scrollBaseline = lastFirstVisible;
                }
                int dx = scrollBaseline - firstVisibleItem;
                if (dx < 0) {
                    scrollBaseline = 0;
                }
            }
            lastFirstVisible = firstVisibleItem;
        }

    }


    @Override
    public void onClick(View v) {
        // Only the refresh button is handled; other clicks are ignored.
        if (v.getId() == R.id.news_button_refresh) {
            startRefresh();
        }
    }
}
