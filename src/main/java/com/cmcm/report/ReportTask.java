package com.cmcm.report;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.cmcm.http.HttpRequester;
import com.cmcm.report.config.ReportConfig;
import com.cmcm.report.model.ReportEntity;
import com.us.ads.AdIntentHelper;

import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Posts one tracking report (form encoded) to the collector through HttpRequester.
 */
public class ReportTask extends AsyncTask<Void, Void, Boolean> {
    private ReportEntity entity;
    private ReportData data;

    public void setParams(ReportEntity entity, ReportData data) {
        this.entity = entity;
        this.data = data;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        if (entity == null || data == null) {
            return false;
        }
        return HttpRequester.post(ReportConfig.reportUrl, buildBody(entity, data), null) != null;
    }

    static String buildBody(ReportEntity entity, ReportData data) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("ac", String.valueOf(data.action));
        params.put("pkg", entity.pkg);
        params.put("pos", String.valueOf(entity.sceneId));
        params.put("style", String.valueOf(entity.style));
        params.put("click_url", entity.clickUrl);
        params.put("des", data.description);
        params.put("lt", String.valueOf(data.layoutType));
        params.put("lp", String.valueOf(data.lp));
        params.put("miui", data.miuiShopCard ? "1" : "0");
        if (data.eventId != 0) {
            params.put("event", String.valueOf(data.eventId));
            params.put("extra", data.extra);
        }
        params.put("mid", data.publisher);
        params.put("ch", data.channel);
        params.put("sdkv", data.sdkVersion);
        params.put("t", String.valueOf(entity.time));
        if (entity.getExtraParams() != null) {
            params.putAll(entity.getExtraParams());
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getValue() == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            try {
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
            } catch (Exception ignored) {
            }
        }
        return sb.toString();
    }

    /**
     * What happened: action 1 install (8 too), 2 landing page, 3, 4, 5 click, 6 impression, 7, 10,
     * 11, or an event id with its extra text.
     */
    public static final class ReportData {
        public int action;
        public int eventId;
        public String extra;
        public String description = "";
        public int layoutType;
        public boolean miuiShopCard;
        public int lp;
        public String publisher;
        public String channel;
        public String sdkVersion;

        private ReportData(int action) {
            this.action = action;
        }

        public ReportData withDescription(String description) {
            this.description = description == null ? "" : description;
            return this;
        }

        public static ReportData forInstall(AdIntentHelper helper) {
            return new ReportData(1);
        }

        public static ReportData forLandingPage(AdIntentHelper helper) {
            return new ReportData(2);
        }

        public static ReportData forAction3(AdIntentHelper helper) {
            return new ReportData(3);
        }

        public static ReportData forAction4(AdIntentHelper helper) {
            return new ReportData(4);
        }

        public static ReportData forClick(AdIntentHelper helper, String description) {
            return new ReportData(5).withDescription(description);
        }

        public static ReportData forImpression(AdIntentHelper helper, String description) {
            return new ReportData(6).withDescription(description);
        }

        public static ReportData forAction7(AdIntentHelper helper) {
            return new ReportData(7);
        }

        public static ReportData forAction10(AdIntentHelper helper) {
            return new ReportData(10);
        }

        public static ReportData forAction11(AdIntentHelper helper) {
            return new ReportData(11);
        }

        public static ReportData forEvent(AdIntentHelper helper, int eventId, String extra) {
            ReportData data = new ReportData(9);
            data.eventId = eventId;
            data.extra = extra;
            return data;
        }

        public static void setLp(ReportData data, int lp) {
            if (data != null) {
                data.lp = lp;
            }
        }

        /** The publisher, channel and SDK version the host gave ReportManager.init. */
        public static void fillCommon(ReportData data) {
            if (ReportConfig.provider != null) {
                data.publisher = ReportConfig.provider.getPublisher();
                data.channel = ReportConfig.provider.getChannel();
                data.sdkVersion = ReportConfig.provider.getSdkVersion();
            }
            if (TextUtils.isEmpty(data.publisher)) {
                data.publisher = "";
            }
        }
    }
}
