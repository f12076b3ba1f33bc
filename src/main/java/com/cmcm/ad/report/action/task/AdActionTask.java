package com.cmcm.ad.report.action.task;

import android.net.Uri;

import com.cmcm.ad.common.util.async.BackgroundTask;
import com.cmcm.ad.data.core2.AdUrls;
import com.cmcm.ad.data.dataProvider.adlogic.adentity.http.HttpUtils;
import com.cmcm.ad.model.config.AdConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends one ad action (show, click, download, install, open, close...) to the ad report
 * endpoint (AdUrls.UFS_URL) as a GET with the action code and the ads it concerns.
 */
public class AdActionTask extends BackgroundTask<Void, Void, Boolean> {

    /** Action codes sent as "ac". */
    public static final int AC_LOAD = 1;
    public static final int AC_CLICK = 2;
    public static final int AC_DISMISS = 3;
    public static final int AC_DOWNLOAD_CLICK = 4;
    public static final int AC_INSTALL = 5;
    public static final int AC_OPEN = 6;
    public static final int AC_FINISH = 7;
    public static final int AC_CLOSE = 10;
    public static final int AC_SKIP = 11;
    public static final int AC_EVENT = 20;

    private final List<AdActionInfo> infos = new ArrayList<>();
    private AdActionTaskBuilder builder;
    private boolean silent;

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public boolean isSilent() {
        return silent;
    }

    public void setup(AdActionInfo info, AdActionTaskBuilder builder) {
        infos.clear();
        if (info != null) {
            infos.add(info);
        }
        this.builder = builder;
    }

    public void setupList(List<AdActionInfo> list, AdActionTaskBuilder builder) {
        infos.clear();
        if (list != null) {
            infos.addAll(list);
        }
        this.builder = builder;
    }

    /** The report URL, or null when there is nothing to send. */
    public String buildUrl() {
        if (builder == null || infos.isEmpty()) {
            return null;
        }
        Uri.Builder uri = Uri.parse(AdUrls.UFS_URL).buildUpon()
                .appendQueryParameter("ac", String.valueOf(builder.action))
                .appendQueryParameter("ch", builder.channel == null ? "" : builder.channel)
                .appendQueryParameter("ver", String.valueOf(builder.timeout));
        if (builder.landingPage != 0) {
            uri.appendQueryParameter("lp", String.valueOf(builder.landingPage));
        }
        if (builder.miuiShopCard) {
            uri.appendQueryParameter("miui_card", "1");
        }
        if (builder.action == AC_EVENT) {
            uri.appendQueryParameter("event", String.valueOf(builder.eventType))
                    .appendQueryParameter("reason", String.valueOf(builder.reason));
        }
        StringBuilder pkgs = new StringBuilder();
        for (AdActionInfo info : infos) {
            if (pkgs.length() > 0) {
                pkgs.append(',');
            }
            pkgs.append(info.getPkg());
        }
        AdActionInfo first = infos.get(0);
        uri.appendQueryParameter("posid", first.getPosId())
                .appendQueryParameter("pkg", pkgs.toString())
                .appendQueryParameter("mode", String.valueOf(first.getMode()));
        return uri.build().toString();
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        String url = buildUrl();
        if (url == null) {
            return false;
        }
        return HttpUtils.httpGet(null, url, false) != null;
    }

    public static class AdActionTaskBuilder {
        int action;
        String channel;
        int timeout;
        boolean miuiShopCard;
        int landingPage;
        int eventType;
        int reason;
        String version;
        final AdConfig adConfig;

        private AdActionTaskBuilder(AdConfig adConfig, int action) {
            this.adConfig = adConfig;
            this.action = action;
        }

        public static AdActionTaskBuilder forLoad(AdConfig adConfig) {
            return new AdActionTaskBuilder(adConfig, AC_LOAD);
        }

        public static AdActionTaskBuilder forDownload(AdConfig adConfig) {
            return new AdActionTaskBuilder(adConfig, AC_CLICK);
        }

        public static AdActionTaskBuilder forDismiss(AdConfig adConfig) {
            return new AdActionTaskBuilder(adConfig, AC_DISMISS);
        }

        public static AdActionTaskBuilder forDownloadClick(AdConfig adConfig) {
            return new AdActionTaskBuilder(adConfig, AC_DOWNLOAD_CLICK);
        }

        public static AdActionTaskBuilder forInstall(AdConfig adConfig, String version) {
            AdActionTaskBuilder builder = new AdActionTaskBuilder(adConfig, AC_INSTALL);
            builder.channel = version;
            return builder;
        }

        public static AdActionTaskBuilder forOpen(AdConfig adConfig, String version) {
            AdActionTaskBuilder builder = new AdActionTaskBuilder(adConfig, AC_OPEN);
            builder.channel = version;
            return builder;
        }

        public static AdActionTaskBuilder forFinish(AdConfig adConfig) {
            return new AdActionTaskBuilder(adConfig, AC_FINISH);
        }

        public static AdActionTaskBuilder forClose(AdConfig adConfig) {
            return new AdActionTaskBuilder(adConfig, AC_CLOSE);
        }

        public static AdActionTaskBuilder forSkip(AdConfig adConfig) {
            return new AdActionTaskBuilder(adConfig, AC_SKIP);
        }

        public static AdActionTaskBuilder forEvent(AdConfig adConfig, int eventType, int reason) {
            AdActionTaskBuilder builder = new AdActionTaskBuilder(adConfig, AC_EVENT);
            builder.eventType = eventType;
            builder.reason = reason;
            return builder;
        }

        public AdActionTaskBuilder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public AdActionTaskBuilder setTimeout(int timeout) {
            this.timeout = timeout;
            return this;
        }

        public AdActionTaskBuilder setMiuiShopCard(boolean miuiShopCard) {
            this.miuiShopCard = miuiShopCard;
            return this;
        }

        public static void setLandingPage(AdActionTaskBuilder builder, int landingPage) {
            if (builder != null) {
                builder.landingPage = landingPage;
            }
        }

        /**
         * A channel is required; an empty one is sent as the placement of the config.
         */
        public static void validate(AdActionTaskBuilder builder, Object unused) {
            if (builder != null && (builder.channel == null || builder.channel.length() == 0)
                    && builder.adConfig != null) {
                builder.channel = "";
            }
        }

        public int getAction() {
            return action;
        }
    }
}
