/*
 * Runs SDK side work off the caller's thread as an IntentService. Static starters pack values into
 * explicit intents aimed at this class, and onHandleIntent dispatches each one by action on the
 * worker thread. Reading-progress intents are reported through NewsEventSender and an
 * ArticleTimeReport. Read-mark intents go to NewsStorage, and night-mode intents update
 * ResourceUtils and then post a NightModeChangedEvent. The extra keys must match between each
 * starter and its handler.
 */
package com.cmcm.onews.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;

import com.cmcm.onews.event.NightModeChangedEvent;
import com.cmcm.onews.model.ONews;
import com.cmcm.onews.model.ONewsScenario;
import com.cmcm.onews.report.ArticleTimeReport;
import com.cmcm.onews.resource.ResourceUtils;
import com.cmcm.onews.sdk.ONewsSdk;
import com.cmcm.onews.sdk.SdkLogger;
import com.cmcm.onews.storage.NewsStorage;
import com.cmcm.onews.ui.item.NewsEventSender;
import com.cmcm.onews.util.NetworkUtils;

public class LocalServiceSdk extends IntentService {
    private static final String SDK_PACKAGE = "com.cmcm.onews.sdk";
    private static final String EXTRA_DETAIL_FROM = ":detail_from";
    private static final String EXTRA_DETAIL_PERCENT = ":detail_percent";
    private static final String ACTION_MODE_CHANGED_EVENT = "action_mode_changed_event";
    private static final String EXTRA_MODE_CHANGED_KEY = "action_mode_changed_event_key";
    private static final String EXTRA_NEWS = ":news";
    private final static String EXTRA_UPACK = ":upack";
    private final static String EXTRA_RELATED_UPACK = ":related_upack";
    private static final String EXTRA_DETAIL_SHARE = ":detail_share";
    private static final String EXTRA_DETAIL_TIME = ":detail_time";
    /**
     * Built on SDK_PACKAGE, while ACTION_MODE_CHANGED_EVENT is a bare string. Both work because
     * the intents are explicit and are matched only in this class.
     */
    private static final String ACTION_REPORT_DETAIL_PERCENT = SDK_PACKAGE + ".ACTION_REPORT_DETAIL_PERCENT";
    private static final String EXTRA_CONTENT_ID = ":contentid";
    private static final String EXTRA_RELATED_CONTENT_ID = ":related_contentid";
    /**
     * 更新已读记录
     */
    private static final String ACTION_UPDATE_ONEWS_READ = SDK_PACKAGE + ".ACTION_UPDATE_ONEWS_READ";
    /**
     * deprecated
     */
    @Deprecated
    private static final String EXTRA_CATEGORY = ":catetory";
    private static final String EXTRA_SCENARIO = ":scenario";

    public LocalServiceSdk() {
        // The string names the IntentService worker thread.
        super("ONewsSdkSvc");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        if (intent == null) {
            return;
        }
        String action = intent.getAction();

        // These are separate ifs, not else-if, but the three action strings differ, so at most one
        // handler runs. A null action matches none of them, because equals and equalsIgnoreCase
        // both return false for null.
        if (ACTION_REPORT_DETAIL_PERCENT.equals(action)) {
            handleReportDetailPercent(intent);
        }
        if (ACTION_MODE_CHANGED_EVENT.equalsIgnoreCase(action)) {
            handleModeChanged(intent);
        }
        if (ACTION_UPDATE_ONEWS_READ.equalsIgnoreCase(action)) {
            handleUpdateRead(intent);
        }
    }
    private void handleUpdateRead(Intent intent) {
        if (intent == null) {
            return;
        }
        // Without a parcelable ONewsScenario under the scenario key, the read mark is skipped. The
        // id is passed on even when it is null.
        Parcelable scenarioParam = intent.getParcelableExtra(EXTRA_SCENARIO);
        String id = intent.getStringExtra(EXTRA_CONTENT_ID);
        if (scenarioParam instanceof   ONewsScenario) {
            ONewsScenario mScenario = (ONewsScenario) scenarioParam;
            NewsStorage.getInstance().markRead(mScenario, id);
        }

    }

    /**
     * 存入Scenario
     *
     * @param intent
     * @param scenario
     */
    public static void putScenario(Intent intent, ONewsScenario scenario) {
        intent.putExtra(EXTRA_SCENARIO, scenario);
    }

    /**
     * Does nothing when context is null. The ONews goes in through the Serializable putExtra
     * overload and the scenario as a Parcelable, matching how handleReportDetailPercent reads them
     * back.
     */
    public static void startReportDetailPercent(Context context, ONews onews, ONewsScenario scenario,
                                                int from, int detail_percent,
                                                String upack,
                                                int detail_share, int detail_time, String content_id, String upack_related) {
        if (context != null) {
            Intent intent = new Intent();
            intent.setClass(context, LocalServiceSdk.class);
            intent.setAction(ACTION_REPORT_DETAIL_PERCENT);
            putScenario(intent, scenario);
            intent.putExtra(EXTRA_DETAIL_FROM, from);
            intent.putExtra(EXTRA_DETAIL_PERCENT, detail_percent);
            intent.putExtra(EXTRA_NEWS, onews);
            intent.putExtra(EXTRA_UPACK, upack);
            intent.putExtra(EXTRA_DETAIL_SHARE, detail_share);
            intent.putExtra(EXTRA_DETAIL_TIME, detail_time);
            intent.putExtra(EXTRA_RELATED_CONTENT_ID, content_id);
            intent.putExtra(EXTRA_RELATED_UPACK, upack_related);

            if (SdkLogger.DEBUG)
                SdkLogger.logService("start_ACTION_REPORT_DETAIL_PERCENT");
            context.startService(intent);
        }
    }

    /**
     * The handler marks the item read only when scenario is non-null, because a null extra fails
     * its instanceof check.
     */
    public static void startUpdateRead(Context context, String id, ONewsScenario scenario) {
        if (context != null) {
            Intent intent = new Intent();
            intent.setClass(context, LocalServiceSdk.class);
            intent.setAction(ACTION_UPDATE_ONEWS_READ);
            intent.putExtra(EXTRA_CONTENT_ID, id);
            putScenario(intent, scenario);
            if (SdkLogger.DEBUG)
                SdkLogger.logService("start_ACTION_UPDATE_ONEWS_READ");
            context.startService(intent);
        }
    }

    private void handleReportDetailPercent(Intent intent) {
        try {
            if (SdkLogger.DEBUG)
                SdkLogger.logService("onHandle_ACTION_REPORT_DETAIL_PERCENT");

            // A default of -1 marks an absent value. If from or detail_percent is -1, the whole
            // report below is skipped, while a detail_time of -1 is passed through unchanged.
            int detail_time = intent.getIntExtra(EXTRA_DETAIL_TIME, -1);
            int detail_share = intent.getIntExtra(EXTRA_DETAIL_SHARE, 0);
            // Neither starter here puts this extra, so their intents yield category 0.
            byte cate = intent.getByteExtra(EXTRA_CATEGORY, (byte) 0);
            int from = intent.getIntExtra(EXTRA_DETAIL_FROM, -1);
            int detail_percent = intent.getIntExtra(EXTRA_DETAIL_PERCENT, -1);
            intent.getStringExtra(EXTRA_UPACK);
            // These casts can throw on mismatched extras; the outer catch prints the exception and
            // drops the report.
            ONews mNews = (ONews) intent.getSerializableExtra(EXTRA_NEWS);

            String content_id = intent.getStringExtra(EXTRA_RELATED_CONTENT_ID);
            String upack_related = intent.getStringExtra(EXTRA_RELATED_UPACK);

            ONewsScenario mScenario = (ONewsScenario) intent.getParcelableExtra(EXTRA_SCENARIO);
            // Example: from=2 and percent=80, with news and scenario present. If content_id is
            // "abc" but upack_related is empty, the plain scenario report is sent and then the
            // timing report.
            if (from != -1 && detail_percent != -1 && null != mNews && null != mScenario) {
                if (TextUtils.isEmpty(content_id) || TextUtils.isEmpty(upack_related)) {
                    NewsEventSender.reportScenarioNews(mScenario, mNews, detail_percent);

                } else {
                    NewsEventSender.reportNewsWithRelated(mScenario, mNews, detail_percent, content_id, upack_related);
                }

            // Runs only inside the guard, so mNews is non-null here.
            reportDetail(detail_time, cate, from, detail_share, mNews.contentid(), detail_percent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The source is fixed at 1. The network code is read when the report is built, from the SDK
     * context, not captured when the reading happened.
     */
    private void reportDetail(int detail_time, byte cate, int from, int detail_share, String contentid, int detail_percent) {
        ArticleTimeReport articleTimeReport = new ArticleTimeReport();

        articleTimeReport.setDuration(detail_time);
        articleTimeReport.setListId(cate);
        articleTimeReport.setSource(1);
        int networkState = NetworkUtils.getNetworkStateCode(ONewsSdk.INSTANCE.getContext());
        articleTimeReport.setNetwork(networkState);
        articleTimeReport.setShare(detail_share);
        articleTimeReport.setNewsId(contentid);
        articleTimeReport.setComplete(detail_percent);
        articleTimeReport.report();
    }

    /**
     * A missing flag means day mode (false). The resource state is set before the event is posted,
     * so listeners already see the new mode.
     */
    private void handleModeChanged(Intent intent) {
        if (intent != null) {
            boolean isNightMode = intent.getBooleanExtra(EXTRA_MODE_CHANGED_KEY, false);
            ResourceUtils.setNightMode(isNightMode);
            NightModeChangedEvent nightModeChangedEvent = new NightModeChangedEvent();
            nightModeChangedEvent.setNightMode(isNightMode);
            nightModeChangedEvent.post();
        }
    }

    /**
     * Depends on ONewsSdk.INSTANCE holding a context; callers pass none of their own.
     */
    public static void sendModeChanged(boolean isNightMode) {
        Intent intent = new Intent();
        intent.setAction(ACTION_MODE_CHANGED_EVENT);
        intent.putExtra(EXTRA_MODE_CHANGED_KEY, isNightMode);
        intent.setClass(ONewsSdk.INSTANCE.getContext(), LocalServiceSdk.class);
        ONewsSdk.INSTANCE.getContext().startService(intent);
    }
}
