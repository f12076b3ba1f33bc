/*
 * Wraps one news scenario, looked up by id through ScenarioCache, and turns SDK load results into
 * NewsEntry lists that it hands to a FeedConsumer. loadFromNetwork, refresh, loadMore and
 * loadPageAt each build a request and bind a NewsLoadTask to the scenario through ScenarioHolder.
 * Each task's onItemLoaded first checks that it is still the bound task, then converts the ONews
 * items with toItems and calls the consumer. loadFromNetwork, loadMore and loadPageAt return early
 * while their own busy flag is set, and mItemCounter numbers the converted entries across calls.
 * Static helpers fetch details, albums, related items and raw JSON, some of them on ThreadPools
 * threads, and report through DetailListener, LoadCallback or ResultCallback.
 */
package com.cm.olympic.feed;

import android.text.TextUtils;

import com.cm.olympic.util.NewsManager;
import com.cm.olympic.util.ThreadPools;
import com.cm.olympic.newsentry.ChannelItem;
import com.cm.olympic.newsentry.NewsEntry;
import com.cm.olympic.newsentry.ScenarioNewsEntry;
import com.cmcm.onews.detail.CacheLoadResult;
import com.cmcm.onews.detail.CacheQueryScenario;
import com.cmcm.onews.detail.CacheRangeScenario;
import com.cmcm.onews.detail.LoadRelatedScenario;
import com.cmcm.onews.detail.LoadRemoteItem;
import com.cmcm.onews.detail.LoadRemoteScenario;
import com.cmcm.onews.detail.LoadRequest;
import com.cmcm.onews.detail.LoadResult;
import com.cmcm.onews.detail.LoadResult2;
import com.cmcm.onews.detail.NewsListUtils;
import com.cmcm.onews.detail.NewsLoadTask;
import com.cmcm.onews.detail.ONewsDetailLoader;
import com.cmcm.onews.detail.RemoteLoadResult;
import com.cmcm.onews.detail.ScoreBoardScenario;
import com.cmcm.onews.event.EventPoster;
import com.cmcm.onews.model.ONews;
import com.cmcm.onews.model.ONewsResponse;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.sdk.ONewsSdk;
import com.cmcm.onews.storage.NewsStorage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsFeedLoader {
	public static final int TIMEOUT_MS = 1000;
	public static final int DEFAULT_PAGE_SIZE = 8;
	public static final String NO_ANIM_TAG = "xgstag_noanim";
	public static final String AD_ID_PREFIX = "adid_";

	/**
	 * Receives the outcome of the instance loads; the tag given to a load call is passed back
	 * unchanged, except that onNetworkError always receives null from this class.
	 */
	public interface FeedConsumer {
		public void onRefreshed(List<NewsEntry> items, boolean hasPrevhint, Object tag);

		public void onNetworkError(Object tag);

		public void onLoaded(List<NewsEntry> items, Object tag);

		public void onLoadedLatest(List<NewsEntry> items, Object tag);

		public void onLoadedMore(List<NewsEntry> items, Object tag, boolean hasPrevhint);

		public void onFailure(Object tag);

		public void onEmptyLoadMore(Object tag);

		public void onNoData(Object tag);
	}

	/**
	 * Used both as the fetch count of remote requests and as the page length when toItems computes
	 * page and in-page positions.
	 */
	private int mPageSize = DEFAULT_PAGE_SIZE;
	private FeedConsumer mConsumer;
	private int mScenarioId = 0;
	/**
	 * Set when loadFromNetwork binds its task; cleared by a session cache hit, by refresh's
	 * onLoadFinishedInBackground, or by loadFromNetwork's own task only when it reports
	 * hasPrevhint without loadMore.
	 */
	private boolean mLoading = false;
	private boolean mLoadingMore = false;
	private boolean mLoadingLatest = false;
	private long mLastLoadTime;
	private static int sLastId = -1;
	/**
	 * Session found by the last loadFromCache; the field keeps it after it leaves the static map,
	 * so loadFromNetwork's task can still read its timeout flag.
	 */
	private ScenarioSession mSession;
	private ONewsScenario mScenario;

	/**
	 * Next 1-based overall position to assign; reset to 1 only when loadFromNetwork's task
	 * delivers, so refresh, loadMore and loadPageAt keep counting on from there.
	 */
	private int mItemCounter;

	/**
	 * Builds {"title": e's dtitle, "data": [...]} with per-item fields; is_read comes from
	 * NewsManager.isShown. On JSONException the trace is printed and whatever was already put is
	 * returned.
	 */
	public static JSONObject toJsonWithTitle(NewsEntry e, List<NewsEntry> items) {
		JSONObject json = new JSONObject();
		try {
			json.put("title", e.getDtitle());
			JSONArray array = new JSONArray();
			for (NewsEntry entry : items) {
				JSONObject item = new JSONObject();
				item.put("title", entry.getTitle());
				item.put("contentid", entry.getContentId());
				item.put("display", entry.getDisplay());
				item.put("source", entry.getSource());
				item.put("is_read", NewsManager.getInstance().isShown(entry.getContentId()));
				item.put("img_list", new JSONArray(entry.getImagesList()));
				array.put(item);
			}
			json.put("data", array);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return json;
	}

	/**
	 * Null entries, and entries whose toJson returns null, are left out of "data".
	 */
	public static JSONObject toJsonList(List<NewsEntry> items) {
		JSONObject json = new JSONObject();
		try {
			JSONArray array = new JSONArray();
			for (NewsEntry e : items) {
				JSONObject obj = e != null ? e.toJson() : null;
				if (e != null && obj != null) {
					array.put(obj);
				}
			}
			json.put("data", array);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return json;
	}

	public void clearScenarioCache() {
		ONewsSdk.INSTANCE.clearScenario(mScenario);
	}

	/**
	 * A pageSize of 1 or less falls back to DEFAULT_PAGE_SIZE: 0 and 1 become 8, while 10 stays
	 * 10.
	 */
	public NewsFeedLoader(int id, int pageSize, FeedConsumer consumer) {
		mScenarioId = id;
		mPageSize = pageSize > 1 ? pageSize : DEFAULT_PAGE_SIZE;
		mScenario = ScenarioCache.getInstance().getScenario(id);
		mConsumer = consumer;
	}

	public LoadRemoteItem createRequest() {
		LoadRemoteItem request = new LoadRemoteItem(mScenario);
		return request;
	}

	/**
	 * Takes the result a ScenarioSession prepared for this scenario; takeResult may block until
	 * that session's timeout. A non-empty result is delivered through onRefreshed with loadMore as
	 * hasPrevhint, and mLoading is cleared. An exception is swallowed and counts as a miss.
	 */
	private boolean loadFromCache(Object object, boolean loadMore) {
		boolean ret = false;
		mSession = ScenarioSession.findSession(mScenario);
		if (mSession != null) {
			try {
				LoadResult result = mSession.takeResult();
				if (result != null && result.getNewsList() != null && result.getNewsList().size() > 0) {
					ScenarioHolder.getInstance().initScenario(mScenario);
					mLoading = false;
					NewsListUtils.stickTopNews(result.getNewsList());
					mConsumer.onRefreshed(toItems(result.getNewsList()), loadMore, object);
					ret = true;
				}
			} catch (Exception e) {
			}
			// The session is removed whether or not its result was used, so a prepared result is
			// consumed at most once.
			ScenarioSession.removeSession(mScenario);
		}
		return ret;
	}

	/**
	 * First tries a session's prepared result; on a miss it binds a CacheRangeScenario with count
	 * 1000, passing true as the last bind argument, unlike the other loads.
	 */
	public void loadFromNetwork(final boolean loadMore, final Object tag) {
		if (mLoading) {
			return;
		}

		if (loadFromCache(tag, false)) {
			return;
		}

		// Set before binding, so a second call made while this load is outstanding returns at the
		// guard above.
		mLoading = true;

		CacheRangeScenario request = new CacheRangeScenario(mScenario);
		request.setCount(1000);

		ScenarioHolder.getInstance().bind(mScenario, new NewsLoadTask() {

			@Override
			protected void onLoadFinishedInBackground(LoadResult2 result) {
				super.onLoadFinishedInBackground(result);
			}

			@Override
			protected void onPreLoad() {
				super.onPreLoad();
			}

			@Override
			protected void onItemLoaded(LoadRequest request, LoadResult result) {
				// Another task has been bound to the scenario since this one, so its result is
				// dropped and the consumer gets onNetworkError(null).
				if (!ScenarioHolder.getInstance().isBoundTo(this)) {
					mLoading = false;
					mConsumer.onNetworkError(null);
				} else {
					// Numbering restarts at 1 because this delivery starts the list over.
					mItemCounter = 1;
					List<ONews> news = result.getNewsList();
					NewsListUtils.stickTopNews(news);
					boolean hasPrevhint = false;
					if (result instanceof CacheLoadResult) {
						CacheLoadResult clr = (CacheLoadResult) result;
						ScenarioSession session = mSession;
						// consumeTimedOut clears the shared flag, so a timeout is reported to one
						// reader only.
						boolean timeout = session != null && session.consumeTimedOut();
						int counter = ((CacheLoadResult) result).getNewsCount();
						// Example: count 5 from cache without timeout gives false; count 5 not
						// from cache, or from cache after a timeout, gives true; count 0 always
						// gives false.
						hasPrevhint = counter > 0 && !(clr.isFromCache() && !timeout);
					}
					mConsumer.onLoadedMore(toItems(news), tag, hasPrevhint);
					// mLoading stays set, which blocks later loadFromNetwork calls, unless
					// hasPrevhint is true and loadMore is false.
					if (!hasPrevhint || loadMore) {
						mLoading = true;
					} else {
						mLoading = false;
					}
				}
			}
		}, request, true);
	}

	/**
	 * Has no busy guard. An up refresh turns the request's flag on, and initNew fetches mPageSize
	 * items. This task's onLoadFinishedInBackground clears mLoading, which also unblocks
	 * loadFromNetwork.
	 */
	public void refresh(final boolean upRefresh, final Object tag) {
		NewsLoadTask newsLoadTask = new NewsLoadTask() {

			@Override
			protected void onPreLoad() {
				super.onPreLoad();
			}

			@Override
			protected void onLoadFinishedInBackground(LoadResult2 result) {
				super.onLoadFinishedInBackground(result);
				mLoading = false;
			}

			@Override
			protected void onItemLoaded(LoadRequest request, LoadResult result) {
				if (!ScenarioHolder.getInstance().isBoundTo(this)) {
					mConsumer.onNetworkError(null);
				} else {
					List<ONews> newsList = result.getNewsList();
					// onRefreshed is called in both branches, with an empty list when nothing came
					// back and result.loaded passed as hasPrevhint.
					if (newsList != null && !newsList.isEmpty()) {
						NewsListUtils.stickTopNews(newsList);
						mConsumer.onRefreshed(toItems(newsList), result.loaded, tag);
					} else {
						mConsumer.onRefreshed(new ArrayList<NewsEntry>(0), result.loaded, tag);
					}
				}
			}
		};

		LoadRemoteItem remote = createRequest();
		remote.setEnabled(true);
		if (upRefresh) {
			remote.setFlagOn(true);
		}
		ScenarioHolder.getInstance().bind(mScenario, newsLoadTask, remote.initNew().withFetchCount(mPageSize), false);
	}

	/**
	 * mLoadingMore is set in the task's onPreLoad and cleared when its item arrives. The request
	 * asks for older items through initOlder.
	 */
	public void loadMore(final Object tag) {
		if (mLoadingMore) {
			return;
		}
		NewsLoadTask newsLoadTask = new NewsLoadTask() {

			@Override
			protected void onPreLoad() {
				super.onPreLoad();
				mLoadingMore = true;
				mLastLoadTime = System.currentTimeMillis();
			}

			@Override
			protected void onItemLoaded(LoadRequest request, LoadResult result) {
				super.onItemLoaded(request, result);
				mLoadingMore = false;
				if (!ScenarioHolder.getInstance().isBoundTo(this)) {
					mConsumer.onNetworkError(null);
				} else {
					RemoteLoadResult rr = (RemoteLoadResult) result;
					// Casts the result to RemoteLoadResult; state 1 or no-more-content counts as
					// usable. The list is merged into a fresh list and sent with onLoaded even
					// when empty. Any other state leads to onEmptyLoadMore.
					if (rr.state == 1 || rr.isNoMoreContent()) {
						List<ONews> news = new ArrayList<ONews>();
						NewsListUtils.mergeNewList(news, rr.getNewsList());
						List<NewsEntry> items = toItems(news);
						if (items != null && items.size() != 0) {
						}
						mConsumer.onLoaded(items, tag);
					} else {
						mConsumer.onEmptyLoadMore(tag);
					}
				}
			}
		};

		LoadRemoteItem remote = createRequest();
		remote.setEnabled(true);
		ScenarioHolder.getInstance().bind(mScenario, newsLoadTask, remote.initOlder().withFetchCount(mPageSize), false);
	}

	/**
	 * Same flow as loadMore, guarded by mLoadingLatest. It sets cache options from page and 1000,
	 * uses initMore, passes results through appendStickyNews, and reports onLoadedLatest or
	 * onNoData.
	 */
	public void loadPageAt(final int page, final Object tag) {
		if (mLoadingLatest) {
			return;
		}
		NewsLoadTask newsLoadTask = new NewsLoadTask() {
			@Override
			protected void onPreLoad() {
				super.onPreLoad();
				mLoadingLatest = true;
				mLastLoadTime = System.currentTimeMillis();
			}

			@Override
			protected void onItemLoaded(LoadRequest request, LoadResult result) {
				super.onItemLoaded(request, result);
				mLoadingLatest = false;
				if (!ScenarioHolder.getInstance().isBoundTo(this)) {
					mConsumer.onNetworkError(null);
				} else {
					RemoteLoadResult rr = (RemoteLoadResult) result;
					if (rr.state == 1 || rr.isNoMoreContent()) {
						List<ONews> news = new ArrayList<ONews>();
						NewsListUtils.appendStickyNews(news, rr.getNewsList());
						List<NewsEntry> items = toItems(news);
						if (items != null && items.size() != 0) {
						}
						mConsumer.onLoadedLatest(items, tag);
					} else {
						mConsumer.onNoData(tag);
					}
				}
			}
		};

		LoadRemoteItem remote = createRequest();
		remote.setCacheOptions(true, page, 1000);
		remote.setEnabled(true);
		ScenarioHolder.getInstance().bind(mScenario, newsLoadTask, remote.initMore().withFetchCount(mPageSize), false);
	}

	/**
	 * Entries for which NewsEntry.create returns null are dropped and don't advance the counter.
	 * Related lists are converted first with the same counter, so a parent reached at counter 1
	 * with two related items gives them positions 1 and 2 and takes 3 itself.
	 */
	private List<NewsEntry> toItems(List<ONews> newsList) {
		List<NewsEntry> entries = new ArrayList<NewsEntry>(newsList.size());
		for (ONews onews : newsList) {
			NewsEntry entry = NewsEntry.create(onews, mScenario);
			if (entry != null) {
				if(onews.dataNewsesList() != null) {
					entry.setRelatedList(toItems(onews.dataNewsesList()));
				}
				// overall position, page number and position within the page, all 1-based
				entry.setPositions(mItemCounter,//
						(mItemCounter - 1) / mPageSize + 1,//
						(mItemCounter - 1) % mPageSize + 1);
				++mItemCounter;
			}
			checkAdNews(entries, entry);
		}
		return entries;
	}

	/**
	 * Adds every non-null entry in order. Content type "0x40" marks it AD, applies its display
	 * type and swaps its prev hint with its content id; any other type marks it NOAD.
	 */
	private void checkAdNews(List<NewsEntry> entries, NewsEntry entry) {
		if (entry != null) {
			String string = entry.getContentType();
			if ("0x40".equals(string)) {
				NewsEntry e = entry;
				e.swapAdType(NewsEntry.AdType.AD);
				e.applyDisplayType();
				e.swapPrevHint(e.getContentId());
			} else {
				entry.swapAdType(NewsEntry.AdType.NOAD);
			}
			entries.add(entry);
		}
	}

	private static String getAdIdPrefix() {
		return "adid_";
	}

	public interface DetailListener {
		void onSuccess(ScenarioNewsEntry entry);

		void onError(Exception e);
	}

	public static ONewsScenario scenarioFrom(ChannelItem item) {
		// A null item maps to scenario id 0; the item's id is narrowed to int.
		int scenarioId = item != null ? (int) item.getId() : 0;
		return ScenarioCache.getInstance().getScenario(scenarioId);
	}

	public static ONewsScenario scenarioOf(int id) {
		return ScenarioCache.getInstance().getScenario(id);
	}

	/**
	 * A null entry returns without calling the listener. When the entry has no default scenario,
	 * one is built from fixed bytes and also used for the resulting ScenarioNewsEntry.
	 */
	public static void fetchDetail(final NewsEntry entry, final DetailListener listener) {
		if (entry != null) {
			ONewsScenario scoScenario = entry.getDefaultScenario();
			if (scoScenario == null) {
				scoScenario = ONewsScenario.create((byte) 1, (byte) 1, (byte) 49);
			}
			ScoreBoardScenario scenario = new ScoreBoardScenario(scoScenario);
			// For content type "0x20000" with a non-empty click type, the click param is requested
			// instead of the content id.
			if ("0x20000".equals(entry.getContentType())) {
				if (TextUtils.isEmpty(entry.getClickType())) {
					scenario.getContentIds().add(entry.getContentId());
				} else {
					scenario.getContentIds().add(entry.getClickParam());
				}
			} else {
				scenario.getContentIds().add(entry.getContentId());
			}
			final ONewsScenario fixdScenario = scoScenario;
			new ONewsDetailLoader() {
				@Override
				protected void onItemLoaded(RemoteLoadResult result) {
					super.onItemLoaded(result);
					try {
						if (!result.isFailed()) {
							// Only the first returned item is used; it takes the entry's cpack
							// before its fields are copied into the entry's own ONews.
							ONews news = result.response.newsList().get(0);
							news.cpack(entry.getCpack());

							if (entry.getNewsItem() != null) {
								ONews org = entry.getNewsItem();

								org.body(news.body());
								org.headimage(news.headimage());
								org.bodyimages(news.bodyimages());
								org.title(news.title());
								org.images(news.images());
								org.originalurl(news.originalurl());
								org.url(news.url());
								org.pubtime(news.pubtime());
								org.source(news.source());
								org.summary(news.summary());
								org.author(news.author());
								org.categories(news.categories());
								org.comments(news.comments());
								org.eroticscore(news.eroticscore());
								org.newsyscore(news.newsyscore());

								// The existing ONews keeps its cpack unless it is empty.
								if (TextUtils.isEmpty(org.cpack())) {
									org.cpack(news.cpack());
								}
								
							}

							ScenarioNewsEntry entryItem = ScenarioNewsEntry.createScenarioEntry(news, fixdScenario,
									entry.getScenario(), entry.getOperator());
							listener.onSuccess(entryItem);

						} else {
							listener.onError(new Exception("No network"));
						}
					} catch (Exception e) {
						listener.onError(e);
						EventPoster.postNewsRefresh();
					}
				}
			}.execute(scenario);
		}
	}

	public interface LoadCallback {
		void onList(String tag, List<NewsEntry> result);

		void onJson(String tag, String data);

		void onEmpty();
	}

	public interface ResultCallback {
		void onEmpty();

		void onResult(List<NewsEntry> result);
	}

	/**
	 * Parses the scenario from scenarioId and flags it with scoreType; the raw response JSON goes
	 * to onJson, and each failure path, including a null response or an exception, calls onEmpty.
	 */
	public static void fetchResponseJson(final String tag, final NewsEntry entry, String scoreType, String scenarioId,
			final LoadCallback callback) {
		ONewsScenario scoScenario = ONewsScenario.fromString(scenarioId);
		ScoreBoardScenario scenario = new ScoreBoardScenario(scoScenario);
		scenario.setScoreType(scoreType);
		scenario.setFlagged(true);
		scenario.getContentIds().add(entry.getContentId());
		new ONewsDetailLoader() {
			@Override
			protected void onItemLoaded(RemoteLoadResult result) {
				super.onItemLoaded(result);
				try {
					if (!result.isFailed()) {
						if (result.response != null) {
							callback.onJson(tag, result.response.getReponseJson());
						} else {
							callback.onEmpty();
						}
					} else {
						callback.onEmpty();
					}
				} catch (Exception e) {
					callback.onEmpty();
				}
			}
		}.execute(scenario);
	}

	/**
	 * Returns whether NewsStorage holds an item with this item's content id in this scenario.
	 */
	public static boolean isStored(ONewsScenario scenario, ONews news) {
		return !NewsStorage.getInstance().getNewsByContentId(scenario, news.contentid()).isEmpty();
	}

	/**
	 * Runs on the heavy pool, and callbacks arrive on that thread. A null entry gives onEmpty. A
	 * successful response gives onResult even with zero items, each built with the scenario from
	 * the response header.
	 */
	public static void fetchById(final NewsEntry e, final ResultCallback callback) {
		ThreadPools.executeHeavy(new Runnable() {

			@Override
			public void run() {
				if (e == null) {
					callback.onEmpty();
				} else {
					ONewsResponse response = ONewsSdk.INSTANCE.fetchNewsList(e.getDefaultScenario(), e.getContentId(), e.getContentType());
					if (response.header().success()) {
						ArrayList<NewsEntry> list = new ArrayList<NewsEntry>();
						for (ONews o : response.newsList()) {
							if (o != null) {
								list.add(NewsEntry.create(o, response.header().scenario()));
							}
						}
						callback.onResult(list);
					} else {
						callback.onEmpty();
					}
				}
			}
		});

	}

	/**
	 * Runs on the long pool; cached album items queried by content id come first, followed by
	 * remote album items loaded with the content id as url. onEmpty is called only when both are
	 * empty.
	 */
	public static void fetchAlbum(final NewsEntry old, final ResultCallback callback) {
		ThreadPools.executeLong(new Runnable() {

			@Override
			public void run() {
				CacheQueryScenario request = new CacheQueryScenario(old.getDefaultScenario().toAlbumScenario());
				request.setQuery(old.getContentId());
				List<ONews> newsList = new NewsLoadTask().loadCachedAlbum(request).getNewsList();

				LoadRemoteScenario remote = new LoadRemoteScenario(old.getDefaultScenario().toAlbumScenario());
				remote.setUrl(old.getContentId());
				newsList.addAll(new NewsLoadTask().loadAlbum(remote).getNewsList());

				List<NewsEntry> list = new ArrayList<NewsEntry>();
				for (ONews news : newsList) {
					list.add(NewsEntry.create(news, old.getDefaultScenario().toAlbumScenario()));
				}

				if (!list.isEmpty()) {
					callback.onResult(list);
				} else {
					callback.onEmpty();
				}

			}
		});
	}

	/**
	 * Runs synchronously on the caller's thread; onList is called only when isFromCache() is false
	 * and the list is non-empty, otherwise onEmpty.
	 */
	public static void loadScenarioString(String tag, String str, LoadCallback callback) {
		ONewsScenario scenario = ONewsScenario.fromString(str);
		CacheRangeScenario cs = new CacheRangeScenario(scenario);
		cs.setCount(1000);
		CacheLoadResult cacheResult = new NewsLoadTask().loadFromCache(cs);
		if (!cacheResult.isFromCache() && cacheResult.getNewsList() != null && cacheResult.getNewsList().size() > 0) {
			ArrayList<NewsEntry> list = new ArrayList<NewsEntry>();
			for (ONews news : cacheResult.getNewsList()) {
				if (news != null) {
					list.add(NewsEntry.create(news, cacheResult.getScenario()));
				}
			}
			callback.onList(tag, list);
		} else {
			callback.onEmpty();
		}
	}

	/**
	 * Runs on the long pool; cpacks becomes the supported content type, latest picks initNew over
	 * initMore, and the fetch count is DEFAULT_PAGE_SIZE.
	 */
	public static void fetchByScenario(final String tag, int size, final boolean latest, String str, String cpacks, final LoadCallback callback) {
		final String scenarioStr = str;
		final String contentType = cpacks;
		ThreadPools.executeLong(new Runnable() {

			@Override
			public void run() {
				ONewsScenario scenario = ONewsScenario.fromString(scenarioStr);
				scenario.setSupportedCType(contentType);
				LoadRemoteItem item = new LoadRemoteItem(scenario);
				item.setEnabled(true);
				if (latest) {
					item.initNew();
				} else {
					item.initMore();
				}
				item.withFetchCount(DEFAULT_PAGE_SIZE);
				RemoteLoadResult result = new NewsLoadTask().loadRemote(item);
				if (result.getNewsList().size() > 0) {
					ArrayList<NewsEntry> list = new ArrayList<NewsEntry>();
					for (ONews news : result.getNewsList()) {
						if (news != null) {
							list.add(NewsEntry.create(news, result.getScenario()));
						}
					}
					callback.onList(tag, list);
				} else {
					callback.onEmpty();
				}
			}
		});
	}

	/**
	 * Requests related items keyed by click param when click type is non-empty, else by content
	 * id. A non-null response always gives onJson, then onList only if it has a scenario and
	 * items; a null response gives onEmpty.
	 */
	public static void fetchAdDetail(final String tag, final NewsEntry entry, final LoadCallback callback) {
		ThreadPools.executeLong(new Runnable() {

			@Override
			public void run() {
				ONewsScenario oScenario = ONewsScenario.create((byte) 1, (byte) 1, (byte) 49);
				LoadRelatedScenario scenario = new LoadRelatedScenario(oScenario);
				if (TextUtils.isEmpty(entry.getClickType())) {
					scenario.setRelatedKey(entry.getContentId());
				} else {
					scenario.setRelatedKey(entry.getClickParam());
				}
				scenario.buildNew();
				RemoteLoadResult result = new NewsLoadTask().loadEuropeCup(scenario);
				if (result.response != null) {
					callback.onJson(tag, result.response.getReponseJson());
					if (result.getScenario() != null && result.getNewsList().size() > 0) {
						ArrayList<NewsEntry> list = new ArrayList<NewsEntry>();
						for (ONews news : result.getNewsList()) {
							if (news != null) {
								list.add(NewsEntry.create(news, result.getScenario()));
							}
						}
						callback.onList(tag, list);
					}
				} else {
					callback.onEmpty();
				}
			}
		});
	}
}
