/*
 * Reports the outcome of cloud-config HTTP requests to a reporting class that is looked up and
 * called by reflection. reportSuccess and reportFailure choose the report from a substring of the
 * request URL. They then pass the app identifier, a status of "0" or "-1", the HTTP code and
 * DeviceInfo's numeric network type. Each report also carries a string of device and app details
 * that is built once and cached on the shared instance. The context for these values comes from
 * DeviceInfo.getAppContext.
 */
package com.drarivik.cloudconfig.util;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.drarivik.cloudconfig.config.CloudConfigCompat;
import com.drarivik.cloudconfig.init.DeviceInfo;

import java.lang.reflect.Method;

public class StatReporter {
    private static StatReporter instance;
    private String cachedParams;

    /**
     * Creates the shared instance lazily; the second null check inside the lock stops two threads
     * that both saw null from each making one.
     */
    public static StatReporter getInstance() {
        if (instance == null) {
            synchronized (StatReporter.class) {
                if (instance == null) {
                    instance = new StatReporter();
                }
            }
        }
        return instance;
    }

    public void reportFailure(String url, int errorCode, int statusCode, String msg) {
        Context ctx = DeviceInfo.getAppContext();

        // Reports only when the status is not 200 and errorCode is at most 0: (404, 0) is
        // reported, while (500, 3) and (200, -1) are not.
        if (statusCode != 200 && errorCode <= 0) {
            // url must be non-null. getversions is checked first, and a URL matching neither
            // substring sends nothing.
            if (url.contains("getversions")) {
                getInstance().reportVersionStatus(DeviceUtil.getAppIdentifier(ctx),
                        "-1", statusCode + "",
                        DeviceInfo.getNetworkType3(ctx) + "", msg);
            } else if (url.contains("GetCloudMsgAdv")) {
                getInstance().reportCloudMsgStatus(
                        DeviceUtil.getAppIdentifier(DeviceInfo.getAppContext()),
                        "-1", statusCode + "",
                        DeviceInfo.getNetworkType3(ctx) + "", msg);
            }
        }
    }

    public void reportSuccess(String url, int statusCode) {
        Context ctx = DeviceInfo.getAppContext();
        if (url.contains("getversions")) {
            getInstance().reportVersionStatus(
                    DeviceUtil.getAppIdentifier(DeviceInfo.getAppContext()),
                    "0", statusCode + "",
                    DeviceInfo.getNetworkType3(ctx) + "", "");
        } else if (url.contains("GetCloudMsgAdv")) {
            getInstance().reportCloudMsgStatus(
                    DeviceUtil.getAppIdentifier(DeviceInfo.getAppContext()),
                    "0", statusCode + "",
                    DeviceInfo.getNetworkType3(ctx) + "", "");
        }
    }

    /**
     * 汇报 获取版本 相关的信息
     * 
     * @param game_id 应用标识
     * @param statu 状态 0 表示 成功， -1 表示 失败
     * @param httpCode http 请求的返回的 code
     * @param conType 网络连接的类型 0 表示未知，1 表示不可用，2 表示 2g，3 表示 3g，4 表示 4g， 5 表示wifi
     * @param msg 主要用于 错误信息的
     */
    public void reportVersionStatus(String game_id, String statu, String httpCode, String conType,
            String msg) {
        try {
            final String cubeClassName = "com.cm.base.infoc.CubeSupport";
            // If the class cannot be loaded or the method is absent, the exception is swallowed
            // and nothing is reported.
            Class<?> cls = Class.forName(cubeClassName);
            Method md =
                    cls.getMethod("reportGetVersionStatu", new Class<?>[] {String.class,
                            String.class, String.class, String.class, String.class, String.class});
            // A fresh instance is made for every report, which needs an accessible no-argument
            // constructor.
            Object obj = cls.newInstance();
            // The sixth argument is the cached common-parameter string from buildCommonParams.
            md.invoke(obj, new Object[] {game_id, statu, httpCode, conType, msg, buildCommonParams()});
        } catch (Exception ex) {
        }
    }

    /**
     * 汇报 获取云消息 相关的信息
     * 
     * @param game_id 应用标识
     * @param statu 状态 0 表示 成功， -1 表示 失败
     * @param httpCode http 请求的返回的 code
     * @param conType 网络连接的类型 0 表示未知，1 表示不可用，2 表示 2g，3 表示 3g，4 表示 4g， 5 表示wifi
     * @param msg 主要用于 错误信息的
     */

    public void reportCloudMsgStatus(String game_id, String statu, String httpCode, String conType,
            String msg) {
        try {
            final String cubeClassName = "com.cm.base.infoc.CubeSupport";
            Class<?> cls = Class.forName(cubeClassName);
            // Same calling pattern as reportVersionStatus, differing only in the method name
            // looked up.
            Method md =
                    cls.getMethod("reportGetCloudMsgStatu", new Class<?>[] {String.class,
                            String.class, String.class, String.class, String.class, String.class});
            Object obj = cls.newInstance();
            md.invoke(obj, new Object[] {game_id, statu, httpCode, conType, msg, buildCommonParams()});
        } catch (Exception ex) {
        }
    }

    private String buildCommonParams() {

        // Built on the first report and reused afterwards; an empty result is rebuilt on the next
        // call.
        if (TextUtils.isEmpty(cachedParams)) {
            ContentValues values = new ContentValues();
            values.put("xaid", CloudConfigCompat.getAndroidId());
            values.put("ver", CloudConfigCompat.getVersionCode());
            values.put("channel", CloudConfigCompat.getChannel());
            values.put("pkg_name", CloudConfigCompat.getPackageName());
            values.put("mcc", CloudConfigCompat.getMcc());
            values.put("mnc", CloudConfigCompat.getMnc());
            values.put("brand", DeviceUtil.getBrand());
            values.put("model", DeviceUtil.getModel());
            values.put("language_setting", DeviceUtil.getLanguage(DeviceInfo.getAppContext()));
            values.put("country_setting", DeviceUtil.getCountry(DeviceInfo.getAppContext()));
            // osver and api_level are stored as Integers, and the other keys as whatever their
            // getters return.
            values.put("osver", Integer.valueOf(DeviceUtil.getVersionCode(DeviceInfo.getAppContext())));
            values.put("api_level", Integer.valueOf(DeviceUtil.getSdkVersion()));

            cachedParams =
                    DeviceUtil.contentValuesToString(values);
        }
        return cachedParams;
    }
}
