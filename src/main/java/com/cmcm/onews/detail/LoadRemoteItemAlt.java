/*
 * Describes one remote news-list load for a scenario. initNew, initMore or initUpdate records the
 * action and creates a new act-type RequestParams carrying the scenario, count 10, modeParam and
 * the scenario's ctype. After an init call, withFetchCount, setFetchCount and setExtra adjust that
 * request; when no init has run, setFetchCount throws and setExtra dereferences loader. The cache
 * options useCached, start and limit are only stored here and printed by toString.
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
public class LoadRemoteItemAlt extends LoadRequest {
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
    int limit = -1;
    String modeParam = "1";

    private static final int DEFAULT_COUNT = 10;
    public static final String ACTION_NEW = "1";
    public static final String ACTION_MORE = "2";
    public static final String ACTION_UPDATE = "3";

    /**
     * Each init replaces loader, dropping any count or extra set on the previous request.
     */
    public LoadRemoteItemAlt initUpdate() {
        setAction(ACTION_UPDATE);
        loader = RequestParams.createAct();
        loader.setAct(ACTION_UPDATE);
        loader.setScenario(scenario.getStringValue());
        loader.setCount(DEFAULT_COUNT);
        loader.setMode(modeParam);
        loader.setCtype(scenario.getSupportedCType());
        // Only this init sets insertAhead, to true. The other two leave the inherited value as it
        // was, so an update followed by a more-load still has insertAhead true.
        insertAhead = true;

        return this;
    }

    /**
     * Before any init call this changes nothing and still returns this.
     */
    public LoadRemoteItemAlt withFetchCount(int fetchCount) {
        if (null != loader) {
            loader.setCount(fetchCount);
        }

        return this;
    }

    public LoadRemoteItemAlt initMore() {
        setAction(ACTION_MORE);
        loader = RequestParams.createAct();
        loader.setAct(ACTION_MORE);
        loader.setScenario(scenario.getStringValue());
        loader.setCount(DEFAULT_COUNT);
        loader.setMode(modeParam);
        loader.setCtype(scenario.getSupportedCType());

        return this;
    }

    public LoadRemoteItemAlt initNew() {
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
     * Example: after initNew(), setFetchCount(5) makes the request ask for 5 items instead of 10;
     * called before any init, it throws.
     */
    public void setFetchCount(int fetchCount) {
        if (null == loader) {
            throw new RuntimeException(
                    "call LOAD_REMOTE.ACT_INIT() or LOAD_REMOTE.ACT_MORE() or LOAD_REMOTE.ACT_NEW() first!!");
        }

        loader.setCount(fetchCount);
    }

    public LoadRemoteItemAlt(ONewsScenario scenario) {
        super(scenario);
    }

    /**
     * True only once action equals ACTION_NEW, set through initNew or setAction.
     */
    public boolean isNew() {
        return ACTION_NEW.equals(action);
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }

    /**
     * Of the shown methods, only toString reads start and limit, and only when useCached is true.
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
     * A null or unknown action yields "未知", without the brackets that the three known labels
     * carry.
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
        // An empty URL is used while loader is null, so toString can be called before init.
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
