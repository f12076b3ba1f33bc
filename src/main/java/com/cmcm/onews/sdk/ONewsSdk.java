/*
 * Holds the news SDK's process-wide settings in the single enum constant INSTANCE, whose fluent
 * setters return that same instance so calls can be chained. initDefault or initTest stores the
 * context, picks the news and report hosts and builds provider URIs. Request and storage code then
 * reads hosts, endpoint paths, content type, action flags, locale and scenarios through the
 * getters. Several settings keep both a raw value and an optional builder, and the getters prefer
 * the builder when one is set. The remaining methods pass work to the NewsRequest, NewsStorage and
 * NewsDataManager singletons or call the registered log and update listeners.
 */
package com.cmcm.onews.sdk;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.WorkerThread;
import android.util.Log;

import com.cmcm.onews.sdk.SdkLogger;
import com.cmcm.onews.model.ONews;
import com.cmcm.onews.model.ONewsCityResponse;
import com.cmcm.onews.model.ONewsContentType;
import com.cmcm.onews.model.ONewsResponse;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.model.ONewsSupportAction;
import com.cmcm.onews.model.ONewsTimeOutConfig;
import com.cmcm.onews.model.ONewsUrlResponse;
import com.cmcm.onews.request2.NewsRequest;
import com.cmcm.onews.storage.NewsDataManager;
import com.cmcm.onews.storage.NewsStorage;
import com.cmcm.onews.storage.ONewsProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * As an enum constant, INSTANCE is created once per class loader, so every field below is state
 * shared by all callers of the SDK.
 */
public enum ONewsSdk {
    INSTANCE;

    /**
     * Called from log(); the context passed is the SDK's current one, which is still null before
     * any context setter has run.
     */
    public interface LogListener {
        void onLog(Context ctx, int pri, String message);
    }

    /**
     * Called from notifyUpdate; only one listener is held, and setting another replaces it.
     */
    public interface UpdateListener {
        void onUpdate(NewsInfo newsInfo);
    }

    // default news host
    private static String baseUrl = "https://cr.m.liebao.cn/";
    // test
    private static final String testBaseUrl = "http://test.cr.m.liebao.com/";


    // default report host
    private static String reportUrl = "https://cr.m.liebao.cn/news/report";
    // test
     private static final String testReportUrl = "http://test.cr.m.liebao.com/news/report";


    /**
     * Each relative endpoint path ends with '?' so a query string can follow it directly.
     */
    private static final String refreshDefaultPath = "news/fresh?";
    private static final String detailDefaultPath = "news/detail?";
    private static final String relatedDefaultPath = "news/recommend?";
    private static final String interestDefaultPath = "news/interest?";
    private static final String albumDefaultPath = "news/album?";
    private static final String videoUrlDefaultPath = "video/url?";
    private static final String cityDefaultPath = "location/city?";
    private static final String rssConfDefaultPath = "rss/toconf?";
    // 欧洲杯联动专用
    private static final String eurocupHomeDefaultPath = "news/album/eurocup_home?";
    private static final String eurocupDetailDefaultPath = "news/album/eurocup_detail?";
    private static final String voteStatusDefaultPath = "vote/status?";
    private static final String voteDefaultPath = "vote/vote?";
    private final static String reportDataDefaultPath = "report/data?";
    private final static String reportStatusDefaultPath = "report/status?";
    private static final String channelsDefaultPath = "news/channels?";

    /**
     * the version name of current SDK.
     */
    public static final String sdkVersion = "5.1.46";

    public static final String language = "en";

    /**
     * Per-instance copies of the default paths; in the code here they are only read, by the
     * getters and dumpConfig.
     */
    private String refreshPath = refreshDefaultPath;
    private String detailPath = detailDefaultPath;
    private String relatedPath = relatedDefaultPath;
    private String interestPath = interestDefaultPath;
    private String albumPath = albumDefaultPath;
    private String videoUrlPath = videoUrlDefaultPath;
    private String cityPath = cityDefaultPath;
    private String rssConfPath = rssConfDefaultPath;
    private String eurocupHomePath = eurocupHomeDefaultPath;
    private String eurocupDetailPath = eurocupDetailDefaultPath;
    private String voteStatusPath = voteStatusDefaultPath;
    private String votePath = voteDefaultPath;
    private String channelsPath = channelsDefaultPath;

    private String channel;

    /**
     * timeout in millisecond
     */
    private int timeoutMillis = 500;

    private ReportInfoHelper reporter = new ReportInfoHelper();

    /**
     * Returns the fixed 500 ms default, since nothing in this class assigns timeoutMillis.
     */
    protected int getTimeout() {
        return timeoutMillis;
    }

    /**
     * Kept apart from scenarios; it is written only by setScenarioList and stays null until then.
     */
    private List<ONewsScenario> scenarioList;

    /**
     * Writes the authority into a static field of ONewsProvider, which affects every user of that
     * class; unlike initDefault it neither sets hosts nor builds URIs.
     */
    public void setContextAndName(Context context, String authority) {
        this.context = context;
        ONewsProvider.AUTHORITY = authority;
    }

    /**
     * Replaces only the context; hosts stay empty strings until initDefault or initTest runs.
     */
    public ONewsSdk withContext(Context context) {
        this.context = context;
        return this;
    }

    private boolean ready = true;

    public boolean isReady() {
        return ready;
    }

    /**
     * This method invoke in Application, to initial module for once
     */
    public ONewsSdk initDefault(Context context) {
        this.context = context;
        this.newsHost = baseUrl;
        this.reportHost = reportUrl;
        // initUris gets the same context that was just stored.
        ONewsProvider.initUris(context);
        // Overwrites any locale set earlier, so a custom locale must be set after initDefault.
        setLocale("zh_CN");
        ready = true;
        return this;
    }

    /**
     * Switch the news and report hosts to the test servers
     */
    public ONewsSdk initTest(Context context) {
        // Unlike initDefault, this leaves the locale and ready flag untouched; calling initDefault
        // afterwards switches back to the default hosts.
        this.context = context;
        this.newsHost = testBaseUrl;
        this.reportHost = testReportUrl;
        ONewsProvider.initUris(context);
        return this;
    }


    /**
     * Package-private and null until setContextAndName, withContext, initDefault or initTest
     * assigns it.
     */
    Context context = null;

    public Context getContext() {
        return context;
    }

    String contentType = ONewsContentType.NEWS_CTYPE;

    /**
     * Set the content type filter this sdk will support.
     * The default value is ONewsContentType.NEWS_CTYPE.
     */
    @Deprecated
    public ONewsSdk setContentType(String contentType) {
        // Parses the string into a new ContentTypeFilter and replaces any source set earlier, so
        // getContentType afterwards reads the filter's hex string.
        this.contentType = contentType;
        contentTypeSource = new ContentTypeFilter();
        contentTypeSource.parseMask(this.contentType);
        return this;
    }

    ContentTypeFilter contentTypeSource = null;

    /**
     * Set the content type filter this sdk will support; null restores ONewsContentType.NEWS_CTYPE.
     *
     * @return SDK instance
     */
    public ONewsSdk setContentTypeSource(ContentTypeFilter source) {
        // Passing null drops the filter and restores the default content type string.
        this.contentTypeSource = source;
        if (this.contentTypeSource != null) {
            this.contentType = this.contentTypeSource.toHexString();
        } else {
            this.contentType = ONewsContentType.NEWS_CTYPE;
        }
        return this;
    }

    /**
     * @return content type hex string
     */
    public String getContentType() {
        // A set filter wins over the stored string, so later changes to the filter object are seen
        // here.
        return contentTypeSource != null ? this.contentTypeSource.toHexString() : contentType;
    }


    /**
     * Fallback flags used when no actionSource is set; setActionSource(null) restores this same
     * value.
     */
    int action = 38;

    /**
     * Deprecated.
     *
     * @see ONewsSdk#setActionSource(NewsFlagBuilder)
     */
    @Deprecated
    public ONewsSdk setAction(int action) {
        // Wraps the int in a new NewsFlagBuilder, replacing any builder set earlier; getAction
        // then reads the builder's flags.
        this.action = action;
        this.actionSource = new NewsFlagBuilder();
        actionSource.setFlags(this.action);
        return this;
    }

    NewsFlagBuilder actionSource = null;

    /**
     * Update action set SDK will support.
     *
     * @return SDK instance
     */
    public ONewsSdk setActionSource(NewsFlagBuilder source) {
        this.actionSource = source;
        if (this.actionSource != null) {
            this.action = actionSource.getFlags();
        } else {
            this.action = 38;
        }
        return this;
    }

    /**
     * Converts the current flags, including any from actionSource, into their string form through
     * ONewsSupportAction.
     */
    public String getSupportAction() {
        return ONewsSupportAction.supportAction(getAction());
    }


    /**
     * get action
     */
    public int getAction() {
        return actionSource != null ? actionSource.getFlags() : action;
    }

    /**
     * Fallback returned by getId2 and getIdLegacy when no idSource is set.
     */
    String actionCode = "0x18b";

    /**
     * This interface is DEPRECATED!
     */
    @Deprecated
    public ONewsSdk setActionCode(String actionCode) {
        // Parses the hex string into a new DisplayFlagsBuilder, replacing any earlier idSource.
        this.actionCode = actionCode;
        this.idSource = new DisplayFlagsBuilder();
        idSource.setFlagsFromHex(this.actionCode);
        return this;
    }

    DisplayFlagsBuilder idSource = null;

    /**
     * Set the action code source; null keeps the current action code.
     *
     * @return SDK instance
     */
    public ONewsSdk setIdSource(DisplayFlagsBuilder idBuilder) {
        // Unlike the other source setters, null here keeps actionCode at its last value: after
        // setIdSource(b) where b gives "X", setIdSource(null) still leaves getId2 returning "X".
        this.idSource = idBuilder;
        if (this.idSource != null) {
            this.actionCode = this.idSource.toDisplayString();
        }
        return this;
    }

    /**
     * merge request action code that will filter the news's show type
     */
    @Deprecated
    public String getIdLegacy() {
        // Returns exactly what getId2 returns.
        return idSource != null ? idSource.toDisplayString() : actionCode;
    }


    /**
     * merge request action code that will filter the news's show type
     */
    public String getId2() {
        return idSource != null ? idSource.toDisplayString() : actionCode;
    }

    String productId = "";

    public String getProductId() {
        return productId;
    }

    public ONewsSdk setProductId(String productId) {
        this.productId = productId;
        return this;
    }

    int flags = 0x00;

    public int getFlags() {
        return flags;
    }

    public ONewsSdk setFlags(int flags) {
        this.flags = flags;
        return this;
    }

    private NewsReporter initializer = null;

    /**
     * The initializer must not be null, because setContext is called on it first; it receives the
     * context as of this call, so call this after initialization to pass a non-null one.
     */
    public ONewsSdk setInitializer(NewsReporter initializer) {
        initializer.setContext(context);
        this.initializer = initializer;
        return this;
    }

    public NewsReporter getInitializer() {
        return this.initializer;
    }

    /**
     * Starts with ONewsScenario.defaultScenarios(); the getters return this list itself, so
     * changes made through it affect the shared configuration.
     */
    List<ONewsScenario> scenarios = ONewsScenario.defaultScenarios();

    /**
     * This interface is DEPRECATED!
     */
    @Deprecated
    public List<ONewsScenario> getScenariosLegacy() {
        return scenarios;
    }

    public List<ONewsScenario> getScenarios() {
        return scenarios;
    }

    /**
     * Copies the given list, so later edits to the caller's list have no effect here; null is
     * ignored and keeps the current scenarios.
     */
    public ONewsSdk setScenarios(List<ONewsScenario> scenarios) {
        if (scenarios != null) {
            this.scenarios = new ArrayList<ONewsScenario>();
            this.scenarios.addAll(scenarios);
        }
        return this;
    }


    /**
     * Null until loadTimeOutConfig stores a result.
     */
    private ONewsTimeOutConfig timeOutConfig;


    /**
     * Empty until setLocale, initDefault or refreshLocale assigns it.
     */
    String locale = "";

    /**
     * Both hosts stay empty strings until initDefault or initTest runs.
     */
    String reportHost = "";
    String newsHost = "";

    public String getReportHost() {
        return reportHost;
    }

    public String getNewsHost() {
        return newsHost;
    }

    public String getRelatedPath() {
        return relatedPath;
    }

    public String getRefreshPath() {
        return refreshPath;
    }

    public String getDetailPath() {
        return detailPath;
    }

    // 欧洲杯联动专用
    public String getEurocupDetailPath() {
        return eurocupDetailPath;
    }

    public String getInterestPath() {
        return interestPath;
    }

    public String getAlbumPath() {
        return albumPath;
    }

    public String getVideoUrlPath() {
        return videoUrlPath;
    }

    public String getCityPath() {
        return cityPath;
    }

    public String getRssConfPath() {
        return rssConfPath;
    }

    // 欧洲杯联动专用
    public String getVoteStatusPath() {
        return voteStatusPath;
    }

    // 欧洲杯联动专用
    public String getVotePath() {
        return votePath;
    }

    // 欧洲杯联动专用
    public String getEurocupHomePath() {
        return eurocupHomePath;
    }

    public String getChannelsPath() {
        return channelsPath;
    }

    public ReportInfoHelper getReporter() {
        return reporter;
    }

    /**
     * Only forwards to SdkLogger; the flag is not stored in this instance.
     */
    public ONewsSdk setLogEnabled(boolean enable) {
        SdkLogger.setEnabled(enable);
        return this;
    }

    int logLevel = 0;

    /**
     * Stored as well as forwarded so that dumpConfig can print it.
     */
    public ONewsSdk setLogLevel(int level) {
        this.logLevel = level;
        SdkLogger.setLevel(this.logLevel);
        return this;
    }

    /**
     * Writes one info-level message under the "onews" tag. It prints the stored contentType and
     * action fields, not the getters, so a builder changed after it was set shows its earlier
     * value.
     */
    public ONewsSdk dumpConfig() {
        StringBuilder ss = new StringBuilder();
        ss.append("======================= [ ONEWS SDK] =======================").append("\n");
        ss.append("  HOST.news    : ").append(newsHost).append("\n");
        ss.append("     * RELATED : ").append(relatedPath).append("\n");
        ss.append("     * REFRESH : ").append(refreshPath).append("\n");
        ss.append("     * DETAILS : ").append(detailPath).append("\n");
        ss.append("     * INTEREST: ").append(interestPath).append("\n");
        ss.append("  HOST.report  : ").append(reportHost).append("\n");
        ss.append("------------------------------------------------------------").append("\n");
        ss.append("  PRODUCT ID   : ").append(productId).append("\n");
        ss.append("  CTYPE        : ").append(contentType).append("\n");
        ss.append("  ACTION       : ").append(action).append("\n");
        ss.append("  LOG_LEVEL    : ").append(logLevel).append("\n");
        ss.append("  SCENARIOS    : ").append(scenarios).append("\n");
        ss.append("  Onews DB ver             : ").append(26).append("\n");
        ss.append("  ResponseHeader DB ver    : ").append(4).append("\n");
        Log.i("onews", ss.toString() + "\n");
        return this;
    }

    public ONewsSdk setLocale(String locale) {
        this.locale = locale;
        return this;
    }

    public String getLocaleValue() {
        return locale;
    }

    /**
     * Must run off the main thread because it deletes every stored news item. The locale is
     * switched first, so content fetched afterwards uses the new value.
     */
    @WorkerThread
    public void refreshLocale(String newLocale) {
        this.locale = newLocale;
        NewsDataManager.getInstance().deleteAllNews();
    }

    Intent intent = null;

    public ONewsSdk setIntent(Intent intent) {
        this.intent = intent;
        return this;
    }

    public Intent getIntent() {
        return intent;
    }

    @Deprecated
    public String getChannel() {
        return channel;
    }

    @Deprecated
    public ONewsSdk setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    String extraText = "";

    /**
     * 交由存储层处理指定场景下的文章
     */
    public boolean saveNews(ONewsScenario scenario, ONews news) {
        // Appends the single item after the scenario's current highest sequence number, with the
        // last argument false; returns true only when appendNews reports more than zero rows.
        return NewsStorage.getInstance().appendNews(scenario, NewsStorage.getInstance().getMaxSeq(scenario), Collections.singletonList(news), false) > 0;
    }

    /**
     * 获取文章列表
     *
     * @param pageId   没有的话为空字符串
     */
    public ONewsResponse fetchNewsList(ONewsScenario scenario, String cid, String pageId) {
        // Delegates to the related-news request and returns its response unchanged.
        return NewsRequest.getInstance().requestRelated(scenario, cid, pageId);
    }

    /**
     * 返回默认配置
     */
    public LocationParams getDefaultConfig() {
        // Returns the same LocationParams object on every call, so changes made by the caller
        // persist.
        return defaultConfig;
    }

    public ONewsUrlResponse fetchUrl(String action, String url) {
        return NewsRequest.getInstance().requestUrl(action, url);
    }

    public ONewsCityResponse fetchCityList() {
        return NewsRequest.getInstance().requestCity();
    }


    LocationParams defaultConfig = new LocationParams();

    LogListener logger = null;

    public ONewsSdk setLogger(LogListener logger) {
        this.logger = logger;
        return this;
    }

    /**
     * A no-op while no LogListener is set.
     */
    public void log(int pri, String message) {
        if (logger != null) {
            logger.onLog(context, pri, message);
        }
    }

    /**
     * Any exception thrown in the chain is caught, for example a null header or a null server
     * city, and then null is returned.
     */
    public String getCityDisplayName(ONewsScenario scenario) {
        String name = null;
        try {
            name = NewsStorage.getInstance().getHeader(scenario).servercity().getDisplayName();
        } catch (Exception e) {
        }
        return name;
    }

    /**
     * Same lookup as getCityDisplayName but returns the id; null whenever any step throws.
     */
    public String getCityId(ONewsScenario scenario) {
        String cityId = null;
        try {
            cityId = NewsStorage.getInstance().getHeader(scenario).servercity().getId();
        } catch (Exception e) {
        }
        return cityId;
    }

    UpdateListener updateListener = null;

    public ONewsSdk setUpdateListener(UpdateListener listener) {
        updateListener = listener;
        return this;
    }

    /**
     * 通知已设置的更新监听器
     */
    public void notifyUpdate(NewsInfo newsInfo) {
        // Does nothing when no listener is registered; the call runs on the caller's thread.
        if (updateListener != null) {
            updateListener.onUpdate(newsInfo);
        }
    }

    //清空场景
    public void clearScenario(ONewsScenario scenario) {
        // Removes all stored data for this one scenario through NewsDataManager.
        NewsDataManager.getInstance().clearAll(scenario);
    }


    /**
     * 提供客户端方法，类中变量设置
     */
    public void setScenarioList(List<ONewsScenario> list) {
        // Stores the caller's list by reference, unlike setScenarios, which copies.
        this.scenarioList = list;
    }

    /**
     * 提供客户端方法，类中变量获取
     */
    public List<ONewsScenario> getScenarioList() {
        // Returns the field as is, which is null when setScenarioList has not been called.
        if (scenarioList != null) {
            return this.scenarioList;
        } else {
            return null;
        }
    }

    public ONewsTimeOutConfig getTimeOutConfig() {
        return timeOutConfig;
    }


    /**
     * Replaces the cached config with the request result, which getTimeOutConfig returns from then
     * on.
     */
    public ONewsTimeOutConfig loadTimeOutConfig() {
        timeOutConfig = NewsRequest.getInstance().requestTimeoutConfig();
        return timeOutConfig;
    }

    private int interval = 0;

    public void setInterval(int interval) {
        this.interval = interval;
    }

    /**
     * The int field is widened to long on return.
     */
    public long getInterval() {
        return this.interval;
    }

    /**
     * Makes a new NewsRequest call each time; the result is not cached.
     */
    public String getServerKey() {
        return NewsRequest.getInstance().requestSimpleData();
    }
}
