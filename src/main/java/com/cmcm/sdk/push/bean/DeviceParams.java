/*
 * Collects device, app and SDK attributes and turns them into URL query strings of "&name=value"
 * pairs for a push SDK. The getters read live values through DeviceInfo, PushPlatformManager and
 * the stored context. Callers set the channel, app language, extras, token and push app id.
 * buildBaseQuery, buildFullQuery and buildAccountQuery return the query as a string, with values
 * passed through PushUtils.urlEncode. buildParams and buildExtraParam write the same kind of pairs
 * into a caller's StringBuilder. They also check each pair against an errorKey string and return
 * the name of the first parameter that fails the check, or "" when none fails.
 */
package com.cmcm.sdk.push.bean;

import android.content.Context;
import android.text.TextUtils;

import com.cmcm.sdk.push.PushConfig;
import com.cmcm.sdk.push.api.PushPlatformManager;
import com.cmcm.sdk.utils.DeviceInfo;
import com.cmcm.sdk.utils.PushUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class DeviceParams {
    private Context context;
    private String deviceToken;
    private String pushAppId;
    /**
     * Defaults to "", so the TextUtils.isEmpty checks leave applang out of every query until
     * setAppLang gives it a value.
     */
    private String appLang = "";
    /**
     * Defaults to "", so channel is left out of buildFullQuery and buildParams until setChannel
     * gives it a value.
     */
    private String channel = "";
    /**
     * Stays null until setExtras is called. buildParams skips it when it is null or empty, and
     * getExtrasString passes it on as it is.
     */
    private HashMap<String, String> extras;
    private String extraTag = "";

    public DeviceParams(Context context) {
        this.context = context;
    }

    public String getMcc() {
        return DeviceInfo.getMcc(context);
    }

    public String getMnc() {
        return DeviceInfo.getMnc(context);
    }

    public String getChannel() {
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

    public String getBuildNumberUnused() {
        return DeviceInfo.getSdkVersion(context);
    }

    public String getOsVersion() {
        return DeviceInfo.getOsVersion(context);
    }

    public String getBuildNumber() {
        return DeviceInfo.getSerial(context);
    }

    public String getPushVersion() {
        return PushPlatformManager.getVersion();
    }

    public String getNetwork() {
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


    public String getTimeZone() {
        return DeviceInfo.getTimeZoneId();
    }

    public void setAppLang(String appLang) {
        this.appLang = appLang;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }


    /**
     * Builds a subset of buildFullQuery: version code and name, brand, model, Android id, app
     * language and locale, in that order. Empty version and app-language values are dropped.
     * Brand, model, aid and language are dropped only when they equal "PARAM_ERROR", so a null
     * brand, model or aid still produces a pair with an empty value, such as "&brand=".
     */
    public String buildBaseQuery() {
        StringBuilder queryString = new StringBuilder();
        final String versionCode = getVersionCode();
        if (!TextUtils.isEmpty(versionCode))
            queryString.append("&versioncode=").append(PushUtils.urlEncode(versionCode));
        final String versionName = getVersionName();
        if (!TextUtils.isEmpty(versionName))
            queryString.append("&versionname=").append(PushUtils.urlEncode(versionName));
        final String brand = getBrand();
        if (!"PARAM_ERROR".equals(brand))
            queryString.append("&brand=").append(null == brand ? "" : PushUtils.urlEncode(brand));
        final String model = getModel();
        if (!"PARAM_ERROR".equals(model))
            queryString.append("&model=").append(null == model ? "" : PushUtils.urlEncode(model));
        final String aid = getAid();
        if (!"PARAM_ERROR".equals(aid)) {
            final String strAid = null == aid ? "" : PushUtils.urlEncode(aid);
            queryString.append("&aid=").append(strAid);
        }
        final String applang = getAppLang();
        if (!TextUtils.isEmpty(applang))
            queryString.append("&applang=").append(PushUtils.urlEncode(applang));
        String language = getLanguage();
        if (!"PARAM_ERROR".equals(language)) {
            queryString.append("&language=").append(PushUtils.urlEncode(language));
        }
        return queryString.toString();
    }

    /**
     * Pair order is versioncode, versionname, osversion, pushversion, brand, model, aid, timezone,
     * channel, applang, network, language. Version, channel, app-language and network values are
     * skipped when empty. The other values are skipped only when they equal "PARAM_ERROR".
     */
    public String buildFullQuery() {
        StringBuilder queryString = new StringBuilder();

        // device params
        final String appversioncode = getVersionCode();
        if (!TextUtils.isEmpty(appversioncode))
            queryString.append("&versioncode=").append(PushUtils.urlEncode(appversioncode));
        final String versionName = getVersionName();
        if (!TextUtils.isEmpty(versionName))
            queryString.append("&versionname=").append(PushUtils.urlEncode(versionName));
        final String osversion = getOsVersion();
        if (!"PARAM_ERROR".equals(osversion))
            queryString.append("&osversion=").append(null == osversion ? "" : PushUtils.urlEncode(osversion));
        final String sdkVersion = getPushVersion();
        // pushversion has no guard, so it is appended on every call, even when the version is
        // empty.
        queryString.append("&pushversion=").append(PushUtils.urlEncode(sdkVersion));
        final String brand = getBrand();
        if (!"PARAM_ERROR".equals(brand))
            queryString.append("&brand=").append(null == brand ? "" : PushUtils.urlEncode(brand));
        final String model = getModel();
        if (!"PARAM_ERROR".equals(model))
            queryString.append("&model=").append(null == model ? "" : PushUtils.urlEncode(model));
        final String aid = getAid();
        if (!"PARAM_ERROR".equals(aid)) {
            final String strAid = null == aid ? "" : PushUtils.urlEncode(aid);
            queryString.append("&aid=").append(strAid);
        }
        final String timeZone = getTimeZone();
        if (!"PARAM_ERROR".equals(timeZone))
            queryString.append("&timezone=").append(null == timeZone ? "" : PushUtils.urlEncode(timeZone));
        final String channel = getChannel();
        if (!TextUtils.isEmpty(channel))
            queryString.append("&channel=").append(PushUtils.urlEncode(channel));
        final String applang = getAppLang();
        if (!TextUtils.isEmpty(applang))
            queryString.append("&applang=").append(PushUtils.urlEncode(applang));
        final String network = getNetwork();
        if (!TextUtils.isEmpty(network))
            queryString.append("&network=").append(PushUtils.urlEncode(network));
        String language = getLanguage();
        if (!"PARAM_ERROR".equals(language)) {
            queryString.append("&language=").append(PushUtils.urlEncode(language));
        }

        return queryString.toString();
    }

    /**
     * Returns buildFullQuery output, followed by mcc, mnc, buildnum and pkg, followed by the saved
     * login arguments. The string starts with "&" whenever any pair was written.
     */
    public String buildAccountQuery() {
        StringBuilder queryString = new StringBuilder();
        final String mcc = getMcc();
        if (!"PARAM_ERROR".equals(mcc))
            queryString.append("&mcc=").append(null == mcc ? "" : PushUtils.urlEncode(mcc));
        final String mnc = getMnc();
        if (!"PARAM_ERROR".equals(mnc))
            queryString.append("&mnc=").append(null == mnc ? "" : PushUtils.urlEncode(mnc));
        final String buildNumber = getBuildNumber();
        if (!"PARAM_ERROR".equals(buildNumber))
            queryString.append("&buildnum=").append(null == buildNumber ? "" : PushUtils.urlEncode(buildNumber));
        final String pkg = getPackageName();
        if (!TextUtils.isEmpty(pkg))
            queryString.append("&pkg=").append(PushUtils.urlEncode(pkg));
        // This PushConfig is the com.cmcm.sdk.push class from the import, not the bean PushConfig
        // in this package. The "push_sdk_bind_login" value is read with an empty default.
        final String loginArgs = PushConfig.getInstance(context).getString("push_sdk_bind_login", "");
        // The device pairs come first, then the account pairs. The login arguments are appended
        // exactly as stored: they are not encoded and no "&" is added before them.
        return buildFullQuery() + queryString.toString() + loginArgs;
    }

    /**
     * Runs buildParams with extraMap, which writes the device and account pairs and skips extras
     * whose keys also appear in extraMap. If the flag is still empty, it then checks each extraMap
     * entry against errorKey. This method only checks extraMap entries; it appends nothing to
     * extraParam for them.
     */
    public String buildExtraParam(String errorKey, StringBuilder extraParam,
                                  Map<String, String> extraMap) {
        String flag = buildParams(errorKey, extraParam, extraMap);
        if (null != extraMap && extraMap.size() > 0) {
            Set<Map.Entry<String, String>> entrys = extraMap.entrySet();
            for (Map.Entry<String, String> entry : entrys) {
                String key = entry.getKey();
                String value = entry.getValue();
                String keyValueParam;
                // Keys listed in PushUtils.getExtraKeys() are checked and reported with an "ext_"
                // prefix. For example, key "foo" whose value encodes to "v" is checked as
                // "&ext_foo=v", and a failure returns "ext_foo".
                if (PushUtils.getExtraKeys().contains(key)) {
                    keyValueParam = "&ext_" + key + "=" + PushUtils.urlEncode(value);
                    key = "ext_" + key;
                } else {
                    keyValueParam = "&" + key + "=" + PushUtils.urlEncode(value);
                }
                boolean isEmpty = TextUtils.isEmpty(flag);
                // The flag is only set while it is still empty, so the first failing entry in
                // extraMap's iteration order decides the result.
                if ((!errorKey.contains(keyValueParam) || PushUtils.hasParam(errorKey, keyValueParam)) & isEmpty) {
                    flag = key;
                }
            }
        }
        return flag;
    }

    /**
     * Appends every device and account pair to extraParam in a fixed order, and returns the name
     * of the first parameter whose pair fails the errorKey check. Example: errorKey contains
     * "&versioncode=12" and the version code encodes to "13". Then "&versioncode=13" is not found
     * and the flag becomes "versioncode". Every later pair is still appended, but the flag keeps
     * that value unless appendBindState replaces it.
     */
    public String buildParams(String errorKey, StringBuilder extraParam,
                              Map<String, String> extraMap) {
        // "" means no failing parameter has been found so far. Each helper only sets the flag
        // while it is empty.
        String flag = "";
        // device params
        flag = appendNonEmptyParam(flag, getVersionCode(), "versioncode", extraParam, errorKey);
        flag = appendNonEmptyParam(flag, getVersionName(), "versionname", extraParam, errorKey);
        flag = appendParamSkipError(flag, getOsVersion(), "osversion", extraParam, errorKey);
        flag = appendNonEmptyParam(flag, getPushVersion(), "pushversion", extraParam, errorKey);
        flag = appendParamSkipError(flag, getBrand(), "brand", extraParam, errorKey);
        flag = appendParamSkipError(flag, getModel(), "model", extraParam, errorKey);
        flag = appendParamSkipError(flag, getAid(), "aid", extraParam, errorKey);
        flag = appendParamSkipError(flag, getTimeZone(), "timezone", extraParam, errorKey);
        flag = appendNonEmptyParam(flag, getChannel(), "channel", extraParam, errorKey);
        // network, mcc and mnc are appended without any errorKey check, so they never set the
        // flag. Only empty values are skipped here, so an mcc or mnc equal to "PARAM_ERROR" is
        // still sent.
        final String network = getNetwork();
        if (!TextUtils.isEmpty(network))
            extraParam.append("&network=" + PushUtils.urlEncode(network));
        flag = appendNonEmptyParam(flag, getAppLang(), "applang", extraParam, errorKey);
        flag = appendParamSkipError(flag, getLanguage(), "language", extraParam, errorKey);

        String mcc = getMcc();
        if (!TextUtils.isEmpty(mcc)) {
            extraParam.append("&mcc=" + PushUtils.urlEncode(mcc));
        }
        String mnc = getMnc();
        if (!TextUtils.isEmpty(mnc)) {
            extraParam.append("&mnc=" + PushUtils.urlEncode(mnc));
        }

        // account params
        flag = appendParamSkipError(flag, getBuildNumber(), "buildnum", extraParam, errorKey);
        flag = appendNonEmptyParam(flag, getPackageName(), "pkg", extraParam, errorKey);
        // The bind step runs after pkg so that the flag it returns can replace the result of the
        // earlier checks.
        flag = appendBindState(flag, extraParam, errorKey);

        // Extras are only checked against errorKey; they are not appended to extraParam here. A
        // key that is also in extraMap is left for buildExtraParam to check. That containsKey test
        // uses the raw key, not the "ext_" name.
        if (null != extras && extras.size() > 0) {
            Set<Map.Entry<String, String>> entrys = extras.entrySet();
            for (Map.Entry<String, String> entry : entrys) {
                String key = entry.getKey();
                String value = entry.getValue();
                String keyValueParam;
                String paramName;
                if (PushUtils.getExtraKeys().contains(key)) {
                    keyValueParam = "&ext_" + key + "=" + PushUtils.urlEncode(value);
                    paramName = "ext_" + key;
                } else {
                    keyValueParam = "&" + key + "=" + PushUtils.urlEncode(value);
                    paramName = key;
                }
                boolean isEmpty = TextUtils.isEmpty(flag);
                boolean missing = (!errorKey.contains(keyValueParam) || PushUtils.hasParam(errorKey, keyValueParam)) & isEmpty;
                if (missing && !(null != extraMap && extraMap.containsKey(key))) {
                    flag = paramName;
                }
            }
        }
        return flag;
    }

    /**
     * 追加参数到extraParam；flag为空且errorKey中缺少该参数时返回参数名，否则返回flag
     */
    private String appendParamSkipError(String flag, String value, String param, StringBuilder extraParam, String errorKey) {
        // A "PARAM_ERROR" value skips the parameter and keeps flag. null still emits "&param="
        // with an empty value.
        String nextFlag = flag;
        if (!"PARAM_ERROR".equals(value)) {
            String keyValueParam = "&" + param + "=" + (null == value ? "" : PushUtils.urlEncode(value));
            boolean isEmpty = TextUtils.isEmpty(flag);
            // Example: brand encodes to "X", errorKey lacks "&brand=X" and the flag is empty, so
            // "brand" is returned. If the flag were already "model", "model" would be kept.
            if ((!errorKey.contains(keyValueParam) || PushUtils.hasParam(errorKey, keyValueParam)) & isEmpty) {
                nextFlag = param;
            }
            // The pair is appended whether or not it passed the check, so extraParam always holds
            // the full parameter set.
            extraParam.append(keyValueParam);
        }
        return nextFlag;
    }

    /**
     * 追加非空参数到extraParam；flag为空且errorKey中缺少该参数时返回参数名，否则返回flag
     */
    private String appendNonEmptyParam(String flag, String value, String param, StringBuilder extraParam, String errorKey) {
        String nextFlag = flag;
        // Null and "" values are skipped entirely: nothing is appended and the flag is unchanged.
        if (!TextUtils.isEmpty(value)) {
            String keyValueParam = "&" + param + "=" + PushUtils.urlEncode(value);
            boolean isEmpty = TextUtils.isEmpty(flag);
            if ((!errorKey.contains(keyValueParam) || PushUtils.hasParam(errorKey, keyValueParam)) & isEmpty) {
                nextFlag = param;
            }
            extraParam.append(keyValueParam);
        }
        return nextFlag;
    }

    // 追加已保存的登录绑定参数
    private String appendBindState(String flag, StringBuilder extraParam, String errorKey) {
        String nextFlag = flag;
        // Reads the "push_sdk_bind_login" arguments from the same store buildAccountQuery uses.
        // Here each value is encoded through appendParamSkipError, while buildAccountQuery appends
        // the string raw.
        String bindArgs = PushConfig.getInstance(context).getString("push_sdk_bind_login", "");

        if (!TextUtils.isEmpty(bindArgs)) {
            // Example: "a=1&b=" splits into "a=1" and "b=". "a=1" gives name "a" and value "1".
            // "b=" splits to just "b", because trailing empty strings are dropped, so it emits
            // "&b=". For "t=x=y" only "x" is kept as the value.
            String[] split = bindArgs.split("&");
            for (String arg : split) {
                if (!TextUtils.isEmpty(arg) && arg.contains("=")) {
                    String[] splitKeyVaue = arg.split("=");
                    if (splitKeyVaue.length > 1) {
                        nextFlag = appendParamSkipError(nextFlag, splitKeyVaue[1], splitKeyVaue[0], extraParam, errorKey);
                    } else {
                        nextFlag = appendParamSkipError(nextFlag, "", splitKeyVaue[0], extraParam, errorKey);
                    }
                }
            }
            // Any non-empty flag at this point, whether a bind pair set it or an earlier parameter
            // did, is reported as "bind_device".
            if (!TextUtils.isEmpty(nextFlag))
                nextFlag = "bind_device";
        } else {
            // With no saved bind arguments, an errorKey containing "login_token=" yields
            // "unBind_device", replacing any earlier flag.
            if (errorKey.contains("login_token="))
                nextFlag = "unBind_device";
        }
        return nextFlag;
    }


    /**
     * Passes the extras map, which may be null or empty, to PushUtils.buildQueryString.
     */
    public String getExtrasString() {
        return PushUtils.buildQueryString(getExtras());
    }

    public void setExtraTag(String extraTag) {
        this.extraTag = extraTag;
    }

    public String getPushAppId() {
        return pushAppId;
    }

    public void setPushAppId(String pushAppId) {
        this.pushAppId = pushAppId;
    }

    @Deprecated
    public void setServerType(PushPlatformManager.Region serverType) {
        // Stores the region in the bean PushConfig singleton, where it decides which base URL the
        // register, feedback and bind URLs use.
        com.cmcm.sdk.push.bean.PushConfig.getInstance(context).setServerType(serverType);
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }


    /**
     * PushStateHolder calls this on its shared instance, so later getters read device data through
     * the newest context.
     */
    public void setContext(Context context) {
        this.context = context;
    }
}
