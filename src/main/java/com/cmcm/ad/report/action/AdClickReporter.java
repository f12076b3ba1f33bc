/*
 * Reports click-side actions (click, download click, install, open, finish) through AdActionBase's
 * build-and-execute sequence. Click and download click also fire the third-party tracking URLs
 * found in the config's getAppId value, which is parsed as a JSON array of objects with a "url"
 * field.
 */
package com.cmcm.ad.report.action;

import android.text.TextUtils;

import com.cmcm.ad.model.config.AdConfig;
import com.cmcm.ad.data.dataProvider.adlogic.adentity.http.HttpUtils;
import com.cmcm.ad.data.vast.VastTaskRunner;
import com.cmcm.ad.report.action.task.AdActionInfo;
import com.cmcm.ad.report.action.task.AdActionTask.AdActionTaskBuilder;
import com.cmcm.ad.report.params.AdItemParams;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdClickReporter extends AdActionBase {
    /**
     * 点击行为上报
     *
     * @param adConfig
     */
    public static void reportClick(AdConfig adConfig) {
        AdActionInfo info = buildActionInfo(adConfig);
        AdActionTaskBuilder builder = buildTask(adConfig, TYPE_2);
        Object lp = adConfig.getExtra(AdItemParams.KEY_LP);
        // The landing page comes from the lp extra only when it reads back as an Integer; anything
        // else, or no extra, sends 0.
        AdActionTaskBuilder.setLandingPage(builder, (lp != null && lp instanceof Integer) ? (Integer) lp : 0);
        executeAction(info, builder);

        // On AdItemParams this is the value stored by setRegion.
        String clickUrl = adConfig.getAppId();
        if (!TextUtils.isEmpty(clickUrl)) {
            sendUrls(clickUrl);
        }
    }

    /**
     * 下载点击上报
     */
    public static void reportDownloadClick(AdConfig adConfig) {
        AdActionInfo info = buildActionInfo(adConfig);
        AdActionTaskBuilder builder = buildTask(adConfig, TYPE_4);
        executeAction(info, builder);

        String clickUrl = adConfig.getAppId();
        if (!TextUtils.isEmpty(clickUrl)) {
            sendUrls(clickUrl);
        }
    }

    /**
     * 安装上报
     */
    public static void reportInstall(AdConfig adConfig) {
        AdActionInfo info = buildActionInfo(adConfig);
        AdActionTaskBuilder builder = buildTask(adConfig, TYPE_5);
        executeAction(info, builder);
    }

    /**
     * 打开上报
     */
    public static void reportOpen(AdConfig adConfig) {
        AdActionInfo info = buildActionInfo(adConfig);
        AdActionTaskBuilder builder = buildTask(adConfig, TYPE_6);
        executeAction(info, builder);
    }

    /**
     * 完成行为上报
     *
     * @param adConfig
     */
    public static void reportFinish(AdConfig adConfig) {
        AdActionInfo info = buildActionInfo(adConfig);
        AdActionTaskBuilder builder = buildTask(adConfig, TYPE_7);
        executeAction(info, builder);
    }

    // 异步请求 JSON 数组中每一项的 url
    private static void sendUrls(String url) {
        // The literal "null" is skipped. Each object's url is fetched on VastTaskRunner, and an
        // object without url requests an empty string. An element that is not an object throws,
        // and the swallowed exception stops the remaining elements, e.g. [{...}, 5, {...}] sends
        // only the first.
        if (!TextUtils.isEmpty(url) && !"null".equals(url)) {
            try {
                JSONArray array = new JSONArray(url);
                for (int i = 0; i < array.length(); i++) {
                    final JSONObject item = array.getJSONObject(i);
                    if (item != null) {
                        VastTaskRunner.execute(new Runnable() {
                            @Override
                            public void run() {
                                HttpUtils.httpGet(null, item.optString("url", ""), true);
                            }
                        });
                    }
                }
            } catch (Exception e) {
            }
        }
    }
}
