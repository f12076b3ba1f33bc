package com.us.imp.internal.loader;

import android.net.Uri;
import android.text.TextUtils;

import com.us.api.AdSdkManager;
import com.us.utils.AdLogger;
import com.us.utils.HttpUtils;

import java.net.URI;
import java.util.Map;

/**
 * The remote SDK config (fetched from the config host and kept by AdConfig.saveFromJson) and the
 * ad request URL.
 */
public final class ConfigStore {
    private static final ConfigStore INSTANCE = new ConfigStore();

    private ConfigStore() {
    }

    public static ConfigStore getInstance() {
        return INSTANCE;
    }

    private static String scheme() {
        return AdConfig.testMode ? "http://" : "https://";
    }

    /** Fetches the config now, whatever the daily check says. */
    public static void sync(String publisherId) {
        getInstance().refresh(publisherId);
    }

    /**
     * GETs the publisher's config and saves it. Returns whether a config was saved; a failed fetch
     * keeps the one saved before.
     */
    public boolean refresh(String publisherId) {
        if (TextUtils.isEmpty(publisherId)) {
            return false;
        }
        String url = scheme() + AdConfig.getBpHost() + AdConfig.getTestConfigPath()
                + "?action=config&mid=" + Uri.encode(publisherId)
                + "&pkg=" + Uri.encode(AdSdkManager.getContext2() != null ? AdSdkManager.getContext2().getPackageName() : "");
        HttpUtils.HttpResponse response = HttpUtils.request(url);
        if (response.statusCode != 200 || TextUtils.isEmpty(response.body)) {
            AdLogger.logError("config fetch failed: " + response.statusCode);
            return false;
        }
        boolean saved = AdConfig.saveFromJson(response.body);
        if (saved) {
            AdConfig.putLong("config_last_save_time", System.currentTimeMillis());
        }
        return saved;
    }

    /**
     * The ad list request: api host, test SDK path, then the placement, page, channel, offset, tab,
     * sizes and extra parameters as query parameters.
     */
    public static class UrlBuilder {
        private String placement;
        private int pageIndex;
        private int channelId;
        private int offset;
        private String subKey;
        private int vextVersion;
        private int extraFlags;
        private int pageSize = -1;
        private Map<String, String> extraParams;

        public UrlBuilder setPlacement(String v) { this.placement = v; return this; }
        public UrlBuilder setPageIndex(int v) { this.pageIndex = v; return this; }
        public UrlBuilder setChannelId(int v) { this.channelId = v; return this; }
        public UrlBuilder setOffset(int v) { this.offset = v; return this; }
        public UrlBuilder setSubKey(String v) { this.subKey = v; return this; }
        public UrlBuilder setVextVersion(int v) { this.vextVersion = v; return this; }
        public UrlBuilder setExtraFlags(int v) { this.extraFlags = v; return this; }
        public UrlBuilder setPageSize(int v) { this.pageSize = v; return this; }
        public UrlBuilder setExtraParams(Map<String, String> v) { this.extraParams = v; return this; }

        /** Null without a placement. */
        public URI build() {
            if (TextUtils.isEmpty(placement)) {
                return null;
            }
            Uri.Builder b = Uri.parse(scheme() + AdConfig.getTestSdkHost() + AdConfig.getTestSdkPath()).buildUpon()
                    .appendQueryParameter("action", "ads")
                    .appendQueryParameter("mid", TextUtils.isEmpty(AdSdkManager.getPublisherId()) ? AdConfig.getMid() : AdSdkManager.getPublisherId())
                    .appendQueryParameter("posid", placement)
                    .appendQueryParameter("pg", String.valueOf(pageIndex))
                    .appendQueryParameter("ch", String.valueOf(channelId))
                    .appendQueryParameter("offset", String.valueOf(offset));
            if (!TextUtils.isEmpty(subKey)) {
                b.appendQueryParameter("tabid", subKey);
            }
            if (vextVersion != 0) {
                b.appendQueryParameter("vext", String.valueOf(vextVersion));
            }
            if (extraFlags != 0) {
                b.appendQueryParameter("flags", String.valueOf(extraFlags));
            }
            if (pageSize >= 0) {
                b.appendQueryParameter("size", String.valueOf(pageSize));
            }
            if (extraParams != null) {
                for (Map.Entry<String, String> e : extraParams.entrySet()) {
                    b.appendQueryParameter(e.getKey(), e.getValue());
                }
            }
            try {
                return new URI(b.build().toString());
            } catch (Exception e) {
                return null;
            }
        }
    }
}
