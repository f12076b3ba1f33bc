/*
 * Collects the fields of one ad report event through chained setters and turns them into the JSON
 * object that uploaders send. Each setter stores its value and returns the same instance, so calls
 * can be chained after create(). toJson() then reads everything back through the getters. It
 * leaves out empty strings and non-positive numbers, except for the error code and app version,
 * which are always written.
 */
package com.bytedance.sdk.openadsdk.report.params;

import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.util.MathUtils;

import org.json.JSONObject;

public class ReportPayloadBuilder implements ReportPayload
{
    private String  type;
    private String  creativeId;
    private String  reqId;
    private String  extra;
    private String  imageUrl;
    private String  errorMsg;
    private String  adSlotId;
    /**
     * Set only in the constructor and no setter exists, so every payload carries the same SDK
     * version string.
     */
    private String  adSdkVersion;
    private String  appVersion;
    /**
     * Seconds since the epoch, not milliseconds; defaults to the moment the builder was made.
     */
    private long    timestamp;
    private int     adType;
    private int     errorCode;

    public ReportPayloadBuilder() {
        adSdkVersion = "1.9.9.8";
        // Integer division truncates to whole seconds, e.g. a clock reading of 12345 ms becomes
        // 12.
        this.timestamp = System.currentTimeMillis() / 1000;
        // Zero means unset here: toJson() writes adtype only when it is positive, while an
        // errorCode of 0 is still written.
        this.adType = 0;
        this.errorCode = 0;
    }

    public static ReportPayloadBuilder create() {
        return new ReportPayloadBuilder();
    }

    /**
     * Builds a fresh object on each call, so setter calls made after one toJson() show up in the
     * next. For example, create().setType("x").toJson() yields type, ad_sdk_version, app_version,
     * timestamp and error_code 0, with no rit, adtype or req_id keys.
     */
    @Override
    public JSONObject toJson() {
        final JSONObject obj = new JSONObject();
        try {
            if (!TextUtils.isEmpty(this.getType())) {
                obj.put("type", this.getType());
            }
            if (!TextUtils.isEmpty(this.getAdSlotId())) {
                obj.put("rit", this.getAdSlotId());
            }
            if (!TextUtils.isEmpty(this.getCreativeId())) {
                obj.put("creative_id", this.getCreativeId());
            }
            if (!TextUtils.isEmpty(this.getAdSdkVersion())) {
                obj.put("ad_sdk_version", this.getAdSdkVersion());
            }
            // app_version is never absent: a null or empty value falls back to the version name
            // from MathUtils.
            if (!TextUtils.isEmpty(this.getAppVersion())) {
                obj.put("app_version", this.getAppVersion());
            }
            else {
                obj.put("app_version", MathUtils.getVersionName());
            }
            // A timestamp of 0 or below drops the key entirely.
            if (this.getTimestamp() > 0L) {
                obj.put("timestamp", this.getTimestamp());
            }
            if (this.getAdType() > 0) {
                obj.put("adtype", this.getAdType());
            }
            if (!TextUtils.isEmpty(this.getReqId())) {
                obj.put("req_id", this.getReqId());
            }
            // Written unconditionally, so an event without an error still reports error_code 0.
            obj.put("error_code", this.getErrorCode());
            if (!TextUtils.isEmpty(this.getErrorMsg())) {
                obj.put("error_msg", this.getErrorMsg());
            }
            if (!TextUtils.isEmpty(this.getExtra())) {
                obj.put("extra", this.getExtra());
            }
            if (!TextUtils.isEmpty(this.getImageUrl())) {
                obj.put("image_url", this.getImageUrl());
            }
        }
        catch (Exception ex) {
            // A failing put is only logged; the keys added before it are still in the returned
            // object.
            ex.printStackTrace();
        }
        return obj;
    }

    /**
     * Returned by each setter so calls can be chained.
     */
    private ReportPayloadBuilder self()
    {
        return this;
    }

    public String getType()
    {
        return this.type;
    }

    /**
     * 设置事件名称
     */
    public ReportPayloadBuilder setType(String value)
    {
        this.type = value;
        return self();
    }

    public String getAdSlotId()
    {
        return this.adSlotId;
    }

    /**
     * 设置广告位id
     */
    public ReportPayloadBuilder setAdSlotId(String value)
    {
        this.adSlotId = value;
        return self();
    }

    public String getCreativeId()
    {
        return this.creativeId;
    }

    /**
     * 设置广告创意id
     */
    public ReportPayloadBuilder setCreativeId(String value)
    {
        this.creativeId = value;
        return self();
    }

    public String getAdSdkVersion()
    {
        return this.adSdkVersion;
    }

    public String getAppVersion()
    {
        return this.appVersion;
    }

    public long getTimestamp()
    {
        return this.timestamp;
    }

    /**
     * 设置时间戳, 秒为单位
     */
    public ReportPayloadBuilder setTimestamp(long value)
    {
        // A value of 0 or less removes timestamp from the output.
        this.timestamp = value;
        return self();
    }

    public int getAdType()
    {
        return this.adType;
    }

    /**
     * 设置广告位类型.
     */
    public ReportPayloadBuilder setAdType(int value)
    {
        // Only positive values reach the JSON as adtype.
        this.adType = value;
        return self();
    }

    public String getReqId()
    {
        return this.reqId;
    }

    /**
     * Null or empty leaves req_id out of the JSON.
     */
    public ReportPayloadBuilder setReqId(String value)
    {
        this.reqId = value;
        return self();
    }

    public int getErrorCode()
    {
        return this.errorCode;
    }

    /**
     * Any value, including 0 or a negative one, is emitted as error_code.
     */
    public ReportPayloadBuilder setErrorCode(int value)
    {
        this.errorCode = value;
        return self();
    }

    public String getErrorMsg()
    {
        return this.errorMsg;
    }

    public ReportPayloadBuilder setErrorMsg(String value)
    {
        this.errorMsg = value;
        return self();
    }

    public String getExtra()
    {
        return this.extra;
    }

    /**
     * Stored and written as a plain string value, not as nested JSON.
     */
    public ReportPayloadBuilder setExtra(String value)
    {
        this.extra = value;
        return self();
    }

    public String getImageUrl()
    {
        return this.imageUrl;
    }

    /**
     * Null or empty omits image_url from the output.
     */
    public ReportPayloadBuilder setImageUrl(String value)
    {
        this.imageUrl = value;
        return self();
    }
}
