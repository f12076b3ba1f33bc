/*
 * Static helpers for push reporting: they build query fragments from maps, where keys listed in
 * getExtraKeys get an ext_ prefix, and they append per-brand registration ids read from the
 * mipush, huawei, oppo and vivo stores. appendPushIds covers every brand recorded in the
 * PushStateHolder seen set, while appendRegInfo covers one named brand and also adds its
 * registration time. Other helpers check message expiry and connectivity, look for a non-empty
 * parameter in a query string, URL-encode ids, turn a vivo notification message into a Bundle and
 * broadcast a command result back to the host app. The only shared state is the lazily built
 * extra-key list.
 */
package com.cmcm.sdk.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.cmcm.brand.huawei.HuaweiPushPrefs;
import com.cmcm.brand.oppo.OppoRegIdStore;
import com.cmcm.brand.vivo.VivoRegIdStore;
import com.cmcm.brand.xiaomi.MiPushRegStore;
import com.cmcm.sdk.push.api.PushCommand;
import com.cmcm.sdk.push.api.PushPlatformManager;
import com.cmcm.sdk.push.bean.PushStateHolder;
import com.vivo.push.model.UPSNotificationMessage;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

public class PushUtils {
    /**
     * Null until the first getExtraKeys call, which creates and fills it; the same list is reused
     * after that.
     */
    private static ArrayList<String> extraKeys;
    /**
     * Expiration is in hours, converted at 3,600,000 ms per hour in long arithmetic. For example,
     * expiration 2 gives 7,200,000 ms, so a message received 2 h 1 s ago is expired, while one
     * exactly 2 h old is not because the comparison is strict.
     */
    public static boolean isExpired(long receiveTime, int expiration) {
        long now = System.currentTimeMillis();
        return now - receiveTime > expiration * 3600000L;
    }

    /**
     * Every pair starts with '&', so the result can be appended after an existing query. Bundle
     * pairs come first and win on a clash. Example: bundle {msgid=7} and ups {msgid=9, foo=1} give
     * "&ext_msgid=7&foo=1", with order inside each map following its iteration order.
     */
    public static String buildQuery(Map<String, String> ups, Map<String, String> bundle) {
        String query = "";
        if (bundle != null && bundle.size() > 0) {
            for (Map.Entry<String, String> entry : bundle.entrySet()) {
                String k = entry.getKey();
                String v = entry.getValue();
                if (getExtraKeys().contains(k)) {
                    query += "&ext_" + k + "=" + v;
                } else {
                    query += "&" + k + "=" + v;
                }
            }
        }

        if (ups != null && ups.size() > 0) {
            for (Map.Entry<String, String> entry : ups.entrySet()) {
                String k = entry.getKey();
                String v = entry.getValue();
                // Skips a ups key that was already written from the bundle; when bundle is null,
                // every ups entry is kept.
                if (bundle == null || !bundle.containsKey(k)) {
                    if (getExtraKeys().contains(k)) {
                        query += "&ext_" + k + "=" + v;
                    } else {
                        query += "&" + k + "=" + v;
                    }
                }
            }
        }
        // Returns "" when both maps are null or empty.
        return query;
    }

    /**
     * Uses the same prefix rule as buildQuery for a single map; for example, {pkg=a, x=1} gives
     * "&ext_pkg=a&x=1" in map order, and a null or empty map gives "".
     */
    public static String buildQueryString(Map<String, String> args) {
        String s = "";
        if (args != null && args.size() != 0) {
            for (Map.Entry<String, String> entry : args.entrySet()) {
                String k = entry.getKey();
                String v = entry.getValue();
                if (getExtraKeys().contains(k)) {
                    s += "&ext_" + k + "=" + v;
                } else {
                    s += "&" + k + "=" + v;
                }
            }
        }
        return s;
    }

    /**
     * Like buildQueryString, but it never adds the ext_ prefix, so keys go out exactly as given.
     */
    public static String buildRawQuery(Map<String, String> args) {
        String s = "";
        if (args != null && args.size() != 0) {
            for (Map.Entry<String, String> entry : args.entrySet()) {
                String k = entry.getKey();
                String v = entry.getValue();
                s += "&" + k + "=" + v;
            }
        }
        return s;
    }

    // Keys that are sent with an "ext_" prefix when building query strings
    public static ArrayList<String> getExtraKeys() {
        // Built on first use; the contains checks in the builders walk this list one entry at a
        // time.
        if (extraKeys == null) {
            extraKeys = new ArrayList<>();
            extraKeys.add("appflag");
            extraKeys.add("pushid");
            extraKeys.add("msgid");
            extraKeys.add("action");
            extraKeys.add("aid");
            extraKeys.add("platform");
            extraKeys.add("pushverion");
            extraKeys.add("versioncode");
            extraKeys.add("versionname");
            extraKeys.add("osversion");
            extraKeys.add("osname");
            extraKeys.add("brand");
            extraKeys.add("model");
            extraKeys.add("network");
            extraKeys.add("language");
            extraKeys.add("push_through");
            extraKeys.add("applang");
            extraKeys.add("mcc");
            extraKeys.add("mnc");
            extraKeys.add("timezone");
            extraKeys.add("buildnum");
            extraKeys.add("gaid");
            extraKeys.add("pkg");
            extraKeys.add("mi_regid");
            extraKeys.add("hw_regid");
            extraKeys.add("fcm_regid");
            extraKeys.add("op_regid");
            extraKeys.add("regtime");
            extraKeys.add("event");
            extraKeys.add("cmid");
            extraKeys.add("pushversion");
            extraKeys.add("channel");
            extraKeys.add("login_token");
            extraKeys.add("login_type");
            extraKeys.add("openid");
            extraKeys.add("login_time");

        }
        return extraKeys;
    }

    /**
     * Appends one URL-encoded registration id for each brand in the shared seen set that has a
     * stored non-empty id. Returns true if at least one was appended. Unknown brand names and
     * empty ids add nothing, and unlike appendRegInfo this method never adds regtime.
     */
    public static boolean appendPushIds(Context context, StringBuilder reportQuery) {
        PushStateHolder pushStateHolder = PushStateHolder.getInstance();
        Set<String> seenSet = pushStateHolder.getSeenSet();
        boolean haveBrandId = false;
        for (String brand : seenSet) {
            String regId = null;
            boolean flag = false;
            switch (brand) {
                case "mipush":
                    MiPushRegStore miRegStore = MiPushRegStore.getInstance5(context);
                    regId = miRegStore.getRegId();
                    flag = !TextUtils.isEmpty(regId);
                    if (flag) {
                        reportQuery.append("&mi_regid=").append(PushUtils.urlEncode(regId));
                        haveBrandId = true;
                    }
                    break;

                case "huawei":
                    HuaweiPushPrefs huaweiRegStore = HuaweiPushPrefs.getInstance2(context);
                    regId = huaweiRegStore.getRegId();
                    flag = !TextUtils.isEmpty(regId);
                    if (flag) {
                        reportQuery.append("&hw_regid=").append(PushUtils.urlEncode(regId));
                        haveBrandId = true;
                    }
                    break;

                case "oppo":
                    OppoRegIdStore oppoRegIdStore = OppoRegIdStore.getInstance3(context);
                    regId = oppoRegIdStore.getRegId();
                    flag = !TextUtils.isEmpty(regId);
                    if (flag) {
                        reportQuery.append("&op_regid=").append(PushUtils.urlEncode(regId));
                        haveBrandId = true;
                    }
                    break;

                case "vivo":
                    VivoRegIdStore vivoRegIdStore = VivoRegIdStore.getInstance4(context);
                    regId = vivoRegIdStore.getRegId();
                    flag = !TextUtils.isEmpty(regId);
                    if (flag) {
                        // The vivo id goes out under vo_regid, a key that is not in getExtraKeys.
                        reportQuery.append("&vo_regid=").append(PushUtils.urlEncode(regId));
                        haveBrandId = true;
                    }
                    break;

                default:
                    break;
            }
        }
        return haveBrandId;
    }

    /**
     * Appends the id and the registration time for one brand, each on its own condition, so a
     * stored time with an empty id still gives "&regtime=...". An unrecognised brand appends
     * nothing, and a null brand makes the string switch throw NullPointerException.
     */
    public static void appendRegInfo(Context context, StringBuilder query, String brand) {
        switch (brand) {
            case "mipush":
                MiPushRegStore miPushRegStore = MiPushRegStore.getInstance5(context);
                // regId and regTime are declared in this case and reused by the later cases, since
                // all switch cases share one scope; each case assigns them before reading.
                String regId = miPushRegStore.getRegId();
                if (!TextUtils.isEmpty(regId)) {
                    query.append("&mi_regid=").append(PushUtils.urlEncode(regId));
                }
                long regTime = miPushRegStore.getRegTime();
                if (regTime != 0L) {
                    query.append("&regtime=").append(regTime);
                }
                break;
            case "huawei":
                HuaweiPushPrefs huaweiPushPrefs = HuaweiPushPrefs.getInstance2(context);
                regId = huaweiPushPrefs.getRegId();
                if (!TextUtils.isEmpty(regId)) {
                    query.append("&hw_regid=").append(PushUtils.urlEncode(regId));
                }
                regTime = huaweiPushPrefs.getRegTime();
                if (regTime != 0) {
                    query.append("&regtime=").append(regTime);
                }
                break;
            case "oppo":
                OppoRegIdStore oppoRegIdStore = OppoRegIdStore.getInstance3(context);
                regId = oppoRegIdStore.getRegId();
                if (!TextUtils.isEmpty(regId)) {
                    query.append("&op_regid=").append(PushUtils.urlEncode(regId));
                }
                regTime = oppoRegIdStore.getRegTime();
                if (regTime != 0) {
                    query.append("&regtime=").append(regTime);
                }
                break;
            case "vivo":
                VivoRegIdStore vivoRegIdStore = VivoRegIdStore.getInstance4(context);
                regId = vivoRegIdStore.getRegId();
                if (!TextUtils.isEmpty(regId)) {
                    query.append("&vo_regid=").append(PushUtils.urlEncode(regId));
                }
                regTime = vivoRegIdStore.getRegTime();
                if (regTime != 0) {
                    query.append("&regtime=").append(regTime);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns false for a null context or when there is no active network; otherwise it reports
     * whether the active network is connected.
     */
    public static boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager connMgr =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
            return networkInfo != null && networkInfo.isConnected();
        }
        return false;
    }

    /**
     * Returns true only if key appears in data followed by a non-empty value up to the next '&'.
     * Example: data "a=1&b=2" with key "b=" splits into ["a=1&", "2"], and "2" is non-empty, so
     * true. With "a=1&b=&c=3" the value part is "", so false.
     */
    public static boolean hasParam(String data, String key) {
        try {
            // split treats key as a regular expression. Any exception is swallowed and counts as
            // false, including ArrayIndexOutOfBoundsException when key is absent or sits at the
            // very end (trailing empty pieces are dropped) and NullPointerException for null data.
            if (!"".equals(data.split(key)[1].split("&")[0])) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Encodes as application/x-www-form-urlencoded UTF-8, so a space becomes '+'. If the charset
     * is reported unsupported, the input comes back unchanged.
     */
    public static String urlEncode(String s) {
        String encode = s;
        try {
            encode = URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return encode;
    }

    /**
     * Copies a vivo notification message into a Bundle under the same field names, including the
     * key tragetContent. The message's params map goes into a nested Bundle under "params", which
     * is empty rather than absent when there are no params. A null message gives null.
     */
    public static Bundle toBundle(UPSNotificationMessage upsMsg) {
        if (upsMsg == null)
            return null;
        Bundle bundle = new Bundle();
        bundle.putInt("targetType", upsMsg.getTargetType());
        bundle.putString("tragetContent", upsMsg.getTragetContent());
        bundle.putString("title", upsMsg.getTitle());
        bundle.putString("content", upsMsg.getContent());
        bundle.putInt("notifyType", upsMsg.getNotifyType());
        bundle.putString("purePicUrl", upsMsg.getPurePicUrl());
        bundle.putString("iconUrl", upsMsg.getIconUrl());
        bundle.putString("coverUrl", upsMsg.getCoverUrl());
        bundle.putString("skipContent", upsMsg.getSkipContent());
        bundle.putInt("skipType", upsMsg.getSkipType());
        bundle.putBoolean("isShowTime", upsMsg.isShowTime());
        bundle.putLong("msgId", upsMsg.getMsgId());

        Bundle paramBundle = new Bundle();
        Map<String, String> params = upsMsg.getParams();
        if (params != null && params.size() > 0) {
            for (Map.Entry<String, String> next : params.entrySet()) {
                paramBundle.putString(next.getKey(), next.getValue());
            }
        }
        bundle.putBundle("params", paramBundle);
        return bundle;
    }

    /**
     * Sends the command as the "message" extra on the RECEIVE_COMMAND_RESULT action, always
     * limited to this app's package. On API 26 and later, when PushPlatformManager names a
     * receiver class, the intent also names that component directly.
     */
    public static void broadcastResult(Context context, PushCommand cmd) {
        Intent intent = new Intent("com.cm.push.sdk.RECEIVE_COMMAND_RESULT");
        String receiverName = PushPlatformManager.getReceiverClassName();
        if (!TextUtils.isEmpty(receiverName)) {
            if (Build.VERSION.SDK_INT >= 26) {
                intent.setComponent(new ComponentName(context.getPackageName(), receiverName));
            }
        }
        intent.setPackage(context.getPackageName());
        intent.putExtra("message", cmd);
        context.sendBroadcast(intent);
    }
}
