/*
 * Gathers app, device and account values and turns them into URL query fragments made of
 * "&key=value" pairs for push requests. Device values are read from DeviceInfo on each getter
 * call. cmid and gaid arrive through callbacks started in the constructor. Channel, appLang and
 * extras come in through setters. The build methods return finished fragments. appendParams and
 * appendExtraParams also append each pair to a caller's StringBuilder and report the first key
 * whose pair the given query lacks or PushUtils.hasParam accepts. A stored bind-login string can
 * turn that report into bind_device or unBind_device.
 */
package com.cmcm.sdk.push.bean;

import android.content.Context;
import android.text.TextUtils;

import com.cmcm.sdk.push.api.PushPlatformManager;
import com.cmcm.sdk.push.PushPreferences;
import com.cmcm.sdk.util.AdvertisingIdHelper;
import com.cmcm.sdk.util.DeviceInfo;
import com.cmcm.sdk.util.PushUtils;
import com.cmcm.sdk.callback.StringCallback;
import com.cmcm.cmbase.CmBaseClient;
import com.cmcm.cmbase.cid.CidCallback;

import java.util.HashMap;
import java.util.Map;

public class RequestParams {
    /**
     * These empty defaults fail the TextUtils.isEmpty checks, so channel and appLang are left out
     * of every query until set; cmid's empty default is not "PARAM_ERROR", so it is still emitted
     * as a cmid pair.
     */
    private String appLang = "";
    private String appKey;
    private String channel = "";
    private String appId;
    private String cmid = "";
    private String tag = "";
    private String gaid;
    private Context context;
    /**
     * Read by getSignedExtras and by the loop in appendParams; appendExtraParams loops over its
     * own map argument instead.
     */
    private HashMap<String, String> extras;

    /**
     * Both lookups report through callbacks, so gaid stays null and cmid stays empty until their
     * callbacks run; builders called before then leave gaid out and send an empty cmid.
     */
    public RequestParams(Context context) {
        this.context = context;
        AdvertisingIdHelper.fetchAdvertisingId(context, new StringCallback() {
            @Override
            public void onResult(String gaid) {
                RequestParams.this.gaid = gaid;
            }
        });
        // Any exception thrown by requestCid is caught and dropped, so construction still succeeds
        // and cmid keeps its empty default.
        try {
            CmBaseClient.getInstance().requestCid(context, new CidCallback() {
                @Override
                public void onResult(String cmid) {
                    RequestParams.this.cmid = cmid;
                }
            });
        } catch (Exception e) { }
    }

    /**
     * Each device getter from here on calls DeviceInfo every time it runs rather than caching, so
     * every build sees the current values.
     */
    public String getMcc() {
        return DeviceInfo.getMcc(context);
    }

    public String getMnc() {
        return DeviceInfo.getMnc(context);
    }

    public  String getChannel() {
        return channel;
    }

    public String getPackageName() {
        return context.getPackageName();
    }

    public String getLanguage() {
        return DeviceInfo.getLocale(context);
    }

    public String getVersionCode() {
        return DeviceInfo.getAppVersion(context, false);
    }

    public String getVersionName() {
        return DeviceInfo.getAppVersion(context, true);
    }

    public HashMap<String, String> getExtras() {
        return extras;
    }

    public void setExtras(HashMap<String, String> extras) {
        this.extras = extras;
    }

    public String getAppLang() {
        return appLang;
    }

    public String getDeviceType() {
        return DeviceInfo.getSdkVersion(context);
    }

    public String getOsVersion() {
        return DeviceInfo.getOsRelease(context);
    }

    public String getBuildNum() {
        return DeviceInfo.getSerial(context);
    }

    public String getPushVersion() {
        return PushPlatformManager.getVersion();
    }

    public String getNetworkType() {
        return String.valueOf(DeviceInfo.getNetworkType2(context));
    }

    public String getBrand() {
        return DeviceInfo.getBrand(context);
    }

    public String getModel() {
        return DeviceInfo.getModel(context);
    }

    public String getAid() {
        return DeviceInfo.getAndroidId(context);
    }

    public String getTimezone() {
        return DeviceInfo.getTimeZoneId();
    }

    public String getCmid() {
        return cmid;
    }

    public void setAppLang(String appLang) {
        this.appLang = appLang;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    /**
     * Two filters decide which pairs are kept: values set by the app are skipped when empty, and
     * device lookups are skipped only when they equal the "PARAM_ERROR" sentinel, with null sent
     * as an empty value. Every pair starts with "&", so the result is either empty or begins with
     * "&". For example, versionCode "12" with every other value filtered out gives
     * "&versioncode=12".
     */
    public String buildBasicQuery() {
        StringBuilder sb = new StringBuilder();
        String versionCode = getVersionCode();
        if (!TextUtils.isEmpty(versionCode)) {
            sb.append("&").append("versioncode").append("=").append(PushUtils.urlEncode(versionCode));
        }
        String versionName = getVersionName();
        if (!TextUtils.isEmpty(versionName)) {
            sb.append("&").append("versionname").append("=").append(PushUtils.urlEncode(versionName));
        }
        String brand = getBrand();
        if (!"PARAM_ERROR".equals(brand)) {
            sb.append("&").append("brand").append("=").append(brand == null ? "" : PushUtils.urlEncode(brand));
        }
        String model = getModel();
        if (!"PARAM_ERROR".equals(model)) {
            sb.append("&").append("model").append("=").append(model == null ? "" : PushUtils.urlEncode(model));
        }
        String aid = getAid();
        if (!"PARAM_ERROR".equals(aid)) {
            sb.append("&").append("aid").append("=").append(aid == null ? "" : PushUtils.urlEncode(aid));
        }
        String appLang = getAppLang();
        if (!TextUtils.isEmpty(appLang)) {
            sb.append("&").append("applang").append("=").append(PushUtils.urlEncode(appLang));
        }
        String cmid = getCmid();
        if (!"PARAM_ERROR".equals(cmid)) {
            sb.append("&").append("cmid").append("=").append(cmid == null ? "" : PushUtils.urlEncode(cmid));
        }
        String language = getLanguage();
        if (!"PARAM_ERROR".equals(language)) {
            sb.append("&").append("language").append("=").append(PushUtils.urlEncode(language));
        }
        return sb.toString();
    }

    /**
     * Superset of buildBasicQuery that adds osversion, pushversion, timezone, channel and network,
     * with the same filtering rules.
     */
    public String buildFullQuery(){
        StringBuilder sb = new StringBuilder();
        String versionCode = getVersionCode();
        if (!TextUtils.isEmpty(versionCode)) {
            sb.append("&").append("versioncode").append("=").append(PushUtils.urlEncode(versionCode));
        }
        String versionName = getVersionName();
        if (!TextUtils.isEmpty(versionName)) {
            sb.append("&").append("versionname").append("=").append(PushUtils.urlEncode(versionName));
        }
        String osVersion = getOsVersion();
        if (!"PARAM_ERROR".equals(osVersion)) {
            sb.append("&").append("osversion").append("=").append(osVersion == null ? "" : PushUtils.urlEncode(osVersion));
        }
        String pushVersion = getPushVersion();
        // pushversion has no filter and is always emitted.
        sb.append("&").append("pushversion").append("=").append(PushUtils.urlEncode(pushVersion));
        String brand = getBrand();
        if (!"PARAM_ERROR".equals(brand)) {
            sb.append("&").append("brand").append("=").append(brand == null ? "" : PushUtils.urlEncode(brand));
        }
        String model = getModel();
        if (!"PARAM_ERROR".equals(model)) {
            sb.append("&").append("model").append("=").append(model == null ? "" : PushUtils.urlEncode(model));
        }
        String aid = getAid();
        if (!"PARAM_ERROR".equals(aid)) {
            sb.append("&").append("aid").append("=").append(aid == null ? "" : PushUtils.urlEncode(aid));
        }
        String timezone = getTimezone();
        if (!"PARAM_ERROR".equals(timezone)) {
            sb.append("&").append("timezone").append("=").append(timezone == null ? "" : PushUtils.urlEncode(timezone));
        }
        String channel = getChannel();
        if (!TextUtils.isEmpty(channel)) {
            sb.append("&").append("channel").append("=").append(PushUtils.urlEncode(channel));
        }
        String appLang = getAppLang();
        if (!TextUtils.isEmpty(appLang)) {
            sb.append("&").append("applang").append("=").append(PushUtils.urlEncode(appLang));
        }
        String cmid = getCmid();
        if (!"PARAM_ERROR".equals(cmid)) {
            sb.append("&").append("cmid").append("=").append(cmid == null ? "" : PushUtils.urlEncode(cmid));
        }
        String network = getNetworkType();
        if (!TextUtils.isEmpty(network)) {
            sb.append("&").append("network").append("=").append(PushUtils.urlEncode(network));
        }
        String language = getLanguage();
        if (!"PARAM_ERROR".equals(language)) {
            sb.append("&").append("language").append("=").append(PushUtils.urlEncode(language));
        }
        return sb.toString();
    }

    /**
     * The result is buildFullQuery, then the mcc, mnc, buildnum, pkg and gaid pairs, then the
     * stored bind-login string, in that order.
     */
    public String buildFullQueryWithBind(){
        StringBuilder sb = new StringBuilder();
        String mcc = getMcc();
        if (!"PARAM_ERROR".equals(mcc)) {
            sb.append("&").append("mcc").append("=").append(mcc == null ? "" : PushUtils.urlEncode(mcc));
        }
        String mnc = getMnc();
        if (!"PARAM_ERROR".equals(mnc)) {
            sb.append("&").append("mnc").append("=").append(mnc == null ? "" : PushUtils.urlEncode(mnc));
        }
        String buildNum = getBuildNum();
        if (!"PARAM_ERROR".equals(buildNum)) {
            sb.append("&").append("buildnum").append("=").append(buildNum == null ? "" : PushUtils.urlEncode(buildNum));
        }
        String pkgName = getPackageName();
        if (!TextUtils.isEmpty(pkgName)) {
            sb.append("&").append("pkg").append("=").append(PushUtils.urlEncode(pkgName));
        }
        String gaid = getGaid();
        if (!TextUtils.isEmpty(gaid)) {
            sb.append("&").append("gaid").append("=").append(PushUtils.urlEncode(gaid));
        }
        // The stored string is appended exactly as saved, without URL encoding; when nothing is
        // saved, the default "" adds nothing.
        String bindLogin = PushPreferences.getInstance(context).getString2("push_sdk_bind_login", "");
        return buildFullQuery() + sb.toString() + bindLogin;
    }

    /**
     * Starts from the key that appendParams reports and then checks this method's own extras map.
     * Keys found in PushUtils.getReservedKeys() are prefixed with "ext_". These extra pairs are
     * compared against query but never appended to sb.
     */
    public String appendExtraParams(String query, StringBuilder sb, Map<String, String> extras) {
        String params = appendParams(query, sb, extras);
        // 应对扩展参数中存在保留字段的处理
        if (extras != null && extras.size() > 0) {
            for (Map.Entry<String, String> entry : extras.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                String nowParam;
                // 出现保留字段做特殊处理
                if (PushUtils.getReservedKeys().contains(key)) {
                    nowParam = "&ext_" + key + "=" + PushUtils.urlEncode(value);
                    key = "ext_" + key;
                } else {
                    nowParam = "&" + key + "=" + PushUtils.urlEncode(value);
                }
                boolean empty = TextUtils.isEmpty(params);
                // The single & evaluates both operands, but a key is only taken while params is
                // still empty. For example, once params is "versioncode", no extra key replaces
                // it.
                params = (!query.contains(nowParam) || PushUtils.hasParam(query, nowParam)) & empty ? key : params;
            }
        }
        return params;
    }

    /**
     * 依次将各参数追加到 sb，返回第一个通过检查的参数名；
     * 若都未通过，返回空串（绑定状态可能改写该结果）。
     */
    public String appendParams(String query, StringBuilder sb, Map<String, String> params) {
        String result = "";
        String versionCode = getVersionCode();
        result = appendParamIfPresent(result, versionCode, "versioncode", sb, query);
        String versionName = getVersionName();
        result = appendParamIfPresent(result, versionName, "versionname", sb, query);
        String osRelease = getOsVersion();
        result = appendParam(result, osRelease, "osversion", sb, query);
        String pushVersion = getPushVersion();
        result = appendParamIfPresent(result, pushVersion, "pushversion", sb, query);
        final String brand = getBrand();
        result = appendParam(result, brand, "brand", sb, query);
        final String model = getModel();
        result = appendParam(result, model, "model", sb, query);
        final String androidId = getAid();
        result = appendParam(result, androidId, "aid", sb, query);
        String timezone = getTimezone();
        result = appendParam(result, timezone, "timezone", sb, query);
        String channel = getChannel();
        result = appendParamIfPresent(result, channel, "channel", sb, query);
        String cmid = getCmid();
        result = appendParam(result, cmid, "cmid", sb, query);
        String networkType = getNetworkType();
        // network is appended to sb but never becomes the result.
        if (!TextUtils.isEmpty(networkType)) sb.append("&network=" + PushUtils.urlEncode(networkType));
        String appLang = getAppLang();
        result = appendParamIfPresent(result, appLang, "applang", sb, query);
        String language = getLanguage();
        result = appendParam(result, language, "language", sb, query);
        String mcc = getMcc();
        result = appendParam(result, mcc, "mcc", sb, query);
        String mnc = getMnc();
        result = appendParam(result, mnc, "mnc", sb, query);
        String buildNum = getBuildNum();
        result = appendParam(result, buildNum, "buildnum", sb, query);
        String pkgName = getPackageName();
        result = appendParamIfPresent(result, pkgName, "pkg", sb, query);
        String gaid = getGaid();
        result = appendParamIfPresent(result, gaid, "gaid", sb, query);
        // Bind state comes after every fixed key, so its bind_device or unBind_device replaces
        // whatever key was found before.
        result = appendBindState(result, sb, query);
        // 应对扩展参数中存在保留字段的处理
        if (extras != null && extras.size() > 0) {
            for (Map.Entry<String, String> entry : extras.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                String nowParam;
                String paramKey;
                // 出现保留字段做特殊处理
                if (PushUtils.getReservedKeys().contains(key)) {
                    nowParam = "&ext_" + key + "=" + PushUtils.urlEncode(value);
                    paramKey = "ext_" + key;
                } else {
                    nowParam = "&" + key + "=" + PushUtils.urlEncode(value);
                    paramKey = key;
                }
                boolean empty = TextUtils.isEmpty(result);
                // Keys present in the params argument are skipped, even when their pair is absent
                // from query.
                if (((!query.contains(nowParam) || PushUtils.hasParam(query, nowParam)) & empty)
                        && !(params != null && params.containsKey(key))) {
                    result = paramKey;
                }
            }
        }
        return result;
    }

    // value 不为 PARAM_ERROR 时追加参数（null 记为空串）；
    // result 为空且 query 中没有该参数或 hasParam 成立时，返回 key
    private String appendParam(String result, String value, String key, StringBuilder sb, String query) {
        if (!"PARAM_ERROR".equals(value)) {
            String param = "&" + key + "=" + (value == null ? "" : PushUtils.urlEncode(value));
            boolean empty = TextUtils.isEmpty(result);
            if ((!query.contains(param) || PushUtils.hasParam(query, param)) & empty) {
                result = key;
            }
            sb.append(param);
        }
        return result;
    }

    // value 非空时追加参数；result 为空且 query 中没有该参数或 hasParam 成立时，返回 key
    private String appendParamIfPresent(String result, String value, String key, StringBuilder sb, String query) {
        // Unlike appendParam, null and empty values are skipped entirely, and nothing is appended.
        if (!TextUtils.isEmpty(value)) {
            String param = "&" + key + "=" + PushUtils.urlEncode(value);
            boolean empty = TextUtils.isEmpty(result);
            if ((!query.contains(param) || PushUtils.hasParam(query, param)) & empty) {
                result = key;
            }
            sb.append(param);
        }
        return result;
    }

    // 追加已保存的绑定登录参数，并据此返回 bind_device / unBind_device 或原结果
    private String appendBindState(String result, StringBuilder sb, String query) {
        // Each "&"-separated piece holding "=" is passed through appendParam as a key and value;
        // pieces without "=" are ignored.
        String bindLogin = PushPreferences.getInstance(context).getString2("push_sdk_bind_login", "");
        if (!TextUtils.isEmpty(bindLogin)) {
            String[] kvs = bindLogin.split("&");
            int len = kvs.length;
            for (int i = 0; i < len; i++) {
                String kv = kvs[i];
                if (!TextUtils.isEmpty(kv) && kv.contains("=")) {
                    // String.split drops trailing empty strings, so a piece like "k=" yields one
                    // element and is sent with an empty value.
                    String[] kvArr = kv.split("=");
                    if (kvArr.length > 1) {
                        result = appendParam(result, kvArr[1], kvArr[0], sb, query);
                    } else {
                        result = appendParam(result, "", kvArr[0], sb, query);
                    }
                }
            }
            // When anything is stored, a non-empty result becomes "bind_device", whether it came
            // from a stored pair or from an earlier key. An empty result stays empty.
            if (!TextUtils.isEmpty(result)) {
                result = "bind_device";
            }
        } else if (query.contains("login_token=")) {
            result = "unBind_device";
        }
        return result;
    }

    public String getSignedExtras() {
        // Passes the extras field as it stands, which is null until setExtras is called.
        return PushUtils.buildQuery(getExtras());
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getGaid() {
        return gaid;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }
}
