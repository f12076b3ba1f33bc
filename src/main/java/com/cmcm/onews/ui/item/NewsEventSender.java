/*
 * Sends statistics events for single news items, each as one request built on PackRequest with an
 * "upack" parameter and one event under "data". sendNewsEventIfReady wraps a refer-dwell event and
 * drops the event when the SDK context is null. sendNewsEventRaw wraps a completeness event and
 * pings without that check. The public methods either read upack from the header stored for a
 * scenario or take it as given. When a referring content id is passed, they switch to the related
 * scenario of the category. Only reportNewsPosted moves its work to ReportHandlerThread.
 */
package com.cmcm.onews.ui.item;

import android.content.Context;

import com.cmcm.onews.request.RequestBuilder;
import com.cmcm.onews.request.PackRequest;
import com.cmcm.onews.model.ONews;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.sdk.ONewsSdk;
import com.cmcm.onews.stats.event.ReferItem;
import com.cmcm.onews.stats.event.ReportEvent;
import com.cmcm.onews.storage.NewsDataManager;
import com.cmcm.onews.util.ReportHandlerThread;

public class NewsEventSender {

    /**
     * 生成事件事件并上报指定新闻被展示
     */
    public static void reportNewsPosted(final ONews news,
                                        final ONewsScenario from, int action) {
        // 异步上报news被展示
        ReportHandlerThread.postTask(new Runnable() {
            @Override
            public void run() {
                // Runs on the report thread and reads upack from the response header
                // NewsDataManager holds for this scenario.
                String upack = NewsDataManager.getInstance().getHeader(from)
                        .upack();
                sendNewsEventIfReady(upack, action, null, news, from);
            }
        });
    }

    /**
     * 生成事件事件并上报指定新闻被展示
     *
     * @param fromid 上级页面的内容id
     */
    public static void reportNewsWithSource(final ONews news,
                                            final ONewsScenario from, int action, final String fromid, final String upack) {
        // The referring id becomes the event's refer item, and the event is filed under the
        // related scenario of the source category, not the source scenario.
        ReferItem refer = ReferItem.ofContent(fromid);
        sendNewsEventIfReady(upack, action, refer, news,
				ONewsScenario.getRelatedScenario(from.getCategory()));
    }

    private static void sendNewsEventIfReady(String upack, int action,
                                             ReferItem refer, ONews item, ONewsScenario scenario) {
        Context context = ONewsSdk.INSTANCE.getContext();
        // Without an SDK context no request is built and the event is dropped.
        if (context != null) {
            RequestBuilder req = new RequestBuilder(PackRequest.getInstance());
            req.addParam("upack", upack);

            // The action code is sent as text; for example, action 2 becomes "2".
            ReportEvent evt = ReportEvent.createReferDwell(String.valueOf(action), refer, item, scenario);

            req.addJsonArray("data", evt);
            req.ping(context);
        }
    }

    public static void reportScenarioNews(ONewsScenario from, ONews news,
                                          int action) {
        // Runs on the caller's thread, so the header lookup and request building happen there.
        String upack = NewsDataManager.getInstance().getHeader(from)
                .upack();
        sendNewsEventRaw(action, upack, null, news, from);
    }

    public static void reportNewsWithRelated(ONewsScenario from, ONews news,
                                             int action, String fromid, String upack) {
        ReferItem refer = ReferItem.ofContent(fromid);
        sendNewsEventRaw(action, upack, refer, news,
				ONewsScenario.getRelatedScenario(from.getCategory()));
    }

    private static void sendNewsEventRaw(int action, String upack,
                                         ReferItem refer, ONews item, ONewsScenario scenario) {
        RequestBuilder req = new RequestBuilder(PackRequest.getInstance());
        req.addParam("upack", upack);
        ReportEvent evt = ReportEvent.createCompleteness(
                String.valueOf(action), refer, item, scenario);
        req.addJsonArray("data", evt);
        // Unlike sendNewsEventIfReady, this passes the context to ping without a null check.
        req.ping(ONewsSdk.INSTANCE.getContext());
    }
}
