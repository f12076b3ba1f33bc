/*
 * Launches WeChat mini programs in two ways. startMiniProgram goes through the login SDK's
 * WeChatApi instance and reports whether WeChat was found. startThirdMiniProgram builds a
 * WXLaunchMiniProgram request directly with the open SDK. Both show a toast asking the user to
 * install WeChat when it is absent, and getIntentFilter supplies a filter for one fixed
 * mini-program broadcast action.
 */
package com.cmcm.stimulate.withdrawcash.wxapi;

import android.content.Context;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.widget.Toast;

import com.cmcm.cn.loginsdk.d.WeChatApi;
import com.cmcm.stimulate.report.quzouzou_steppage_wechat;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WechatMiniProgramUtil {
    public WechatMiniProgramUtil() {
    }

    public static IntentFilter getIntentFilter() {
        IntentFilter ifilter = new IntentFilter();
        ifilter.addAction("com.zouduoduo.reciver.miniprogram");
        return ifilter;
    }

    /**
     * Returns false when WeChat is not installed; otherwise it returns what sendRequest reports.
     * The report byte is 1 on the installed path and 2 on the other.
     */
    public static boolean startMiniProgram(Context context, String username, int agent) {
        boolean result = false;
        WeChatApi weChatApi = WeChatApi.getInstance(context);
        if (weChatApi.isWechatInstalled()) {
            (new quzouzou_steppage_wechat()).report((byte)1);
            result = weChatApi.sendRequest(weChatApi.buildMiniProgramRequest(username, agent));
        } else {
            (new quzouzou_steppage_wechat()).report((byte)2);
            Toast.makeText(context, "请先安装微信", Toast.LENGTH_SHORT).show();
        }

        return result;
    }

    public static void startThirdMiniProgram(Context context, String path, String appId, String userName) {
        try {
            // Falls back to a fixed default app id when appId is null or empty.
            String appid = TextUtils.isEmpty(appId) ? "YOUR_WECHAT_APP_ID" : appId;
            IWXAPI api = WXAPIFactory.createWXAPI(context, appid);
            // The open SDK's install check and WeChatApi's device check must both pass before the
            // request is sent.
            if (api != null && api.isWXAppInstalled() && WeChatApi.isWechatInstalledOnDevice(context)) {
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = userName;
                req.path = path;
                // Type 0 selects the release build of the mini program in the WeChat open SDK.
                req.miniprogramType = 0;
                api.sendReq(req);
            } else {
                Toast.makeText(context, "请先安装微信", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
        }

    }
}
