/*
 * Backs a ListView of news rows with an ordered list of NewsItemBase entries that callers replace,
 * append to or prepend to. Incoming news drops older copies of the same news, and at most one new
 * item is moved to the top. setItems, appendItems, prependItems and removeNews all end in a
 * throttled notifyDataSetChanged through refreshCallback. getView asks each item to build its own
 * row, caches every NewsItem it binds in itemMap, and remembers the row at position 0. Video rows
 * share one active NewsVideoHolder: activating a holder stops the previous one, and broadcast
 * receivers pause it or resume it after full-screen playback.
 */
package com.cmcm.onews.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.cm.gags.VideoDetailActivity;
import com.cm.gags.VideoFullScreenActivity;
import com.cm.gags.view.GGYouTubeVideoPlayerView;
import com.cm.video.list.NewsVideoHolder;
import com.cmcm.onews.event.NewsBodyWithScenarioEvent;
import com.cmcm.onews.model.ONews;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.model.ONewsSupportAction;
import com.cmcm.onews.report.ReadStats;
import com.cmcm.onews.sdk.NewsUiManager;
import com.cmcm.onews.sdk.R;
import com.cmcm.onews.service.LocalServiceSdk;
import com.cmcm.onews.ui.item.HomeListItem;
import com.cmcm.onews.ui.item.ItemFactory;
import com.cmcm.onews.ui.item.NewsItem;
import com.cmcm.onews.ui.item.NewsItemBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsListAdapter extends BaseAdapter {

    /**
     * Caps how many card-display items keep their new flag in updateTopMarks; with 3, the fourth
     * card and every later one lose it.
     */
    private static final int MAX_VISIBLE_COUNT = 3;
    private Context context;
    private ListView listView;
    private LayoutInflater inflater;

    private BroadcastReceiver pauseReceiver;
    private List<NewsItemBase> items = new ArrayList<>();
    /**
     * Filled only from getView, keyed by NewsItem.getCacheKey, and the first item stored under a
     * key is kept. Only clearItemMap empties it, so it can hold items that have since left items.
     */
    private Map<String, NewsItem> itemMap = new HashMap<>();
    /**
     * Refreshes are routed through runThrottled on this action instead of calling
     * notifyDataSetChanged directly; its execute does the actual notify.
     */
    private ThrottledAction refreshCallback;
    /**
     * The view most recently returned for position 0; ListView recycles views, so it may later be
     * showing another row.
     */
    private View firstItemView;

    /**
     * The single video holder treated as active; set by playerListener.onActivate and read by
     * getCurrentPlayerView and both receivers.
     */
    private NewsVideoHolder currentPlayer;

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    public NewsListAdapter(Context context, ListView listView) {
        this.context = context;
        this.listView = listView;
        this.inflater = LayoutInflater.from(this.context);

        refreshCallback = new ThrottledAction() {
            @Override
            protected void execute() {
                notifyDataSetChanged();
            }
        };
    }

    public List<NewsItemBase> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public NewsItemBase getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids change whenever items are reordered or removed.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // ListView requires each getItemViewType result to lie between 0 and this count minus one.
        return ItemFactory.viewTypeNine;
    }

    private void cacheItem(NewsItem item) {
        String key = item.getCacheKey();
        if (!itemMap.containsKey(key)) {
            itemMap.put(key, item);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Fallback type used when the position is out of range or the item is null.
        int viewType = ItemFactory.typeCounter;
        if (position < items.size()) {
            NewsItemBase item = items.get(position);
            if (item != null)
                viewType = item.getViewType();
        }
        return viewType;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final NewsItemBase item = getItemAt(position);
        if (item != null) {
            if (item instanceof HomeListItem) {
                HomeListItem listItem = (HomeListItem) item;
                // Video rows get the shared playerListener, and the pause receiver is registered
                // the first time any video row is bound.
                convertView = listItem.getVideoView(inflater, convertView, playerListener);
                registerPauseReceiver();
            } else {
                convertView = item.createView(inflater, convertView, true);
            }
            convertView.clearAnimation();
        }
        // Every row is forced visible with match-parent width and wrap-content height, undoing
        // visibility or size left on a recycled view.
        convertView.setVisibility(View.VISIBLE);
        convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        convertView.clearAnimation();

        // Only layouts with an item_container get a click handler; it forwards to the ListView's
        // item-click listener with this position, then calls onShown.
        View itemView = convertView.findViewById(R.id.item_container);
        if (itemView != null) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listView.performItemClick(v, position, getItemId(position));
                    if (item != null)
                        item.onShown();
                }
            });
        }
        if (position == 0) {
            firstItemView = convertView;
        }

        // Caching happens on bind, so itemMap holds only news items that have been displayed at
        // least once.
        if (item instanceof NewsItem)
            cacheItem((NewsItem) item);

        return convertView;
    }

    public Map<String, NewsItem> getItemMap() {
        return itemMap;
    }

    public View getFirstItemView() {
        return firstItemView;
    }

    public void clearItemMap() {
        if (itemMap != null)
            itemMap.clear();
    }

    /**
     * Null or empty input leaves the list untouched, so this cannot empty it. Example: [A, B(new),
     * C(new)] takes B, clears stick on A and C, and reorders to [B, A, C] before updateTopMarks
     * runs.
     */
    public void setItems(List<NewsItemBase> newItems) {
        if (itemsInvalid(newItems) || items == null)
            return;

        items.clear();
        items.addAll(newItems);
        NewsItemBase newTopNews = takeFirstNewItem(newItems);
        moveToTop(items, newTopNews);
        updateTopMarks(items);
        refreshCallback.runThrottled(true);
    }

    public void appendItems(List<NewsItemBase> newItems) {
        if (itemsInvalid(newItems) || items == null)
            return;

        mergeItems(items, newItems, false);
    }

    public void prependItems(List<NewsItemBase> newItems) {
        if (itemsInvalid(newItems) || items == null)
            return;

        mergeItems(items, newItems, true);
    }

    /**
     * Existing items matching incoming news are removed first, so the incoming copy takes their
     * place. Example: items [A, B, C] with appended [B2, D], where B2 is the same news as B, gives
     * [A, C, B2, D].
     */
    private void mergeItems(List<NewsItemBase> items, List<NewsItemBase> newItems, boolean asHead) {
        List<NewsItemBase> duplicates = findDuplicates(items, newItems);
        if (duplicates != null && !duplicates.isEmpty()) {
            for (NewsItemBase item : duplicates)
                items.remove(item);
        }

        if (asHead)
            insertAtHead(items, newItems);
        else
            appendItemsAtEnd(items, newItems);

        updateTopMarks(items);
        refreshCallback.runThrottled(true);
    }

    /**
     * Keeps the order of the existing list; the cost is existing size times incoming size.
     */
    private List<NewsItemBase> findDuplicates(List<NewsItemBase> items, List<NewsItemBase> newItems) {
        List<NewsItemBase> duplicates = new ArrayList<>();
        for (NewsItemBase current : items) {
            if (containsItem(newItems, current)) {
                duplicates.add(current);
            }
        }
        return duplicates;
    }

    /**
     * Only NewsItem pairs are compared, via isSameNews, so other item kinds are never treated as
     * duplicates.
     */
    private boolean containsItem(List<NewsItemBase> items, NewsItemBase other) {
        for (NewsItemBase current : items) {
            if (other instanceof NewsItem && current instanceof NewsItem
                    && NewsItem.isSameNews((NewsItem) current, (NewsItem) other))
                return true;
        }
        return false;
    }

    /**
     * Prepends srcItems and decides which item ends up at index 0.
     */
    private void insertAtHead(List<NewsItemBase> dstItems, List<NewsItemBase> srcItems) {
        // nothing cached yet: prepend and put the first new item on top
        if (dstItems.isEmpty()) {
            dstItems.addAll(0, srcItems);
            moveToTop(dstItems, takeFirstNewItem(srcItems));
            return;
        }

        // the incoming items bring a new item: it replaces the cached top item
        NewsItemBase cachedTop = dstItems.get(0);
        NewsItemBase newTop = takeFirstNewItem(srcItems);
        if (newTop != null) {
            // The previous top loses its stick flag because the incoming new item replaces it.
            cachedTop.clearStick(false);
            dstItems.addAll(0, srcItems);
            moveToTop(dstItems, newTop);
            return;
        }

        // the cached top item is new: keep it on top
        if (cachedTop.isNew()) {
            // takeFirstNewItem returned null here, so every incoming item has already had its
            // stick flag cleared.
            dstItems.addAll(0, srcItems);
            moveToTop(dstItems, cachedTop);
            return;
        }

        // otherwise just prepend
        dstItems.addAll(0, srcItems);
    }

    private void appendItemsAtEnd(List<NewsItemBase> items, List<NewsItemBase> newItems) {
        // appended items never stick to the top
        for (NewsItemBase item : newItems) {
            item.clearStick(false);
        }
        items.addAll(newItems);
    }

    /**
     * List.remove drops the first equal element; if topItem is absent it is simply inserted,
     * making the list one longer.
     */
    private void moveToTop(List<NewsItemBase> items, NewsItemBase topItem) {
        if (topItem == null || items == null)
            return;

        items.remove(topItem);
        items.add(0, topItem);
    }

    // returns the first new item and clears the stick flag on all other items
    private NewsItemBase takeFirstNewItem(List<NewsItemBase> items) {
        NewsItemBase newItem = null;
        for (int i = 0; i < items.size(); i++) {
            NewsItemBase item = items.get(i);
            // Example: [A, B(new), C(new)] returns B and clears the stick flag on A and C.
            if (item.isNew() && newItem == null) {
                newItem = item;
            } else {
                item.clearStick(false);
            }
        }
        return newItem;
    }

    // only the first MAX_VISIBLE_COUNT card items keep their new flag
    private void updateTopMarks(List<NewsItemBase> items) {
        int topCounter = 0;
        for (int i = 0; i < items.size(); i++) {
            NewsItemBase item = items.get(i);
            // Cards are counted whether or not they are new. Example: cards at indices 0, 2, 3 and
            // 5 keep their flags at 0, 2 and 3; index 5 and all non-card items lose theirs.
            if (item.isCardDisplay() && topCounter < MAX_VISIBLE_COUNT) {
                topCounter++;
            } else {
                item.clearNewFlag(false);
            }
        }
    }

    public void notifyRefresh() {
        refreshCallback.runThrottled(true);
    }

    /**
     * Returns -100, not -1, when news is null, the list is empty or nothing matches, so callers
     * must test for -100.
     */
    public int indexOfNews(ONews news, ONewsScenario scenario) {
        if (items == null || items.isEmpty() || news == null)
            return -100;

        for (int i = 0; i < items.size(); i++) {
            NewsItemBase base = items.get(i);
            if (base instanceof NewsItem) {
                if (NewsItem.matchesNews(news, scenario, (NewsItem) base))
                    return i;
            }
        }

        return -100;
    }

    public void removeNews(ONews news, ONewsScenario scenario) {
        // Only the first matching item is removed.
        NewsItemBase base = findNewsItem(news, scenario);
        if (base != null && items != null) {
            items.remove(base);
            notifyItemsChanged();
        }
    }

    /**
     * Linear scan returning the first NewsItem that matchesNews accepts, or null.
     */
    private NewsItemBase findNewsItem(ONews news, ONewsScenario scenario) {
        NewsItemBase base;
        for (int i = 0; i < items.size(); i++) {
            base = items.get(i);
            if (base instanceof NewsItem && NewsItem.matchesNews(news, scenario, (NewsItem) base))
                return base;
        }

        return null;
    }

    private void notifyItemsChanged() {
        refreshCallback.runThrottled(true);
    }

    /**
     * Sets the bookmark field to 0 on the news of every NewsItem, then schedules one refresh.
     */
    public void clearBookmarks() {
        if (items == null || items.isEmpty())
            return;

        for (NewsItemBase base : items) {
            if (base instanceof NewsItem)
                ((NewsItem) base).getNews().x_bookmark(0);
        }

        notifyItemsChanged();
    }

    public void markFirstAsRead(ONewsScenario scenario, String resultId) {
        if (items == null || items.isEmpty())
            return;

        for (NewsItemBase base : items) {
            if (!(base instanceof NewsItem))
                continue;
            // Only the first matching item is marked read, and one refresh is scheduled for it.
            if (NewsItem.matchesContent((NewsItem) base, scenario, resultId)) {
                ((NewsItem) base).getNews().isread(1);
                notifyItemsChanged();
                break;
            }
        }
    }

    public void onItemClick(int position, Activity activity) {
        // Out-of-range positions are ignored, which also guards getItemAt from throwing.
        if (position < 0 || position >= getCount()) {
            return;
        }

        NewsItemBase base = getItemAt(position);
        if (base instanceof NewsItem)
            openItem((NewsItem) base, activity);

        // Read stats are recorded for any item kind, including ones that openItem does not handle.
        ReadStats.getInstance().addRead(base.getContentId());
    }

    private void openItem(NewsItem item, Activity activity) {
        // Only unread news whose action differs from supportAction(64) is marked read locally and
        // reported to the local service; the news is opened in every case, with source argument 1.
        if (!item.getNews().isRead() && !ONewsSupportAction.supportAction(64).equals(item.getNews().action())) {
            item.getNews().isread(1);
            notifyItemsChanged();
            LocalServiceSdk.startUpdateRead(activity, item.getContentId(), item.getScenario());
        }

        NewsUiManager.DEFAULT_INSTANCE.openNewsFrom(activity, item.getScenario(), item.getNews(), 1);
    }

    private boolean itemsInvalid(List<NewsItemBase> items) {
        return (items == null || items.isEmpty());
    }

    public void updateTitle(NewsBodyWithScenarioEvent event) {
        for (NewsItemBase base : items) {
            if (!(base instanceof NewsItem))
                continue;
            // The item is matched by comparing its content id with the event's summary; only the
            // first match is updated.
            if (base.getContentId().equals(event.getSummary())) {
                ((NewsItem) base).getNews().title(event.getTitle());
                refreshCallback.runThrottled(false);
                break;
            }
        }
    }

    /**
     * Every news is applied, while success records whether any of them matched. Example: [x, y]
     * where only y matches leaves success false after x and true after y, giving one refresh.
     */
    public void updateContent(List<ONews> newsList) {
        boolean success = false;
        for (ONews news : newsList) {
            if (!success) {
                success = updateNewsBody(news);
            } else {
                updateNewsBody(news);
            }
        }

        if (success)
            refreshCallback.runThrottled(false);
    }

    /**
     * Copies body and head image into the first item with the same content id and reports whether
     * one was found.
     */
    private boolean updateNewsBody(ONews news) {
        boolean success = false;
        for (NewsItemBase base : items) {
            if (!(base instanceof NewsItem))
                continue;
            if (base.getContentId().equals(news.contentid())) {
                ((NewsItem) base).getNews().body(news.body());
                ((NewsItem) base).getNews().headimage(news.headimage());
                success = true;
                break;
            }
        }

        return success;
    }


    /**
     * Does not schedule a refresh and leaves itemMap untouched.
     */
    public void clearItems() {
        if (items != null)
            items.clear();
    }


    private NewsVideoHolder.NewsHolderListener playerListener = new NewsVideoHolder.NewsHolderListener() {
        @Override
        public void onActivate(NewsVideoHolder holder) {
            // Switching to another holder stops the previous one, so only one inline video plays
            // at a time.
            if (currentPlayer != holder) {
                if (currentPlayer != null) {
                    currentPlayer.stopPlayback();
                }
                currentPlayer = holder;
            }
        }

        @Override
        public void onEnterFullScreen(NewsVideoHolder holder) {
            // The inline player is released before full-screen playback starts, and playReceiver
            // waits for the exit-fullscreen broadcast to resume it.
            holder.getPlayerView().showCoverAndRelease(false);
            VideoFullScreenActivity.start(context, holder.getNews());
            IntentFilter filter = new IntentFilter(VideoDetailActivity.exitFullscreenAction);
            context.registerReceiver(playReceiver, filter);
        }
    };

    public GGYouTubeVideoPlayerView getCurrentPlayerView() {
        return currentPlayer == null ? null : currentPlayer.getPlayerView();
    }

    /**
     * One-shot: it unregisters itself on the first broadcast, then resumes the current inline
     * player if one exists.
     */
    private BroadcastReceiver playReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            context.unregisterReceiver(this);
            GGYouTubeVideoPlayerView playerView = getCurrentPlayerView();
            if (playerView != null) {
                playerView.play();
            }
        }
    };

    private void registerPauseReceiver() {
        // Registered at most once, for the player_pause action, no matter how many video rows are
        // bound.
        if (pauseReceiver == null) {
            pauseReceiver = new PauseReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("player_pause");
            context.registerReceiver(pauseReceiver, filter);
        }
    }

    private class PauseReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            GGYouTubeVideoPlayerView playerView = getCurrentPlayerView();
            if (playerView != null) {
                playerView.pause();
            }
        }
    }
}
