/*
 * Runs a batch of LoadRequests on a background thread. Each request goes to a cache or network
 * loader chosen by its concrete type, and every LoadResult is folded into one LoadResult2 that is
 * handed to overridable hooks and returned. The network loaders check connectivity first and
 * return a result marked no-network when offline. loadRemote can instead serve stored news, skip
 * the call while the stored response header's TTL is still valid, pass along the stored offset and
 * write the response back through NewsDataManager. loadAlbum sends the newest cached update time
 * and stores the reply. The NewsCallback methods have empty bodies.
 */
package com.cmcm.onews.detail;

import com.cmcm.onews.listener.CallbackItem;
import com.cmcm.onews.listener.NewsCallback;
import com.cmcm.onews.model.ONews;
import com.cmcm.onews.model.ONewsResponse;
import com.cmcm.onews.model.ONewsResponseHeader;
import com.cmcm.onews.request2.NewsRequest;
import com.cmcm.onews.sdk.ONewsSdk;
import com.cmcm.onews.sdk.SdkLogger;
import com.cmcm.onews.storage.NewsDataManager;
import com.cmcm.onews.util.NetworkUtils;

import java.util.List;

public class NewsLoadTask extends AsyncLoadTask<LoadRequest, Integer, LoadResult2>
        implements NewsCallback {

    @Deprecated
    String defaultValue = "N/A";

    String scenarioId = null;

    String source = null;

    String extraParams = null;


    /**
     * Each setter returns this so calls can be chained on a new task.
     */
    public NewsLoadTask setScenarioId(String scenarioId) {
        this.scenarioId = scenarioId;
        return this;
    }

    public NewsLoadTask setSource(String source) {
        this.source = source;
        return this;
    }

    public NewsLoadTask setExtraParams(String extraParams) {
        this.extraParams = extraParams;
        return this;
    }

    /**
     * Requests are handled one at a time in argument order, and the order matters: mergeResult
     * appends each result unless its loaded flag is set, in which case the accumulated list is
     * replaced. For a cache request followed by a remote one whose header needs a reset, the final
     * list holds only the remote news; without the reset it holds the cache news followed by the
     * remote news.
     */
    @Override
    protected LoadResult2 doInBackground(LoadRequest... loadRequests) {
        // 标记最终的结果
        final LoadResult2 result = new LoadResult2();
        long tstart = System.currentTimeMillis();
        if (SdkLogger.enabled) SdkLogger.debug("doInBackground: " + tstart);
        // 加载所需要的新闻
        for (LoadRequest request : loadRequests) {
            // Stays null when the request matches none of the branches; mergeResult then skips it,
            // but onItemLoaded still receives the null result.
            LoadResult load = null;
            // The instanceof checks run in this order, so a request class that extends more than
            // one of these types is handled by the first matching branch.
            if (request instanceof CacheRangeScenario) {
                if (SdkLogger.enabled) SdkLogger.debug("doInBackground: LOAD_CACHED");
                load = loadFromCache((CacheRangeScenario) request);
            } else if (request instanceof LoadRemoteItem) {
                if (SdkLogger.enabled) SdkLogger.debug("doInBackground: LOAD_REMOTE");
                load = loadRemote((LoadRemoteItem) request);
                // Elapsed time is measured from the start of the whole batch, so for the second or
                // later request it also includes the time spent on the earlier ones.
                recordDuration(System.currentTimeMillis() - tstart);
                load.setTime(System.currentTimeMillis() - tstart);
            } else if (request instanceof RelatedLoadBySceneScenario) {// 请求相关阅读新闻
                if (SdkLogger.enabled) SdkLogger.debug("doInBackground: LOAD_RELATED");
                load = loadRelated((RelatedLoadBySceneScenario) request);
                recordDuration(System.currentTimeMillis() - tstart);
                load.setTime(System.currentTimeMillis() - tstart);
            } else if (request instanceof CacheQueryScenario) {
                if (SdkLogger.enabled) SdkLogger.debug("doInBackground: LOAD_CACHED_ALBUM");
                load = loadCachedAlbum((CacheQueryScenario) request);
            } else if (request instanceof LoadRemoteScenario) {
                if (SdkLogger.enabled) SdkLogger.debug("doInBackground: LOAD_ALBUM");
                load = loadAlbum((LoadRemoteScenario) request);
            } else if (request instanceof LoadRelatedScenario) {
                if (SdkLogger.enabled) SdkLogger.debug("doInBackground: LOAD_EUROCUP");
                load = loadEuropeCup((LoadRelatedScenario) request);
            }
            result.mergeResult(request, load);
            if (SdkLogger.enabled) SdkLogger.debug("doInBackground: onLoadResultInBackground==> size: " + result.getNewsList().size() + " reset:" + result.loaded);
            onItemLoaded(request, load);
        }
        if (SdkLogger.enabled) SdkLogger.debug("doInBackground: netload end ==>" + (System.currentTimeMillis() - tstart) + "ms");
        // The final result's time covers the whole batch and is set before the finish hook runs.
        result.setTime(System.currentTimeMillis() - tstart);
        onLoadFinishedInBackground(result);
        if (SdkLogger.enabled) SdkLogger.debug("doInBackground: onLoadFinishedInBackground==>" + (System.currentTimeMillis() - tstart) + "ms");

        return result;
    }

    /**
     * Called on the loading thread with the merged result before it is returned; subclasses can
     * override it, and the default only writes separator lines to the debug log.
     */
    protected void onLoadFinishedInBackground(LoadResult2 result) {
        if (SdkLogger.enabled) SdkLogger.debug("-----");
        if (SdkLogger.enabled) SdkLogger.debug("");
    }

    /**
     * Called once per request, after its result has been merged, and forwards to onLoadResult so
     * subclasses can override either one.
     */
    protected void onItemLoaded(LoadRequest request, LoadResult result) {
        onLoadResult(request, result);
    }

    /** Each request's result, on the loading thread. */
    protected void onLoadResult(LoadRequest request, LoadResult result) {

    }

    /**
     * Reads up to getCount() stored news after sequence start for the scenario, plus the
     * scenario's stored sticky news, and combines the two through CacheLoadResult.merge. When a
     * response header is stored for the scenario, its TTL-expired state is copied into the
     * fromCache flag; otherwise that flag keeps its default.
     */
    public CacheLoadResult loadFromCache(CacheRangeScenario request) {
        long time = 0;
        if (SdkLogger.enabled) {
            SdkLogger.debug("[从缓存获取新闻]");
            SdkLogger.log(request + "", 2);
            time = System.currentTimeMillis();
        }
        List<ONews> list = NewsDataManager.getInstance().getNewsAfterSeq(
                request.getScenario(), request.start, request.getCount());
        List<ONews> sticky = NewsDataManager.getInstance().getStickyNews(request.getScenario());
        CacheLoadResult result = CacheLoadResult.merge(list, sticky);
        result.setScenario(request.getScenario());

        if(SdkLogger.enabled) SdkLogger.log(result + "", 2);
        ONewsResponseHeader header = NewsDataManager.getInstance().getHeader(request.getScenario());
        if(header != null){
            result.setFromCache(header.isTTL_Expired());
        }
        if (SdkLogger.enabled) SdkLogger.debug("doInBackground: LOAD_CACHED-> "
                + (System.currentTimeMillis() - time) + "ms");
        return result;
    }

    // 从服务端获取
    public static RemoteLoadResult loadRemote(LoadRemoteItem request) {
        long time = 0;
        if (SdkLogger.enabled) {
            time = System.currentTimeMillis();
        }
        RemoteLoadResult result = new RemoteLoadResult();
        result.setScenario(request.getScenario());
        // When the request asks for cache first, up to limit stored news after start are returned
        // without any network access as long as at least one is found; an empty cache page falls
        // through to the server request.
        if (request.isUseCached()) {// 优先使用缓存
            if (SdkLogger.enabled) SdkLogger.debug("[优先获取本地缓存]");
            if (SdkLogger.enabled) SdkLogger.log(request + "", 2);
            List<ONews> list = NewsDataManager.getInstance()
                    .getNewsAfterSeq(request.getScenario(), request.start, request.limit);
            if (!list.isEmpty()) {
                result.setNewsList(list);
                if (SdkLogger.enabled) SdkLogger.log("* 从缓存中获得 : " + list.size(), 2);
                if (SdkLogger.enabled) SdkLogger.debug("doInBackground: LOAD_REMOTE ConsumeCachedFirst->" +
                        (System.currentTimeMillis() - time) + "ms");
                return result;
            } else {
                if (SdkLogger.enabled) SdkLogger.debug("#缓存用尽#");
            }
        }

        // 是否有网络连接
        boolean hasConnection = NetworkUtils.isAnyNetworkConnected(ONewsSdk.INSTANCE.getContext());
        if (SdkLogger.enabled) {
            SdkLogger.debug("[从服务端获取新闻] 网络: " + hasConnection);
        }
        if (hasConnection) {
            ONewsResponseHeader header = NewsDataManager.getInstance().getHeader(request.getScenario());
            // A new-action request whose stored header has not expired either ends here with a
            // fresh result marked TTL-valid, when its flag is off, or calls initUpdate and goes on
            // to the server, when it is on. The early result is created anew, so it carries no
            // scenario and no news.
            if (request.isNewAction() && header != null && !header.isTTL_Expired()) {
                if (SdkLogger.enabled) SdkLogger.debug("#TTL没过期: ");
                if (!request.isFlagOn()) {
                    return new RemoteLoadResult().markTtlValid();
                } else {
                    request.initUpdate();
                }
            }

            // 使用最新的offset
            if (header != null) {
                // The stored header's offset is passed as the request's extra value; with no
                // stored header the request keeps whatever extra it already had.
                request.setExtra(header.offset());
            }
            if (SdkLogger.enabled) SdkLogger.log(request + "", 2);

            ONewsResponse response = requestNews(request);

            if (SdkLogger.enabled) SdkLogger.debug("doInBackground: LOAD_REMOTE requestNews NET->"
                    + (System.currentTimeMillis() - time) + "ms");

            // For requests that are not new actions, the response header is reset with "0" before
            // the response is stored and before isNeedReset is read into loaded below.
            if (!request.isNewAction()) {
                response.header().reset("0");
            }

            if (!request.isNewAction() && request.isAutoLoad()) {
                // do nothing
            }

            // 缓存
            if (request.insertAhead) {
                // Only requests with insertAhead set store the response: a reset request goes
                // through saveResponse and any other through insertResponse. A failure while
                // storing is only logged, and the response is still returned to the caller.
                try {
                    if (request.isReset()) {
                        NewsDataManager.getInstance().saveResponse(response, request);
                        if (SdkLogger.enabled) SdkLogger.debug("doInBackground: LOAD_REMOTE AsynSaveCache->"
                                + (System.currentTimeMillis() - time) + "ms");
                    } else {
                        NewsDataManager.getInstance().insertResponse(response, request);
                        if (SdkLogger.enabled) SdkLogger.debug("doInBackground: LOAD_REMOTE SaveCache->"
                                + (System.currentTimeMillis() - time) + "ms");
                    }
                } catch (Exception e) {
                    SdkLogger.printStackTrace(e.getStackTrace());
                }
            }

            result.setResponse(response);
            // loaded tells LoadResult2.mergeResult to replace the accumulated list with this
            // response's news instead of appending them.
            result.loaded = response.header().isNeedReset();
            if (SdkLogger.enabled) SdkLogger.debug("doInBackground: LOAD_REMOTE-> "
                    + (System.currentTimeMillis() - time)
                    + "ms");
            if (SdkLogger.enabled) SdkLogger.log(result + "", 2);
        } else {
            // Offline requests get a fresh result marked no-network, without the scenario set
            // above.
            if (SdkLogger.enabled) SdkLogger.debug("#再见,没有网络#");
            result = new RemoteLoadResult().markNoNetwork();
        }
        return result;
    }

    /**
     * Unlike loadRemote, there is no cache step, TTL check or storage: the response goes straight
     * into the result, and its header is also copied onto the result.
     */
    public static RemoteLoadResult loadRelated(RelatedLoadBySceneScenario request) {
        long time = 0;
        if (SdkLogger.enabled) {
            time = System.currentTimeMillis();
        }
        RemoteLoadResult result = new RemoteLoadResult();
        result.setScenario(request.getScenario());
        // 是否有网络连接
        boolean hasConnection = NetworkUtils.isAnyNetworkConnected(ONewsSdk.INSTANCE.getContext());
        if (SdkLogger.enabled) {
            SdkLogger.debug("[从服务端获取新闻] 网络: " + hasConnection);
        }
        if (hasConnection) {
            ONewsResponse response = requestRelatedNews(request);
            result.setResponse(response);
            result.setHeader(response.header());
            if (SdkLogger.enabled) SdkLogger.log(result + "", 2);
            if (SdkLogger.enabled) SdkLogger.debug("doInBackground: LOAD_RELATED ->" +
                    (System.currentTimeMillis() - time) + "ms");
        } else {
            if (SdkLogger.enabled) SdkLogger.debug("#再见,没有网络#");
            result = new RemoteLoadResult().markNoNetwork();
        }
        return result;
    }

    /**
     * Same flow as loadRelated, but the request is sent through requestWithJson with its cache
     * flag fixed to true.
     */
    public static RemoteLoadResult loadEuropeCup(LoadRelatedScenario request) {
        long time = 0;
        if (SdkLogger.enabled) time = System.currentTimeMillis();
        RemoteLoadResult result = new RemoteLoadResult();
        result.setScenario(request.getScenario());
        boolean hasConnection = NetworkUtils.isAnyNetworkConnected(ONewsSdk.INSTANCE.getContext());
        if (SdkLogger.enabled) SdkLogger.debug("[从服务端获取新闻] 网络: " + hasConnection);
        if (hasConnection) {

            ONewsResponse response = requestEuropeCupNews(request);
            result.setResponse(response);
            result.setHeader(response.header());
            if (SdkLogger.enabled) SdkLogger.log(result + "", 2);
            if (SdkLogger.enabled) SdkLogger.debug("doInBackground: LOAD_EUROPCUP ->" + (System.currentTimeMillis() - time) + "ms");
        } else {
            if (SdkLogger.enabled) SdkLogger.debug("#再见,没有网络#");
            result = new RemoteLoadResult().markNoNetwork();
        }
        return result;
    }

    /**
     * Reads the stored news that getNewsByParentCid returns for the request's query; no sticky
     * news is added, since null is passed to CacheLoadResult.merge.
     */
    public static CacheLoadResult loadCachedAlbum(CacheQueryScenario request) {
        long time = 0;
        if (SdkLogger.enabled) {
            time = System.currentTimeMillis();
        }

        if (SdkLogger.enabled) {
            SdkLogger.debug("[从缓存获取新闻]");
        }
        if (SdkLogger.enabled) {
            SdkLogger.log(request + "", 2);
        }
        List<ONews> list = NewsDataManager.getInstance().getNewsByParentCid(request.getScenario(), request.getQuery());
        CacheLoadResult result = CacheLoadResult.merge(list, null);
        result.setScenario(request.getScenario());
        if (SdkLogger.enabled) SdkLogger.log(result + "", 2);
        if (SdkLogger.enabled) SdkLogger.debug("doInBackground: LOAD_CACHE_ALBUM ->"
                + (System.currentTimeMillis() - time) + "ms");
        return result;
    }

    public static RemoteLoadResult loadAlbum(LoadRemoteScenario request) {
        long time = 0;
        if (SdkLogger.enabled) {
            time = System.currentTimeMillis();
        }

        RemoteLoadResult result = new RemoteLoadResult();
        result.setScenario(request.getScenario());
        boolean hasConnection = NetworkUtils.isAnyNetworkConnected(ONewsSdk.INSTANCE.getContext());

        if (SdkLogger.enabled) {
            SdkLogger.debug("[从服务端获取新闻] 网络: " + hasConnection);
        }
        if (hasConnection) {
            // get post from cache first
            List<ONews> news = NewsDataManager.getInstance().getNewsByParentCid(request.getScenario(), request.getUrl());
            // The lastupdatetime of the first item in the cached album becomes the request
            // parameter, or "0" when the album has no cached items; the cache is read only when a
            // connection exists.
            if (news != null && !news.isEmpty()) {
                request.setParameter(news.get(0).lastupdatetime());
            } else {
                request.setParameter("0");
            }

            ONewsResponse response = requestAlbumNews(request);
            // With cacheEnabled the stored album is replaced by the response, through
            // replaceAlbumAsync for a reset request and replaceAlbum otherwise; without it nothing
            // is stored.
            if (request.cacheEnabled) {
                if (request.isReset()) {
                    NewsDataManager.getInstance().replaceAlbumAsync(response, request.getUrl());
                } else {
                    NewsDataManager.getInstance().replaceAlbum(response, request.getUrl());
                }
            }
            result.setResponse(response);
            if (SdkLogger.enabled) SdkLogger.log(result + "", 2);
            if (SdkLogger.enabled) SdkLogger.debug("doInBackground: LOAD_ALBUM ->"
                    + (System.currentTimeMillis() - time) + "ms");
        } else {
            if (SdkLogger.enabled) SdkLogger.debug("#再见,没有网络#");
            result = new RemoteLoadResult().markNoNetwork();
        }
        return result;
    }

    private static ONewsResponse requestAlbumNews(LoadRemoteScenario request) {
        return NewsRequest.getInstance().request(request.getScenario(), request.getRequest());
    }

    /**
     * Passes the request's own cache flag to requestWithJson, whereas requestEuropeCupNews always
     * passes true.
     */
    public static ONewsResponse requestNews(LoadRemoteItem request) {
        return NewsRequest.getInstance().requestWithJson(request.getScenario(), request.getLoader(), request.isCacheFlag());
    }

    public static ONewsResponse requestRelatedNews(RelatedLoadBySceneScenario request) {
        return NewsRequest.getInstance().request(request.getScenario(), request.getLoader());
    }

    public static ONewsResponse requestEuropeCupNews(LoadRelatedScenario request) {
        return NewsRequest.getInstance().requestWithJson(request.getScenario(), request.getLoader(), true);
    }

    @Override
    public String toString() {
        return super.toString();
    }

    /**
     * The NewsCallback methods here have empty bodies, so calling them does nothing unless a
     * subclass overrides them.
     */
    @Override
    public void onItemsChanged(final CallbackItem... items) {
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onReset() {

    }

    @Override
    public void onProgress(int progress) {

    }

    private void recordDuration(long l) {

    }

}
