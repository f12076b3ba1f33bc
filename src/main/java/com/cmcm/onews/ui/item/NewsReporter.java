/*
 * Reports feed statistics by building PackRequest requests that carry an "upack" parameter and one
 * or more ReportEvent entries under "data". Batches map to exposure or impression events, and
 * single actions map to refer-dwell or completeness events. Scenario values map to dwell or simple
 * events. Some entry points post their work to BackgroundThread, and others run on the caller's
 * thread. The upack is either passed in or read from the response header NewsDataManager keeps for
 * a scenario. A referring content id becomes a ReferItem and changes which scenario is used.
 * Batches go out through send or sendWithCache with their content ids, and single events go out
 * through ping.
 */
package com.cmcm.onews.ui.item;

import android.text.TextUtils;

import com.cmcm.onews.request.RequestBuilder;
import com.cmcm.onews.request.PackRequest;
import com.cmcm.onews.model.ONews;
import com.cmcm.onews.model.ONewsResponseHeader;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.request2.RequestParams;
import com.cmcm.onews.sdk.ONewsSdk;
import com.cmcm.onews.stats.event.ReferItem;
import com.cmcm.onews.stats.event.ReportEvent;
import com.cmcm.onews.storage.NewsDataManager;
import com.cmcm.onews.util.BackgroundThread;

import java.util.ArrayList;
import java.util.List;

public class NewsReporter {

    /**
     * 上报批量消息和新闻的展示
     *
     * @param fromId 如果消息从相关推荐等二级页面加载，则需要传入“referid”用于关联上级消息
     */
    public static final void reportNewsBatch(final List<ScenarioNewsItem> list, final List<ScenarioNewsItem> rawList, final String fromId) {
        // A null or empty list is skipped; the exposure upload is posted to the background thread
        // right away.
        if (list != null && !list.isEmpty()) {
            BackgroundThread.post(new Runnable() {
                @Override
                public void run() {
                    uploadNewsBatch(list, fromId);
                }
            });

        }

        // The impression list is posted with a 300 ms delay, so its upload is scheduled after the
        // exposure upload posted above.
        if (rawList != null && !rawList.isEmpty()) {
            BackgroundThread.postDelayed(new Runnable() {
                @Override
                public void run() {
                    uploadNewsBatchRaw(rawList, fromId);
                }
            }, 300L);

        }
    }

    /**
     * Builds one request for the whole list: each item adds an exposure event and its content id.
     * The first item's scenario picks the header and is passed to send. The list must be
     * non-empty, which reportNewsBatch checks.
     */
    private static final void uploadNewsBatch(List<ScenarioNewsItem> list, String fromId) {
        RequestBuilder req = new RequestBuilder(PackRequest.getInstance());

        ONewsScenario scenario = list.get(0).getScenario();
        ReferItem refer = null;
        ONewsResponseHeader header = null;
        // With a referring id, each event carries that ReferItem and upack comes from the header
        // of the scenario mapped from the first item's category. Without one, it comes from the
        // first item's own scenario.
        if (!TextUtils.isEmpty(fromId)) {
            refer = ReferItem.ofContent(fromId);
            header = NewsDataManager.getInstance().getHeader(
                    ONewsScenario.getScenarioByCategory(scenario.getCategory()));
        } else {
            header = NewsDataManager.getInstance().getHeader(scenario);
        }
        req.addParam("upack", header.upack());
        List<String> contentids = new ArrayList<String>();
        for (ScenarioNewsItem item : list) {
            ReportEvent evt = ReportEvent.createExposure(refer, item.getNews(), item.getScenario());
            // Events accumulate under the same "data" key, one per item, in list order.
            req.addJsonArray("data", evt);
            contentids.add(item.getNews().contentid());
        }

        if (!contentids.isEmpty()) {
            req.send(ONewsSdk.INSTANCE.getContext(), scenario, contentids);
        }
    }

    /**
     * Works like uploadNewsBatch, but each item becomes an impression event and the request goes
     * out through sendWithCache.
     */
    private static final void uploadNewsBatchRaw(List<ScenarioNewsItem> list, String fromId) {
        RequestBuilder req = new RequestBuilder(PackRequest.getInstance());

        ONewsScenario scenario = list.get(0).getScenario();
        ReferItem refer = null;
        ONewsResponseHeader header = null;
        if (!TextUtils.isEmpty(fromId)) {
            refer = ReferItem.ofContent(fromId);
            header = NewsDataManager.getInstance().getHeader(
                    ONewsScenario.getScenarioByCategory(scenario.getCategory()));
        } else {
            header = NewsDataManager.getInstance().getHeader(scenario);
        }
        req.addParam("upack", header.upack());
        List<String> contentids = new ArrayList<String>();
        for (ScenarioNewsItem item : list) {
            ReportEvent evt = ReportEvent.createImpression(refer, item.getNews(), item.getScenario());
            req.addJsonArray("data", evt);
            contentids.add(item.getNews().contentid());
        }

        // Each item adds exactly one id, so testing list here gives the same result as testing
        // contentids.
        if (!list.isEmpty()) {
            req.sendWithCache(ONewsSdk.INSTANCE.getContext(), scenario, contentids);
        }
    }

    /**
     * Posts a dwell event keyed by the scenario's string value, with the number sent as text (for
     * example, 12 becomes "12") and the scenario's own upack.
     */
    public static final void reportScenarioValue(final ONewsScenario scenario, final int value) {

        BackgroundThread.post(new Runnable() {
            @Override
            public void run() {
                RequestBuilder req = new RequestBuilder(PackRequest.getInstance());

                ReportEvent evtStr = ReportEvent.createDwell(scenario.getStringValue(), String.valueOf(value));
                ONewsResponseHeader header =
                        NewsDataManager.getInstance().getHeader(scenario);
                req.addParam("upack", header.upack());
                req.addJsonArray("data", evtStr);
                req.ping(ONewsSdk.INSTANCE.getContext());
            }
        });
    }

    /**
     * Posts a simple event that carries only the scenario's string value, along with the upack
     * from that scenario's header.
     */
    public static final void reportScenarioEvent(final ONewsScenario scenario, long value) {

        BackgroundThread.post(new Runnable() {
            @Override
            public void run() {
                RequestBuilder req = new RequestBuilder(PackRequest.getInstance());

                ReportEvent evtStr = ReportEvent.createSimple(scenario.getStringValue());
                ONewsResponseHeader header =
                        NewsDataManager.getInstance().getHeader(scenario);
                req.addParam("upack", header.upack());
                req.addJsonArray("data", evtStr);
                req.ping(ONewsSdk.INSTANCE.getContext());
            }
        });
    }

    /**
     * One background task sends the exposure list first and then the impression list, as two
     * separate pings with the given upack and referid.
     */
    public static void reportRelatedNews(final ONewsScenario scenario,
                                         final List<ONews> expItems, final List<ONews> impItems, final String upack, final String referid) {
        // 异步上报
        BackgroundThread.post(new Runnable() {
            @Override
            public void run() {
                sendRelatedNews(scenario, expItems, upack, referid);
                sendRelatedNewsRaw(scenario, impItems, upack, referid);
            }
        });
    }

    /**
     * All items share one request and a ReferItem built from referid; each event is filed under
     * the related scenario of the given category.
     */
    private static void sendRelatedNews(ONewsScenario scenario, List<ONews> list,
                                        String upack, String referid) {
        if (list != null && !list.isEmpty()) {
            RequestBuilder req = new RequestBuilder(PackRequest.getInstance());

            req.addParam("upack", upack);
            ReferItem refer = ReferItem.ofContent(referid);
            for (ONews item : list) {
                req.addJsonArray(
                        "data",
                        ReportEvent.createExposure(refer, item, ONewsScenario.getRelatedScenario(scenario.getCategory())));
            }
            // Uses ping, not send, so no content ids go with these events.
            req.ping(ONewsSdk.INSTANCE.getContext());
        }
    }

    private static void sendRelatedNewsRaw(ONewsScenario scenario, List<ONews> list,
                                           String upack, String referid) {
        if (list != null && !list.isEmpty()) {
            RequestBuilder req = new RequestBuilder(PackRequest.getInstance());

            req.addParam("upack", upack);
            ReferItem refer = ReferItem.ofContent(referid);
            for (ONews item : list) {
                req.addJsonArray(
                        "data",
                        ReportEvent.createImpression(refer, item, ONewsScenario.getRelatedScenario(scenario.getCategory())));
            }
            req.ping(ONewsSdk.INSTANCE.getContext());
        }
    }


    /**
     * Sends on the caller's thread: one impression event with no refer, filed under the push
     * scenario.
     */
    public static void reportPushNews(String upack, ONews news) {
        RequestBuilder req = new RequestBuilder(PackRequest.getInstance());
        req.addParam("upack", upack);
        req.addJsonArray(
                "data",
                ReportEvent.createImpression(null, news, ONewsScenario.getPushScenario()));
        req.ping(ONewsSdk.INSTANCE.getContext());
    }

    /**
     * 上报用户从一级页面点击后消息产生的后续行为
     */
    public static final void reportNewsClick(final ONews news,
                                             final ONewsScenario scenario, int action) {
        // The upack is read on the background thread from the header of the given scenario; the
        // event has no refer.
        BackgroundThread.post(new Runnable() {
            @Override
            public void run() {
                String upack =
                        NewsDataManager.getInstance().getHeader(scenario).upack();
                sendNewsEvent(upack, action, null, news, scenario);
            }
        });
    }

    /**
     * Runs on the caller's thread with the upack it is given, filing the event under the related
     * scenario of the category.
     */
    public static final void reportNewsAction(final ONews news,
                                              final ONewsScenario scenario, int action, String referid, String upack) {
        ReferItem refer = ReferItem.ofContent(referid);
        sendNewsEvent(upack, action, refer, news,
                ONewsScenario.getRelatedScenario(scenario.getCategory()));
    }

    /**
     * 上报用户从push点击展示后消息产生的后续行为
     */
    public static final void reportPushAction(final ONews news, int action,
                                              final String upack) {
        BackgroundThread.post(new Runnable() {
            @Override
            public void run() {
                // Push events always use the push scenario and the upack passed in, with no header
                // lookup.
                sendNewsEvent(upack, action, null, news,
                        ONewsScenario.getPushScenario());
            }
        });
    }

    /**
     * 生成事件事件并上报指定新闻被展示
     */
    public static final void reportNewsShow(final ONews news,
                                            final ONewsScenario from, int action) {
        // 异步上报news被展示
        BackgroundThread.post(new Runnable() {
            @Override
            public void run() {
                // Unlike reportNewsClick, the upack comes from the header of the scenario mapped
                // from the category, while the event keeps the scenario passed in as from.
                String upack = NewsDataManager.getInstance()
                        .getHeader(ONewsScenario.getScenarioByCategory(from.getCategory())).upack();
                sendNewsEvent(upack, action, null, news, from);
            }
        });
    }

    /**
     * 生成事件事件并上报指定新闻被展示
     *
     * @param fromid 上级页面的内容id
     */
    public static void reportNewsWithOptions(final ONews news,
                                             final ONewsScenario from, int action, final String fromid) {
        // 异步上报
        BackgroundThread.post(new Runnable() {
            @Override
            public void run() {
                String upack = NewsDataManager.getInstance()
                        .getHeader(ONewsScenario.getScenarioByCategory(from.getCategory())).upack();
                // Same header lookup as reportNewsShow, plus a refer item built from fromid.
                ReferItem refer = ReferItem.ofContent(fromid);
                sendNewsEvent(upack, action, refer, news, from);
            }
        });
    }

    /**
     * Shared by the click, action, push-action and show methods; it wraps one refer-dwell event
     * with the action code as text.
     */
    private static void sendNewsEvent(String upack, int action, ReferItem refer,
                                      ONews item, ONewsScenario scenario) {
        RequestBuilder req = new RequestBuilder(PackRequest.getInstance());

        req.addParam("upack", upack);
        ReportEvent evt =
                ReportEvent.createReferDwell(String.valueOf(action), refer, item, scenario);
        req.addJsonArray("data", evt);
        req.ping(ONewsSdk.INSTANCE.getContext());
    }

    public static final void reportNewsEvent(final ONewsScenario from,
                                             final ONews news, int action) {
        // Runs on the caller's thread, using the upack from the given scenario's own header.
        String upack =
                NewsDataManager.getInstance().getHeader(from).upack();
        sendNewsEventRaw(action, upack, null, news, from);

    }

    public static final void reportPushEvent(final ONews news, int action,
                                             final String upack) {
        sendNewsEventRaw(action, upack, null, news,
                ONewsScenario.getPushScenario());
    }

    public static void reportNewsEventWithExtra(final ONewsScenario scenario,
                                                final ONews item, int action, String referid, String upack) {
        // The referid becomes the refer item, and the event goes under the related scenario of the
        // category with the upack passed in.
        ReferItem refer = ReferItem.ofContent(referid);
        sendNewsEventRaw(action, upack, refer, item,
                ONewsScenario.getRelatedScenario(scenario.getCategory()));

    }

    public static void reportNewsEventDelayed(final ONewsScenario from,
                                              final ONews news, int action) {
        // 异步上报
        BackgroundThread.post(new Runnable() {

            @Override
            public void run() {
                // Reads the upack from the category-mapped scenario's header on the background
                // thread, but files the event under from.
                String upack = NewsDataManager
                        .getInstance()
                        .getHeader(
                                ONewsScenario
                                        .getScenarioByCategory(from.getCategory()))
                        .upack();
                sendNewsEventRaw(action, upack, null, news, from);
            }

        });
    }

    /**
     * 异步上报统计事件
     */
    public static void reportNewsEventWithOptions(final ONewsScenario from,
                                                  final ONews news, int action, final String fromid) {
        // 异步上报
        BackgroundThread.post(new Runnable() {

            @Override
            public void run() {
                String upack = NewsDataManager
                        .getInstance()
                        .getHeader(
                                ONewsScenario
                                        .getScenarioByCategory(from.getCategory()))
                        .upack();
                ReferItem refer = ReferItem.ofContent(fromid);
                sendNewsEventRaw(action, upack, refer, news, from);
            }

        });
    }

    /**
     * The completeness counterpart of sendNewsEvent; each public method ending in Event, plus
     * reportNewsEventWithOptions, sends through it.
     */
    private static void sendNewsEventRaw(int action, String upack, ReferItem refer, ONews item, ONewsScenario scenario) {
        RequestBuilder req = new RequestBuilder(PackRequest.getInstance());
        req.addParam("upack", upack);
        ReportEvent evt = ReportEvent.createCompleteness(
                String.valueOf(action), refer, item, scenario);
        req.addJsonArray("data", evt);
        req.ping(ONewsSdk.INSTANCE.getContext());
    }

    /**
     * Returns the SDK version constant from RequestParams.
     */
    public static final String getReportTag() {
        return RequestParams.SDK_VERSION;
    }

    /**
     * Returns the SDK's current flags value unchanged.
     */
    public static final int getSdkStatus() {
        return ONewsSdk.INSTANCE.getFlags();
    }
}
