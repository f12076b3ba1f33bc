/*
 * Builds form-encoded report strings for push registration, message actions and login binding, and
 * posts each through a fresh HttpReporter to a URL from the bean PushConfig. getInstance lazily
 * creates one shared instance whose single-thread executor runs every report off the caller's
 * thread, one at a time in submission order. Each task resolves an app flag from the device's push
 * app id, falling back to the config's flag, and reports false when the config or the flag is
 * missing. When PushPlatformManager.isDebug() is true, a missing flag throws instead. Registration
 * also keeps parameter snapshots and outcomes in the key-value com.cmcm.sdk.push.PushConfig so
 * unchanged parameters are not resent.
 */
package com.cmcm.sdk.report;

import android.content.Context;
import android.text.TextUtils;

import com.cmcm.sdk.callback.BooleanCallback;
import com.cmcm.sdk.push.api.PushPlatformManager;
import com.cmcm.sdk.push.bean.DeviceParams;
import com.cmcm.sdk.push.bean.PushConfig;
import com.cmcm.sdk.push.bean.PushStateHolder;
import com.cmcm.sdk.utils.PushLog;
import com.cmcm.sdk.utils.PushUtils;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ReportManager {
    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile ReportManager instance;
    /**
     * A single worker thread means reports from this class never overlap, so the
     * read-compare-write on stored snapshots in reportRegister is not raced by another report from
     * here.
     */
    ExecutorService executor = null;
    
    /**
     * Passed to every HttpReporter.send; it ignores progress notifications because results are
     * read from send's boolean return.
     */
    private ReportBase.ReportCallback sendCallback = new ReportBase.ReportCallback() {
        @Override
        public void onReport(int step, int result, int resultReason, Object extra) {
        }
    };
    
    private ReportBase.ReportCallback nullCallback = new ReportBase.ReportCallback() {
        @Override
        public void onReport(int step, int result, int resultReason, Object extra) {
        }
    };
    
    private ReportManager() {
        this.executor = Executors.newSingleThreadExecutor();
    }
    
    public static ReportManager getInstance() {
        if (ReportManager.instance == null) {
            synchronized (ReportManager.class) {
                if (ReportManager.instance == null) {
                    ReportManager.instance = new ReportManager();
                }
            }
        }
        return ReportManager.instance;
    }
    
    /**
     * reportType selects the mode. 0 always reports and refreshes the sdk snapshot. 1 reports sdk
     * parameters only when the last attempt failed, no snapshot exists, the snapshot time is
     * expired or the parameters changed. 2 applies the same checks to app parameters. When nothing
     * changed, the callback gets true without a request.
     */
    public void reportRegister(final Context context, final String event, final Map<String, String> extraParam, final int reportType, final BooleanCallback callback) {
        this.executor.execute(new Runnable() {
            @Override
            public void run() {
                PushLog.logDebug("reportRegidExt event:" + event + "  reportType:" + reportType);
                StringBuilder buffer = new StringBuilder();
                DeviceParams params = PushStateHolder.getInstance().getDeviceParams(context);
                PushConfig pushConfig = PushConfig.getInstance(context);
                if (pushConfig == null) {
                    if (callback != null) {
                        callback.onResult(false);
                    }
                    return;
                }
                // The push app id wins; the config's app flag is used only when the push app id is
                // empty.
                String appFlag = params.getPushAppId();
                if (TextUtils.isEmpty(appFlag)) {
                    appFlag = pushConfig.getAppFlag();
                }
                if (TextUtils.isEmpty(appFlag)) {
                    if (callback != null) {
                        callback.onResult(false);
                    }
                    // Here the callback has already received false before the debug exception is
                    // thrown on the executor thread. reportAction and reportBindLogin throw first,
                    // so their callbacks never run in debug.
                    if (PushPlatformManager.isDebug()) {
                        throw new RuntimeException("appflag is null ,please check cmpush_config");
                    }
                    return;
                }
                else {
                    buffer.append("appflag=" + appFlag);
                    String extraEvent = "";
                    // Key-value store for snapshots and outcomes, distinct from the bean
                    // PushConfig that supplies URLs and the app flag.
                    com.cmcm.sdk.push.PushConfig config = com.cmcm.sdk.push.PushConfig.getInstance(context);
                    if (reportType == 0) {
                        buffer.append(params.buildAccountQuery());
                        buffer.append(params.getExtrasString());
                        // The snapshot is saved before extraParam is appended, so later type-1
                        // comparisons never see these extras.
                        config.setString("push_sdk_public_params_regid", buffer.toString());
                        buffer.append(PushUtils.buildRawQuery(extraParam));
                    }
                    else if (1 == reportType) {
                        boolean lastReportSucceeded = config.getBoolean("push_sdk_report_result", true);
                        String lastSdkReportParam = config.getString("push_sdk_public_params_regid", "");
                        // A stored false from the previous attempt forces a full resend tagged
                        // last_time_report_fail and skips the change check.
                        if (!lastReportSucceeded) {
                            extraEvent = "last_time_report_fail";
                            buffer.append(params.buildAccountQuery());
                        }
                        else {
                            if (TextUtils.isEmpty(lastSdkReportParam)) {
                                buffer.append(params.buildAccountQuery());
                            }
                            else {
                                long lastReportSDKTime = config.getLong("push_sdk_report_regid_time", 0L);
                                // Once isExpired judges the stored send time old for argument 22,
                                // the full account query is sent again tagged sdk_over_24h.
                                if (PushUtils.isExpired(lastReportSDKTime, 22)) {
                                    buffer.append(params.buildAccountQuery());
                                    extraEvent = "sdk_over_24h";
                                }
                                else {
                                    // buildParams compares the snapshot with current values while
                                    // appending to buffer. An empty result means nothing changed:
                                    // no request is made, the stored result and time stay as they
                                    // were, and the callback gets true. Otherwise the returned
                                    // text becomes the event suffix, so X gives
                                    // sdk_params_change_X.
                                    String errorType = params.buildParams(lastSdkReportParam, buffer, null);
                                    if (TextUtils.isEmpty(errorType)) {
                                        if (callback != null) {
                                            callback.onResult(true);
                                        }
                                        return;
                                    }
                                    extraEvent = "sdk_params_change_" + errorType;
                                }
                            }
                        }
                        buffer.append(params.getExtrasString());
                        // The new snapshot is stored before sending, whatever the outcome; a
                        // failed send is caught on the next call through push_sdk_report_result
                        // instead.
                        config.setString("push_sdk_public_params_regid", buffer.toString());
                    }
                    else if (2 == reportType) {
                        boolean lastReportSucceeded = config.getBoolean("push_app_report_result", true);
                        String lastAppReportParam = config.getString("push_app_public_params_regid", "");
                        if (!lastReportSucceeded) {
                            extraEvent = "last_time_report_fail";
                            buffer.append(params.buildAccountQuery());
                        }
                        else {
                            if (TextUtils.isEmpty(lastAppReportParam)) {
                                buffer.append(params.buildAccountQuery());
                            }
                            else {
                                long lastReportAppTime = config.getLong("push_app_report_regid_time", 0L);
                                if (PushUtils.isExpired(lastReportAppTime, 22)) {
                                    buffer.append(params.buildAccountQuery());
                                    extraEvent = "app_over_24h";
                                }
                                else {
                                    // Same check for the app side, except that buildExtraParam
                                    // also receives extraParam; a returned X gives
                                    // app_params_change_X.
                                    String str = params.buildExtraParam(lastAppReportParam, buffer, extraParam);
                                    if (TextUtils.isEmpty(str)) {
                                        if (callback != null) {
                                            callback.onResult(true);
                                        }
                                        return;
                                    }
                                    extraEvent = "app_params_change_" + str;
                                }
                            }
                        }
                        // Unlike types 0 and 1, the app snapshot stored next includes the query
                        // built from the device extras and extraParam.
                        buffer.append(PushUtils.buildQuery(params.getExtras(), extraParam));
                        config.setString("push_app_public_params_regid", buffer.toString());
                    }
                    PushUtils.appendPushIds(context, buffer);
                    if (!TextUtils.isEmpty(event)) {
                        // Example: event "open" with extraEvent "sdk_over_24h" is sent as the
                        // URL-encoded "open-sdk_over_24h". With no event only the suffix is sent,
                        // and with neither no event field is added.
                        buffer.append("&event=").append(PushUtils.urlEncode(event + (TextUtils.isEmpty(extraEvent) ? "" : "-" + extraEvent)));
                    }
                    else if (!TextUtils.isEmpty(extraEvent)) {
                        buffer.append("&event=").append(PushUtils.urlEncode(extraEvent));
                    }
                    HttpReporter reporter = new HttpReporter();
                    boolean hasSend = reporter.send(pushConfig.getRegisterUrl(), null, sendCallback, buffer.toString());
                    // Outcome and attempt time are stored after every send, success or not. Any
                    // reportType other than 2, unknown values included, writes the sdk keys.
                    if (2 == reportType) {
                        config.setBoolean("push_app_report_result", hasSend);
                        config.setLong("push_app_report_regid_time", System.currentTimeMillis());
                    }
                    else {
                        // Set only after a successful send of an event starting with
                        // sdk_register_; this class never clears it.
                        if (hasSend && !TextUtils.isEmpty(event) && event.startsWith("sdk_register_")) {
                            config.setBoolean("push_sdk_has_report_regid", true);
                        }
                        config.setBoolean("push_sdk_report_result", hasSend);
                        config.setLong("push_sdk_report_regid_time", System.currentTimeMillis());
                    }
                    if (callback != null) {
                        callback.onResult(hasSend);
                    }
                }
            }
        });
    }
    
    /**
     * Posts a message action to the feedback URL on every call, with no snapshot or dedup. The
     * order is appflag, platform, optional ids, action, registration info for the platform, the
     * full device query, then the query built from device extras and extraParam.
     */
    public void reportAction(final Context context, final int action, final String pushId, final String msgId, final String fcmMessageId, final String platform, final int pushThrough, final Map<String, String> extraParam, final BooleanCallback callback) {
        this.executor.execute(new Runnable() {
            @Override
            public void run() {
                PushLog.logDebug("reportAction action:" + action);
                PushConfig pushConfig = PushConfig.getInstance(context);
                if (pushConfig == null) {
                    if (callback != null) {
                        callback.onResult(false);
                    }
                    return;
                }
                DeviceParams params = PushStateHolder.getInstance().getDeviceParams(context);
                StringBuilder buffer = new StringBuilder();
                String appFlag = params.getPushAppId();
                if (TextUtils.isEmpty(appFlag)) {
                    appFlag = pushConfig.getAppFlag();
                }
                if (TextUtils.isEmpty(appFlag)) {
                    if (PushPlatformManager.isDebug()) {
                        throw new RuntimeException(platform + "appflag is null ,please check cmpush_config");
                    }
                    if (callback != null) {
                        callback.onResult(false);
                    }
                    return;
                }
                else {
                    // Unlike reportBindLogin, the flag is appended here without URL encoding.
                    buffer.append("appflag=" + appFlag);
                    buffer.append("&platform=").append(PushUtils.urlEncode(platform));
                    // -1 means push_through is omitted; any other value, 0 included, is sent.
                    if (pushThrough != -1) {
                        buffer.append("&push_through=").append(pushThrough);
                    }
                    // Each id is added only when non-empty, so an empty msgId sends no msgid key
                    // at all.
                    if (!TextUtils.isEmpty(pushId)) {
                        buffer.append("&pushid=").append(PushUtils.urlEncode(pushId));
                    }
                    if (!TextUtils.isEmpty(msgId)) {
                        buffer.append("&msgid=").append(PushUtils.urlEncode(msgId));
                    }
                    if (!TextUtils.isEmpty(fcmMessageId)) {
                        buffer.append("&fcm_msg=").append(PushUtils.urlEncode(fcmMessageId));
                    }
                    buffer.append("&action=").append(action);
                    PushUtils.appendRegInfo(context, buffer, platform);
                    buffer.append(params.buildFullQuery());
                    buffer.append(PushUtils.buildQuery(params.getExtras(), extraParam));
                    HttpReporter reporter = new HttpReporter();
                    boolean hasSend = reporter.send(pushConfig.getFeedbackUrl(), null, sendCallback, buffer.toString());
                    if (callback != null) {
                        callback.onResult(hasSend);
                    }
                    return;
                }
            }
        });
    }
    
    /**
     * Sends a login bind for action 1 or an unbind for action 2 to the bind URL. For action 1 the
     * bind part is stored under push_sdk_bind_login; for action 2 that key is cleared to an empty
     * string.
     */
    public void reportBindLogin(final Context context, final int action, final String loginToken, final String loginType, final String openId, final BooleanCallback callback) {
        this.executor.execute(new Runnable() {
            @Override
            public void run() {
                PushLog.logDebug("bindLogin" + action);
                PushConfig pushConfig = PushConfig.getInstance(context);
                if (pushConfig == null) {
                    if (callback != null) {
                        callback.onResult(false);
                    }
                    return;
                }
                DeviceParams params = PushStateHolder.getInstance().getDeviceParams(context);
                StringBuilder buffer = new StringBuilder();
                String appFlag = params.getPushAppId();
                if (TextUtils.isEmpty(appFlag)) {
                    appFlag = pushConfig.getAppFlag();
                }
                if (TextUtils.isEmpty(appFlag)) {
                    if (PushPlatformManager.isDebug()) {
                        throw new RuntimeException("appflag is null ,please check cmpush_config");
                    }
                    if (callback != null) {
                        callback.onResult(false);
                    }
                    return;
                }
                else {
                    buffer.append("appflag=" + PushUtils.urlEncode(appFlag));
                    StringBuilder bindParam = new StringBuilder();
                    bindParam.append("&action=").append(action);
                    if (!TextUtils.isEmpty(loginToken)) {
                        bindParam.append("&login_token=").append(PushUtils.urlEncode(loginToken));
                    }
                    if (!TextUtils.isEmpty(loginType)) {
                        bindParam.append("&login_type=").append(PushUtils.urlEncode(loginType));
                    }
                    // openid is always appended, even when empty, unlike login_token and
                    // login_type.
                    bindParam.append("&openid=").append(PushUtils.urlEncode(openId));
                    // login_time is in whole seconds: 1234567 ms becomes 1234.
                    bindParam.append("&login_time=").append(System.currentTimeMillis() / 1000L);
                    String bindParamStr = bindParam.toString();
                    // bindParamStr is kept apart so only the bind fields, without appflag, device
                    // query or push ids, are what gets stored below.
                    buffer.append(bindParamStr).append(params.buildBaseQuery());
                    boolean hasParams = PushUtils.appendPushIds(context, buffer);
                    // The stored bind value changes before the push-id check, so it is saved or
                    // cleared even when no request follows.
                    if (action == 1) {
                        com.cmcm.sdk.push.PushConfig.getInstance(context).setString("push_sdk_bind_login", bindParamStr);
                    }
                    else if (action == 2) {
                        com.cmcm.sdk.push.PushConfig.getInstance(context).setString("push_sdk_bind_login", "");
                    }
                    // When appendPushIds returns false nothing is posted and the callback gets
                    // false.
                    if (!hasParams) {
                        if (callback != null) {
                            callback.onResult(false);
                        }
                        return;
                    }
                    else {
                        HttpReporter reporter = new HttpReporter();
                        boolean hasSend = reporter.send(pushConfig.getBindUrl(), null, sendCallback, buffer.toString());
                        if (callback != null) {
                            callback.onResult(hasSend);
                        }
                        return;
                    }
                }
            }
        });
    }
}
