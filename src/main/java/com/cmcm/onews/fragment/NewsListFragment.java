/*
 * Shows a scrollable news list for one scenario and fills it in three ways. The first refresh
 * shows cached items and then remote ones. A pull-down prepends newer items, and a pull-up or auto
 * load appends older items after the last recorded sequence id. Each load runs through a
 * NewsLoadTask whose callbacks set the isRefreshing or isLoadingMore guard and pass the result to
 * a handle method; that method builds the items and posts the adapter and view changes through the
 * inherited handler. When the view pauses, the fragment reports dwell time and the batch of
 * exposed items. It receives global events between onCreate and onDestroy.
 */
package com.cmcm.onews.fragment;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cm.gags.view.GGYouTubeVideoPlayerView;
import com.cmcm.onews.detail.CacheLoadResult;
import com.cmcm.onews.detail.CacheRangeScenario;
import com.cmcm.onews.detail.LoadRemoteItem;
import com.cmcm.onews.detail.LoadRequest;
import com.cmcm.onews.detail.LoadResult;
import com.cmcm.onews.detail.LoadResult2;
import com.cmcm.onews.detail.NewsLoadTask;
import com.cmcm.onews.detail.RemoteLoadResult;
import com.cmcm.onews.visitor.Dispatcher2;
import com.cmcm.onews.event.report.ClickEvent;
import com.cmcm.onews.event.report.ExposureBatch;
import com.cmcm.onews.event.report.ScenarioDwellEvent;
import com.cmcm.onews.event.Event;
import com.cmcm.onews.event.EventListener;
import com.cmcm.onews.event.EventManager;
import com.cmcm.onews.event.EventPoster;
import com.cmcm.onews.model.ONews;
import com.cmcm.onews.model.ONewsResponseHeader;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.pulltorefresh.LoadListener;
import com.cmcm.onews.pulltorefresh.NewsListView;
import com.cmcm.onews.sdk.NewsUiManager;
import com.cmcm.onews.sdk.ONewsSdk;
import com.cmcm.onews.sdk.R;
import com.cmcm.onews.analytics.builder.NewsShowReport;
import com.cmcm.onews.storage.NewsDataManager;
import com.cmcm.onews.ui.NewsListAdapter;
import com.cmcm.onews.ui.ToastHelper;
import com.cmcm.onews.ui.item.HomeListItem;
import com.cmcm.onews.ui.item.ItemFactory;
import com.cmcm.onews.ui.item.NewsItem;
import com.cmcm.onews.ui.item.NewsItemBase;
import com.cmcm.onews.ui.item.Refreshable;
import com.cmcm.onews.ui.wave.RectClickRelativeLayout;
import com.cmcm.ad.ui.widget.CmViewAnimator;
import com.cmcm.onews.util.CategoryTitles;
import com.cmcm.onews.util.Flags;
import com.cmcm.onews.util.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsListFragment extends NewsBaseListFragment implements View.OnClickListener, EventListener {
    /**
     * Same value as AbsListView.OnScrollListener.SCROLL_STATE_IDLE, so both idle checks in the
     * scroll listener test the same state.
     */
    private static final int SCROLL_STATE_IDLE = 0;

    /**
     * Child indexes passed to the view animator: one for the empty or error view, one for the
     * list.
     */
    private static final int CHILD_EMPTY_VIEW = 1;
    private static final int CHILD_LIST_VIEW = 2;

    // result codes reported by NewsShowReport
    private static final byte CODE_SUCCESS = 1;
    private static final byte CODE_EMPTY = 99;

    private View contentView;
    private LinearLayout progressLayout;
    private LinearLayout refreshNotifyLayout;
    private LinearLayout refreshProgressLayout;
    private RectClickRelativeLayout refreshButton;
    private CmViewAnimator viewAnimator;
    private NewsListView listView;
    private TextView emptyText;
    private ImageView errorImage;
    /**
     * Item count used both for the cache range of the first refresh and for each older-page
     * request.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * isRefreshing blocks a second refresh or pull-down while one is running, and isLoadingMore
     * does the same for older pages. isAppending stays true from the moment a cached list is shown
     * with the refreshing header until the remote result arrives, and while it is true pull-down
     * is ignored.
     */
    private volatile boolean isRefreshing = false;
    private volatile boolean isLoadingMore = false;
    private volatile boolean isAppending = false;
    /**
     * The older-page cursor: the x_seq of the last news item in the latest non-empty refresh or
     * older-page result. It stays at Integer.MIN_VALUE until such a result arrives.
     */
    private int lastSeqId = Integer.MIN_VALUE;
    private int pageIndex = 1;
    private boolean isFirstPage = true;
    /**
     * First visible positions at the start of a touch scroll and when scrolling stops; both are
     * reset to 0 at idle.
     */
    int scrollStartPosition = 0;
    int scrollEndPosition = 0;

    /**
     * elapsedRealtime at the latest load start; 0 means no load has started, and
     * reportReadDuration then sends nothing.
     */
    private long loadStartTime = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removed again in onDestroy, so events reach this fragment only during that span.
        EventManager.getInstance().addListener(this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initViews(inflater, container);
        // Must be set before loadDataIfVisible, which does nothing until the view exists.
        isViewCreated = true;

        // If the UI manager is not loaded yet, the first load waits for setUserVisibleHint or
        // onDataVisible.
        if (NewsUiManager.DEFAULT_INSTANCE.getLoaded()) {
            loadDataIfVisible();
        }
        return contentView;
    }

    /**
     * Returns the measured height of the adapter's first item view, or -1 when there is no adapter
     * or no such view.
     */
    public int getHeaderHeight() {
        int height = -1;
        if (adapter != null) {
            View v = adapter.getFirstItemView();
            if (v != null) {
                height = v.getMeasuredHeight();
            }
        }
        return height;
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews(LayoutInflater inflater, ViewGroup container) {
        contentView = inflater.inflate(R.layout.onews__fragment_news_list, container, false);
        viewAnimator = (CmViewAnimator) contentView.findViewById(R.id.news);
        progressLayout = (LinearLayout) contentView.findViewById(R.id.news_list_progress);
        refreshNotifyLayout = (LinearLayout) contentView.findViewById(R.id.news_refresh_notify);
        refreshProgressLayout = (LinearLayout) contentView.findViewById(R.id.news_refresh_progress);
        refreshButton = (RectClickRelativeLayout) contentView.findViewById(R.id.news_button_refresh);
        emptyText = (TextView) contentView.findViewById(R.id.onews__list_empty_r2);
        errorImage = (ImageView) contentView.findViewById(R.id.onews_list_error);
        listView = (NewsListView) contentView.findViewById(R.id.news_list);
        refreshButton.setOnClickListener(this);
        // The pull-down is skipped while isAppending is set, because the cache result already
        // shows the refreshing header and updateListDelayed will close it.
        listView.setOnLoadListener(new LoadListener() {
            @Override
            public void onPullUpLoad() {
                loadOlderNews();
            }

            @Override
            public void onAutoLoadMore() {
                loadOlderNews();
            }

            @Override
            public void onPullDownRefresh() {
                if(!isAppending){
                    loadNewerNews();
                }
            }
        });
        listView.setOnItemClickListener(new ItemClickListener());
        // The adapter is created only here, which is why other methods check it for null.
        adapter = new NewsListAdapter(getContext(), listView.getRefreshableView());
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                NewsScrollListener callback = NewsUiManager.DEFAULT_INSTANCE.getFragmentCallback();
                if (callback != null) {
                    callback.onScrollStateChanged(absListView, i);
                }
                // When scrolling stops and the current video player has no visible area on screen,
                // its cover is shown in place of the video.
                if (i == SCROLL_STATE_IDLE) {
                    GGYouTubeVideoPlayerView currentPlayerView = adapter.getCurrentPlayerView();
                    if (currentPlayerView != null) {
                        if (!currentPlayerView.getGlobalVisibleRect(new Rect())) {
                            currentPlayerView.showCover();
                        }
                    }
                }

                // The start position is taken on touch scroll and the end position at idle, and
                // both are cleared so the next gesture starts from 0.
                if (i == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    scrollStartPosition = absListView.getFirstVisiblePosition();
                } else if (i == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    scrollEndPosition = absListView.getFirstVisiblePosition();
                    if (scrollStartPosition != 0 && scrollEndPosition != 0 && (scrollEndPosition - scrollStartPosition) > 0
                            && scenario != null
                            && !TextUtils.isEmpty(CategoryTitles.getTitleByCategory(scenario.getCategory()).toString())) {
                    }
                    scrollStartPosition = 0;
                    scrollEndPosition = 0;
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Every scroll update is forwarded to the callback, if one is set.
                NewsScrollListener callback = NewsUiManager.DEFAULT_INSTANCE.getFragmentCallback();
                if (callback != null) {
                    callback.onScroll(absListView, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // A loaded player is covered, and one still loading is paused.
        GGYouTubeVideoPlayerView currentPlayerView = adapter.getCurrentPlayerView();
        if (currentPlayerView != null) {
            if (currentPlayerView.isLoaded()) {
                currentPlayerView.showCover();
            } else {
                currentPlayerView.pause();
            }
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.news_button_refresh) {
            startRefresh();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A visibility change may start the first load; when the page becomes hidden, a playing
        // video is paused.
        loadDataIfVisible();

        if (!isVisibleToUser && adapter != null) {
            GGYouTubeVideoPlayerView currentPlayerView = adapter.getCurrentPlayerView();
            if (currentPlayerView != null && !currentPlayerView.isPaused()) {
                currentPlayerView.pause();
            }
        }
    }

    @Override
    protected void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);

        // Positions past the last adapter item are not reported; for example, with 5 items only
        // positions 0 to 4 are.
        if (position <= adapter.getItems().size() - 1) {
            NewsItem item = (NewsItem) adapter.getItemAt(position);
            reportItemClick(item);
        }
    }

    private void reportItemClick(NewsItem item) {
        try {
            // Any exception from reporting is dropped, so the click handling goes on.
            Dispatcher2.getInstance().accept(new ClickEvent(scenario, item.getNews()));
        } catch (Exception e) {
        }
    }

    /**
     * Dwell time is counted in whole seconds since markLoadStart; for example, 65400 ms gives 65.
     * The timestamp is wall-clock time, and upack comes from the stored response header.
     */
    private void reportReadDuration() {
        if (loadStartTime != 0) {
            ONewsResponseHeader header = NewsDataManager.getInstance().getHeader(scenario);
            String scenarioId = scenario.hexOxString();
            String upack = header.upack();
            long stopTime = SystemClock.elapsedRealtime();
            long timestamp = System.currentTimeMillis();
            int readDuration = (int) ((stopTime - loadStartTime) / 1000);
            try {
                if (CategoryTitles.getTitleByCategory(scenario.getCategory()).equals("视频")) {
                }

                Dispatcher2.getInstance().accept(new ScenarioDwellEvent(scenarioId, String.valueOf(readDuration), "" + timestamp, upack));
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onDataVisible() {
        loadDataIfVisible();
    }

    private void loadDataIfVisible() {
        // Runs at most once until isDataLoaded is cleared. Old items are removed before the
        // refresh.
        if (isViewCreated && !isDataLoaded && isShown) {
            if (adapter != null) {
                adapter.clearItems();
            }

            isDataLoaded = true;
            requestRefresh();
        }
    }

    /**
     * Started by the refresh button; the notify row is swapped for the progress row, and the click
     * is ignored while a refresh is running.
     */
    private void startRefresh() {
        if (!isRefreshing) {
            refreshNotifyLayout.setVisibility(View.INVISIBLE);
            refreshProgressLayout.setVisibility(View.VISIBLE);
            requestRefresh();
        }
    }

    private void showRefreshNotify() {
        refreshNotifyLayout.setVisibility(View.VISIBLE);
        refreshProgressLayout.setVisibility(View.GONE);
    }

    /**
     * Called once for each result of the refresh task, first the cache range and then the remote
     * request. It returns early when isInvalid reports true.
     */
    public void handleResponse(final LoadResult result) {
        if (isInvalid()) {
            return;
        }
        recordLastSeq(result);
        // The Refreshable lets an item ask for a redraw later; the redraw runs on the UI thread
        // and only while an activity is attached.
        final List<NewsItemBase> items = ItemFactory.createItems(getActivity(), result, new Refreshable() {
            @Override
            public void refresh() {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    });
                }
            }
        });

        if (adapter != null && viewAnimator != null) {
            if (items != null && !items.isEmpty() && items.get(0) instanceof HomeListItem && isFirstPage) {
                isFirstPage = false;
            }

            handler.post(new Runnable() {
                @Override
                public void run() {
                    // A cache result replaces the list at once. If it came from cache with items,
                    // the refreshing header is shown and isAppending marks that a remote result is
                    // still expected.
                    if (result instanceof CacheLoadResult) {
                        adapter.setItems(items);
                        showListIfNotEmpty();
                        if (((CacheLoadResult) result).isFromCache() && items != null && !items.isEmpty()) {
                            isAppending = true;
                            listView.showRefreshing();
                        }
                    } else if (result instanceof RemoteLoadResult) {
                        // While the cached list is showing, the remote result is held for 1000 ms
                        // so the refreshing header stays visible before it closes.
                        long delay = 0;
                        if (isAppending) {
                            delay = 1000;
                        }
                        updateListDelayed(result, items, delay);
                    }
                }
            });
        }
    }

    /**
     * Items are replaced only when result.loaded is true, so a failed remote load keeps the cached
     * list. A waiting header is closed, and a non-empty result posts the refresh event with -100;
     * the empty or list view is then chosen.
     */
    private void updateListDelayed(final LoadResult result, final List<NewsItemBase> items, long delay) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (result.loaded) {
                    adapter.setItems(items);
                }
                if (isAppending) {
                    listView.onRefreshComplete();
                    isAppending = false;
                    if (!(items == null || items.isEmpty())) {
                        EventPoster.postNewsLoadRefresh(-100, scenario.getCategory());
                    }
                }
                updateEmptyState();
            }
        }, delay);
    }

    /**
     * Does nothing while the adapter is empty; otherwise it hides the progress row and switches to
     * the list child if it is not already shown.
     */
    private void showListIfNotEmpty() {
        if (adapter.getCount() > 0) {
            progressLayout.setVisibility(View.GONE);
            showRefreshNotify();
            if (CHILD_LIST_VIEW != viewAnimator.getDisplayedChild()) {
                viewAnimator.setDisplayedChild(CHILD_LIST_VIEW);
            }
        }
    }

    /**
     * Any exception from a runnable posted here reaches the handler's thread. The result is cast
     * to RemoteLoadResult, so only older-page requests may call this method.
     */
    public void handleOlderResponse(LoadResult result) {
        if (isInvalid()) {
            return;
        }
        recordLastSeq(result);
        final RemoteLoadResult remote = (RemoteLoadResult) result;
        // The runnable waits 1000 minus delay: a result whose getTime is at most 1000 (for example
        // 300) is shown after 1000 ms, and one above 1000 (for example 1500) is shown at once.
        final long delay = result.getTime() > 1000 ? 1000 : 0;
        final List<NewsItemBase> items = ItemFactory.createItems(getActivity(), result);
        if (adapter != null && listView != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A failure closes the footer and posts -1. With no more content, load-more is
                    // turned off and 0 is posted; otherwise the items are appended.
                    if (remote.isFailed()) {
                        listView.onLoadMoreComplete(false);
                        EventPoster.postNewsLoadMore(-1);
                    } else if (remote.isNoMoreContent()) {
                        listView.onLoadMoreComplete(true);
                        listView.setCanLoadMore(false);
                        EventPoster.postNewsLoadMore(0);
                    } else {
                        adapter.appendItems(items);
                        listView.onLoadMoreComplete(false);
                    }
                }
            }, 1000 - delay);
        }
    }

    /**
     * Only non-empty results move the cursor. Newer results never call this, so a pull-down leaves
     * the older-page cursor in place.
     */
    private void recordLastSeq(LoadResult result) {
        if (result != null && result.getNewsList() != null && !result.getNewsList().isEmpty()) {
            List<ONews> list = result.getNewsList();
            lastSeqId = list.get(list.size() - 1).x_seq();
        }
    }

    /**
     * Posts the refresh event with -1 on failure, 0 when empty, or the item count when items are
     * prepended; the refresh header is closed in every case.
     */
    public void handleNewerResponse(LoadResult result) {
        if (isInvalid()) {
            return;
        }
        final RemoteLoadResult remote = (RemoteLoadResult) result;
        final List<NewsItemBase> items = ItemFactory.createItems(getActivity(), result);
        if (adapter != null && listView != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {

                    if (remote.isFailed()) {
                        EventPoster.postNewsLoadRefresh(-1,scenario.getCategory());
                    } else if (items.isEmpty()) {
                        EventPoster.postNewsLoadRefresh(0,scenario.getCategory());
                    } else {
                        EventPoster.postNewsLoadRefresh(items.size(),scenario.getCategory());
                        adapter.prependItems(items);
                    }
                    listView.onRefreshComplete();
                }
            });
        }
    }

    /**
     * After 1000 ms an empty adapter shows the empty child, with its text and image chosen by
     * whether a network is connected; otherwise the list is shown.
     */
    private void updateEmptyState() {
        if (adapter != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (adapter.getCount() == 0) {
                        progressLayout.setVisibility(View.GONE);
                        showRefreshNotify();
                        viewAnimator.setDisplayedChild(CHILD_EMPTY_VIEW);

                        if (scenario != null) {
                            CategoryTitles.getTitleByCategory(scenario.getCategory()).toString();
                        }
                        if (NetworkUtils.isActiveNetworkConnected(ONewsSdk.INSTANCE.getContext())) {
                            emptyText.setText(R.string.onews_sdk_list_empty_r3);
                            errorImage.setImageResource(R.drawable.onews__list_no_data);
                        } else {
                            emptyText.setText(R.string.onews_sdk_list_empty_r2);
                            errorImage.setImageResource(R.drawable.onews__list_wifierror);
                        }

                    } else {
                        showListIfNotEmpty();
                    }
                }
            }, 1000);
        }
    }

    /**
     * Order matters: when the page is not visible, the item map is cleared before saveNewsCache
     * reads it, so no exposure batch is sent then.
     */
    @Override
    protected void onViewPause() {
        super.onViewPause();
        if (!getUserVisibleHint()) {
            clearAdapter();
        }
        reportReadDuration();
        saveNewsCache();
    }

    /**
     * Clears the item map and resets retryCount only when the map has entries; an exception is
     * printed and the map is left as it was.
     */
    public void clearAdapter() {
        if (adapter != null && !adapter.getItemMap().isEmpty()) {
            try {
                CategoryTitles.getTitleByCategory(scenario.getCategory()).toString();
                retryCount = 0;
                adapter.clearItemMap();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * For each entry of the adapter's item map, the news and that item's own scenario are added at
     * the same index of two lists, and both are sent with the fragment's scenario. The cast
     * requires getItemMap to return a HashMap.
     */
    private void saveNewsCache() {
        if (adapter != null) {
            HashMap<String, NewsItem> map = (HashMap<String, NewsItem>) adapter.getItemMap();
            if (!map.isEmpty()) {
                List<ONews> newsList = new ArrayList<>();
                List<ONewsScenario> scenarios = new ArrayList<>();
                for (Map.Entry<String, NewsItem> entry : map.entrySet()) {
                    NewsItem item = entry.getValue();
                    ONews news = item.getNews();
                    // This local shadows the scenario field; the batch below uses the field.
                    ONewsScenario scenario = item.getScenario();
                    newsList.add(news);
                    scenarios.add(scenario);
                }
                try {
                    Dispatcher2.getInstance().accept(new ExposureBatch(newsList, scenarios, scenario));
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    protected void markLoadStart() {
        super.markLoadStart();
        // Sets the start time that reportReadDuration measures from.
        loadStartTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void onDestroyView() {
        // The flags are reset so that a recreated view is not blocked by a load that was still
        // running.
        super.onDestroyView();
        isRefreshing = false;
        isLoadingMore = false;
        isAppending = false;
    }

    private void requestRefresh() {
        executeRefreshTask();
    }

    /**
     * Loads a cache range of PAGE_SIZE items and a remote refresh request together, and each
     * result goes through handleResponse. At the end a show report is sent: success when any
     * results came back, and empty otherwise, also when there are none at all.
     */
    private void executeRefreshTask() {
        CacheRangeScenario cacheScenario = new CacheRangeScenario(scenario);
        cacheScenario.setCount(PAGE_SIZE);
        LoadRemoteItem remoteItem = new LoadRemoteItem(scenario);
        remoteItem.setWithCache(true);
        new NewsLoadTask() {
            @Override
            protected void onLoadStart() {
                super.onLoadStart();
                isRefreshing = true;
                progressLayout.setVisibility(View.VISIBLE);
            }

            @Override
            protected void onLoadResult(LoadRequest request, LoadResult result) {
                super.onLoadResult(request, result);
                handleResponse(result);
            }

            @Override
            protected void onLoadFinish(LoadResult2 result) {
                super.onLoadFinish(result);
                isRefreshing = false;
                if (result != null && result.getResults() != null) {
                    if (!result.getResults().isEmpty()) {
                        new NewsShowReport().setResult(CODE_SUCCESS).setMode(Flags.mode).report();
                    } else {
                        new NewsShowReport().setResult(CODE_EMPTY).setMode(Flags.mode).report();
                    }
                } else {
                    new NewsShowReport().setResult(CODE_EMPTY).setMode(Flags.mode).report();
                }
            }
        }.load(new LoadRequest[]{cacheScenario, remoteItem.buildRefreshRequest()});
    }

    private void loadNewerNews() {
        // Counted on every attempt, even one skipped because a refresh is running. When offline,
        // only a toast is shown and the request is still sent.
        newerLoadCount++;
        if (!isRefreshing) {
            if (getActivity() != null && !NetworkUtils.isNetworkConnected(getActivity())) {
                ToastHelper.showToast(getContext().getApplicationContext(), getString(R.string.onews_sdk_no_network));
            }

            LoadRemoteItem remoteItem = new LoadRemoteItem(scenario);
            remoteItem.setWithCache(false);
            new NewsLoadTask() {
                @Override
                protected void onLoadStart() {
                    super.onLoadStart();
                    isRefreshing = true;
                }

                @Override
                protected void onLoadResult(LoadRequest request, LoadResult result) {
                    super.onLoadResult(request, result);
                    // The guard is cleared before the result is handled, so a new pull-down may
                    // start during the post.
                    isRefreshing = false;
                    handleNewerResponse(result);
                    pageIndex++;
                }
            }.load(new LoadRequest[]{remoteItem.buildNewerRequest()});
        }
    }

    private void loadOlderNews() {
        // Counted on every attempt, even one skipped because a load is running.
        olderLoadCount++;
        if (!isLoadingMore) {
            if (getActivity() != null && !NetworkUtils.isNetworkConnected(getActivity())) {
                ToastHelper.showToast(getContext().getApplicationContext(), getString(R.string.onews_sdk_no_network));
            }

            LoadRemoteItem remoteItem = new LoadRemoteItem(scenario);
            // Requests PAGE_SIZE items after lastSeqId; only non-zero categories also use the
            // cache.
            remoteItem.setLoadMore(true, lastSeqId, PAGE_SIZE);
            if (scenario.getCategory() != 0) {
                remoteItem.setWithCache(true);
            }
            new NewsLoadTask() {
                @Override
                protected void onLoadStart() {
                    super.onLoadStart();
                    isLoadingMore = true;
                }

                @Override
                protected void onLoadResult(LoadRequest request, LoadResult result) {
                    super.onLoadResult(request, result);
                    isLoadingMore = false;
                    handleOlderResponse(result);
                    pageIndex++;
                }
            }.load(new LoadRequest[]{remoteItem.buildOlderRequest()});
        }
    }

    @Override
    protected void onAdapterReset() {
        // After the base reset, all list items are removed.
        super.onAdapterReset();
        adapter.clearItems();
    }

    @Override
    public void onEvent(final Event event) {
        // Events are handled on the UI thread, and are dropped while no activity is attached.
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    handleEvent(event);
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters before the base teardown, so no event arrives during it.
        EventManager.getInstance().removeListener(this);
        super.onDestroy();
    }
}
