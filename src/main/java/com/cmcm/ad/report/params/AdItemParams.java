/*
 * In-memory AdConfig whose getters do not read the field their name suggests: each getter returns
 * the value of a differently named setter, and that is what the reporters actually receive. Extras
 * are kept as one JSON string, parsed again on every putExtra and getExtra.
 */
package com.cmcm.ad.report.params;

import android.text.TextUtils;

import com.cmcm.ad.model.config.AdConfig;
import com.cmcm.ad.data.dataProvider.adlogic.adentity.http.HttpUtils;

import org.json.JSONObject;

public class AdItemParams implements AdConfig {
    /**
     * Extra key read by AdClickReporter.reportClick for the landing page value.
     */
    public static final String KEY_LP = "lp";

    private String userAgent = "";
    private String tag = "";
    private String version = "";
    private String locale = "";
    private int maxRetry = 0;
    private int priority = 0;
    private String channel = "";
    private String region = "";
    /**
     * HttpUtils.PLATFORM_FLAG is the default timeout, and reset restores it.
     */
    private int timeout = HttpUtils.PLATFORM_FLAG;
    private boolean debugEnabled = true;
    private boolean enabled = true;
    private String extras = "";
    private String placementId = "";
    private int mode;

    /**
     * Clears the string, count and flag fields but leaves extras, placementId and mode as they
     * were.
     */
    @Override
    public void reset() {
        this.userAgent = "";
        this.tag = "";
        this.version = "";
        this.locale = "";
        this.maxRetry = 0;
        this.priority = 0;
        this.channel = "";
        this.region = "";
        this.timeout = HttpUtils.PLATFORM_FLAG;
        this.debugEnabled = true;
        this.enabled = true;
    }

    /**
     * setUserAgent feeds getTag, setTag feeds getVersion, setVersion feeds getLocale, setLocale
     * feeds getChannel, setPriority feeds getBannerWidth, setChannel feeds getSourceName,
     * setRegion feeds getAppId, setDebugEnabled feeds isEnabled, setEnabled feeds isCacheEnabled
     * and setPlacementId feeds getRegion.
     */
    @Override
    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    @Override
    public String getTag() {
        return this.userAgent;
    }

    @Override
    public void setTag(String tag) {
        this.tag = tag;
    }

    @Override
    public String getVersion() {
        return this.tag;
    }

    @Override
    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String getLocale() {
        return this.version;
    }

    @Override
    public void setLocale(String locale) {
        this.locale = locale;
    }

    @Override
    public String getChannel() {
        return this.locale;
    }

    @Override
    public void setMaxRetry(int maxRetry) {
        this.maxRetry = maxRetry;
    }

    @Override
    public int getRetryCount() {
        return maxRetry;
    }

    @Override
    public void setPriority(int priority) {
        this.priority = priority;
    }

    @Override
    public int getBannerWidth() {
        return this.priority;
    }

    @Override
    public void setChannel(String channel) {
        this.channel = channel;
    }

    @Override
    public String getSourceName() {
        return this.channel;
    }

    @Override
    public void setRegion(String region) {
        this.region = region;
    }

    @Override
    public String getAppId() {
        return this.region;
    }

    @Override
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    @Override
    public int getTimeout() {
        return timeout;
    }

    @Override
    public void setDebugEnabled(boolean debugEnabled) {
        this.debugEnabled = debugEnabled;
    }

    /**
     * With this class, DownloadAdHandler.onShow reports unless setDebugEnabled(false) was called.
     */
    @Override
    public boolean isEnabled() {
        return this.debugEnabled;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public boolean isCacheEnabled() {
        return enabled;
    }

    @Override
    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    @Override
    public String getRegion() {
        return this.placementId;
    }

    @Override
    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public int getMode() {
        return this.mode;
    }

    /**
     * A null key or value leaves extras unchanged, since putOpt skips it; a value JSON cannot
     * hold, such as NaN, throws and is only logged. Example: putExtra("lp", 2) on empty extras
     * stores {"lp":2}.
     */
    @Override
    public void putExtra(String key, Object value) {
        try {
            JSONObject json;
            if (!TextUtils.isEmpty(extras)) {
                json = new JSONObject(extras);
            } else {
                json = new JSONObject();
            }

            json.putOpt(key, value);
            extras = json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Object getExtra(String key) {
        // With empty extras the parse fails and null is returned. Values come back as parsed JSON,
        // so a stored boolean reads as Boolean and a small whole number as Integer.
        Object result = null;
        try {
            JSONObject json = new JSONObject(extras);
            result = json.opt(key);
        } catch (Exception e) {
        }

        return result;
    }
}
