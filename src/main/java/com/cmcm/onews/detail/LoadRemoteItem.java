/*
 * Holds one remote news-list load for a scenario. An init method (new, more or update) records the
 * action and builds a fresh act-type RequestParams with count 10, modeParam and the scenario's
 * ctype, and later calls tune that request. The build*Request methods wrap the init methods and
 * also fix insertAhead and useCached, which, together with start and limit, describe how cached
 * items are mixed in. setFetchCount and setExtra need an init call first: the former throws and
 * the latter dereferences loader. toString prints the request URL, action and cache window for
 * logs.
 */
package com.cmcm.onews.detail;

import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.request2.RequestParams;
import com.cmcm.onews.sdk.SdkLogger;

/***
 * 动作描述：后台远程加载
 *
 * 具体的含义可以参考 {@link RelatedLoadScenario}
 */
public class LoadRemoteItem extends LoadRequest {
    @Deprecated
    private String action;
    boolean flagOn = false;
    boolean cacheFlag = false;

    public boolean isCacheFlag() {
        return cacheFlag;
    }

    public void setCacheFlag(boolean cacheFlag) {
        this.cacheFlag = cacheFlag;
    }

    public boolean isFlagOn() {
        return flagOn;
    }

    public void setFlagOn(boolean flagOn) {
        this.flagOn = flagOn;
    }
    // 请求参数
    RequestParams loader = null;
    boolean enabled = true;
    boolean useCached = false;
    int start = Integer.MIN_VALUE;
    /**
     * limit -1 and start Integer.MIN_VALUE are the values before any cache option is set; toString
     * shows them only while useCached is true.
     */
    int limit = -1;
    /**
     * modeParam is copied into the loader at each init, so a change made after init does not reach
     * the current request.
     */
    String modeParam = "1";

    private static final int DEFAULT_COUNT = 10;
    public static final String ACTION_NEW = "1";
    public static final String ACTION_MORE = "2";
    public static final String ACTION_UPDATE = "3";

    /**
     * Each init call replaces loader, so a count or extra set on the previous request is lost.
     */
    public LoadRemoteItem initUpdate() {
        setAction(ACTION_UPDATE);
        loader = RequestParams.createAct();
        loader.setAct(ACTION_UPDATE);
        loader.setScenario(scenario.getStringValue());
        loader.setCount(DEFAULT_COUNT);
        loader.setMode(modeParam);
        loader.setCtype(scenario.getSupportedCType());
        // Only the update init sets insertAhead; initMore and initNew keep the current value,
        // which buildOlderRequest and buildRefreshRequest set themselves.
        insertAhead = true;

        return this;
    }

    /**
     * Unlike setFetchCount, this does nothing when no init method has run yet, and it still
     * returns this for chaining.
     */
    public LoadRemoteItem withFetchCount(int fetchCount) {
        if (null != loader) {
            loader.setCount(fetchCount);
        }

        return this;
    }

    public LoadRemoteItem initMore() {
        setAction(ACTION_MORE);
        loader = RequestParams.createAct();
        loader.setAct(ACTION_MORE);
        loader.setScenario(scenario.getStringValue());
        loader.setCount(DEFAULT_COUNT);
        loader.setMode(modeParam);
        loader.setCtype(scenario.getSupportedCType());

        return this;
    }

    public LoadRemoteItem initNew() {
        setAction(ACTION_NEW);
        loader = RequestParams.createAct();
        loader.setAct(ACTION_NEW);
        loader.setScenario(scenario.getStringValue());
        loader.setCount(DEFAULT_COUNT);
        loader.setMode(modeParam);
        loader.setCtype(scenario.getSupportedCType());
        return this;
    }

    /**
     * Example: after initMore(), setFetchCount(20) makes the request ask for 20 items instead of
     * the default 10.
     */
    public void setFetchCount(int fetchCount) {
        if (null == loader) {
            throw new RuntimeException(
                "call LOAD_REMOTE.ACT_INIT() or LOAD_REMOTE.ACT_MORE() or LOAD_REMOTE.ACT_NEW() first!!");
        }

        loader.setCount(fetchCount);
    }

    /** Whether cached items after start are handed out before the server is asked. */
    public void setWithCache(boolean withCache) {
        this.useCached = withCache;
    }

    /** Paging of an older-news load: cached items after sequence start, limit at a time. */
    public void setLoadMore(boolean more, int start, int limit) {
        this.start = start;
        this.limit = limit;
        // useCached can only be cleared here, never set: true with more false becomes false, and
        // false stays false whatever more is.
        this.useCached = useCached && more;
    }

    /** A tab's first load: always asks news/fresh (act 1), stored as a pull-down's answer is; the cache was read by its own request. */
    public LoadRemoteItem buildRefreshRequest() {
        // useCached is cleared before initNew, and initNew dispatches to a subclass override when
        // one exists.
        useCached = false;
        insertAhead = true;
        return initNew();
    }

    /** Pull down: news newer than the list, stored ahead of it (act 3). */
    public LoadRemoteItem buildNewerRequest() {
        return initUpdate();
    }

    /** Pull up / last item shown: the next older page (act 2). */
    public LoadRemoteItem buildOlderRequest() {
        insertAhead = false;
        return initMore();
    }

    public LoadRemoteItem(ONewsScenario scenario) {
        super(scenario);
    }

    /**
     * True only after initNew (directly or through buildRefreshRequest) or after
     * setAction(ACTION_NEW).
     */
    public boolean isNewAction() {
        return ACTION_NEW.equals(action);
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }

    /**
     * Overwrites all three cache fields at once, unlike setLoadMore, which can only turn useCached
     * off.
     */
    public void setCacheOptions(boolean useCached, int start, int limit) {
        this.useCached = useCached;
        this.start = start;
        this.limit = limit;
    }

    public boolean isUseCached() {
        return useCached;
    }

    public void setExtra(String parameter) {
        loader.setOffset(parameter);
    }

    public String getMode() {
        return modeParam;
    }

    /**
     * Falls back to "未知" when action is null or is not one of the three action constants.
     */
    private String describeAction() {
        return ACTION_UPDATE.equals(action) ? "(更新)" :
                ACTION_NEW.equals(action) ? "(首次)" :
                        ACTION_MORE.equals(action) ? "(更多)" : "未知";
    }

    @Override public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[LOAD_REMOTE]").append(scenario).append("\n");
        sb.append("    * URL         : ").append("\n");
        // An empty string is passed when no init has run, so toString works before the request
        // exists.
        sb.append(SdkLogger.joinUrl(null, loader != null ? loader.getUrl() : "", "&", 2))
            .append(
                "\n");
        sb.append("    * ACTION      : ").append(action).append(describeAction()).append("\n");
        sb.append("    * MODE        : ").append(modeParam).append("\n");
        sb.append("    * INSERT_AHEAD: ").append(insertAhead ? "前插" : "后插").append("\n");
        if (useCached) {
            sb.append("    * USE_CACHED  : ").append(useCached).append("\n");
            sb.append("        * START   : ").append(start).append("\n");
            sb.append("        * LIMIT   : ").append(limit).append("\n");
        }
        return sb.toString();
    }

    /**
     * 返回loader对象
     */
    public RequestParams getLoader() {
        return loader;
    }
}
