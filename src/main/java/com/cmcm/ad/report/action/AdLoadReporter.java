/*
 * Reports display-side actions. Show and dismiss report one config and fire the tracking URLs in
 * getSourceName; reportLoad runs its task silently; reportEvent builds an event task and picks
 * which URL list to fire from the event type; the batch methods send one task that carries an
 * AdActionInfo for every config but a builder made from the first. All URL lists are JSON arrays
 * of objects whose "url" is fetched in the background.
 */
package com.cmcm.ad.report.action;

import android.text.TextUtils;

import com.cmcm.ad.common.util.async.BackgroundTask;
import com.cmcm.ad.model.config.AdConfig;
import com.cmcm.ad.data.dataProvider.adlogic.adentity.http.HttpUtils;
import com.cmcm.ad.data.vast.VastTaskRunner;
import com.cmcm.ad.report.action.task.AdActionInfo;
import com.cmcm.ad.report.action.task.AdActionTask;
import com.cmcm.ad.report.action.task.AdActionTask.AdActionTaskBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdLoadReporter extends AdActionBase {
    /**
     * 展示行为上报
     *
     * @param adConfig
     */
    public static void reportShow(AdConfig adConfig) {
        AdActionInfo info = buildActionInfo(adConfig);
        AdActionTaskBuilder builder = buildTask(adConfig, TYPE_1);
        executeAction(info, builder);

        // On AdItemParams this returns the value stored by setChannel.
        String httpUrl = adConfig.getSourceName();
        if (!TextUtils.isEmpty(httpUrl)) {
            sendUrlsOne(httpUrl);
        }
    }

    /**
     * 消失行为上报
     *
     * @param adConfig
     */
    public static void reportDismiss(AdConfig adConfig) {
        AdActionInfo info = buildActionInfo(adConfig);
        AdActionTaskBuilder builder = buildTask(adConfig, TYPE_3);
        executeAction(info, builder);

        String httpUrl = adConfig.getSourceName();
        if (!TextUtils.isEmpty(httpUrl)) {
            sendUrlsOne(httpUrl);
        }
    }

    public static void reportLoad(final AdConfig adConfig) {
        AdActionInfo info = buildActionInfo(adConfig);
        AdActionTaskBuilder builder = buildTask(adConfig, TYPE_8);
        AdActionTask task = new AdActionTask();
        // The silent flag must be set on the task itself, so this repeats executeAction's executor
        // choice instead of calling it.
        task.setSilent(true);
        task.setup(info, builder);
        if (BackgroundTask.DISCARD_EXECUTOR != null) {
            task.executeOnExecutor(BackgroundTask.DISCARD_EXECUTOR);
        } else {
            task.execute();
        }
    }

    public static void reportEvent(AdConfig adConfig, int eventType, int reason) {
        AdActionInfo info = buildActionInfo(adConfig);
        adConfig.getTag();
        String version = adConfig.getChannel();
        int timeout = adConfig.getTimeout();
        // Built directly with forEvent, so unlike buildTask no validate step runs.
        AdActionTaskBuilder builder = AdActionTaskBuilder.forEvent(adConfig, eventType, reason).setChannel(version).setTimeout(timeout);
        executeAction(info, builder);

        // Events 50 and 51 fire the getSourceName URLs, 60, 61 and 71 the getAppId URLs; any other
        // type sends only the task.
        switch (eventType) {
            case 50:
            case 51: {
                sendUrlsOne(adConfig.getSourceName());
                break;
            }
            case 60:
            case 61:
            case 71: {
                sendUrlsTwo(adConfig.getAppId());
                break;
            }
        }
    }

    public static void reportBatch(List<AdConfig> actions) {
        if (actions == null || actions.size() == 0) {
            return;
        }

        // Builder type, channel and timeout come from the first config only; the others add their
        // info and URLs. Example: three configs give one TYPE_1 task with three infos and up to
        // three URL lists sent.
        AdActionTaskBuilder builder = buildTask(actions.get(0), TYPE_1);
        List<AdActionInfo> vars = new ArrayList<AdActionInfo>();
        for (AdConfig adConfig : actions) {
            AdActionInfo info = buildActionInfo(adConfig);
            if (info != null) {
                vars.add(info);
            }

            String httpUrl = adConfig.getSourceName();
            if (!TextUtils.isEmpty(httpUrl)) {
                sendUrlsOne(httpUrl);
            }
        }

        AdActionTask task = new AdActionTask();
        task.setupList(vars, builder);
        if (BackgroundTask.DISCARD_EXECUTOR != null) {
            task.executeOnExecutor(BackgroundTask.DISCARD_EXECUTOR);
        } else {
            task.execute();
        }
    }

    public static void reportBatchWithType(List<AdConfig> actions, int eventType, int reason) {
        if (actions == null || actions.size() == 0) {
            return;
        }

        AdConfig adConfig = actions.get(0);
        adConfig.getTag();
        String version = adConfig.getChannel();
        int timeout = adConfig.getTimeout();
        // Same batching as reportBatch, but the first config defines an event builder with the
        // given type and reason; there is no URL choice by type here, every config's getSourceName
        // list is sent.
        AdActionTaskBuilder builder = AdActionTaskBuilder.forEvent(adConfig, eventType, reason).setChannel(version).setTimeout(timeout);
        List<AdActionInfo> vars = new ArrayList<AdActionInfo>();
        for (AdConfig action : actions) {
            AdActionInfo info = buildActionInfo(action);
            if (info != null) {
                vars.add(info);
            }

            String httpUrl = action.getSourceName();
            if (!TextUtils.isEmpty(httpUrl)) {
                sendUrlsOne(httpUrl);
            }
        }

        AdActionTask task = new AdActionTask();
        task.setupList(vars, builder);
        if (BackgroundTask.DISCARD_EXECUTOR != null) {
            task.executeOnExecutor(BackgroundTask.DISCARD_EXECUTOR);
        } else {
            task.execute();
        }
    }

    /**
     * Both helpers send the same way; only the caller's choice of source differs.
     */
    private static void sendUrlsOne(String httpUrl) {
        sendUrlList(httpUrl);
    }

    private static void sendUrlsTwo(String httpUrl) {
        sendUrlList(httpUrl);
    }

    // 异步请求 JSON 数组中每一项的 url
    private static void sendUrlList(String httpUrl) {
        // Same parsing as AdClickReporter's sendUrls, but requests go through httpGetWithStats; an
        // element that is not an object ends the loop through the swallowed exception.
        if (!TextUtils.isEmpty(httpUrl) && !"null".equals(httpUrl)) {
            try {
                JSONArray array = new JSONArray(httpUrl);
                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        final JSONObject item = array.getJSONObject(i);
                        if (item != null) {
                            VastTaskRunner.execute(new Runnable() {
                                @Override
                                public void run() {
                                    HttpUtils.httpGetWithStats(null, item.optString("url", ""), true, null);
                                }
                            });
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }

}
