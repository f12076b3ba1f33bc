package com.cmcm.cn.loginsdk.d;

import android.content.Context;

import com.cmcm.cn.loginsdk.LoginConstants;
import com.cmcm.cn.loginsdk.core.util.PackageUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The app's one WeChat OpenSDK handle, registered with the app's WeChat id.
 */
public class WeChatApi {
    private static volatile WeChatApi sInstance;
    private final IWXAPI api;
    private final Context context;

    private WeChatApi(Context context) {
        this.context = context;
        api = WXAPIFactory.createWXAPI(context, LoginConstants.WECHAT_APP_ID, true);
        api.registerApp(LoginConstants.WECHAT_APP_ID);
    }

    public static WeChatApi getInstance(Context context) {
        if (sInstance == null) {
            synchronized (WeChatApi.class) {
                if (sInstance == null) {
                    sInstance = new WeChatApi(context.getApplicationContext() != null ? context.getApplicationContext() : context);
                }
            }
        }
        return sInstance;
    }

    public IWXAPI getApi() {
        return api;
    }

    public boolean isWechatInstalled() {
        return api.isWXAppInstalled() && isWechatInstalledOnDevice(context);
    }

    public static boolean isWechatInstalledOnDevice(Context context) {
        return PackageUtils.isPackageInstalled(context, "com.tencent.mm");
    }

    public boolean sendRequest(BaseReq req) {
        return api.sendReq(req);
    }

    /**
     * Opens the app's mini program at the page path the caller built (action "110" passes the steps
     * page, WxUtils.getMiniProgramPath), or at its index page for the given agent when none is given.
     */
    public WXLaunchMiniProgram.Req buildMiniProgramRequest(String path, int agent) {
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = LoginConstants.MINI_PROGRAM_ID;
        req.path = path == null || path.length() == 0 ? "pages/index/index?agent=" + agent : path;
        req.miniprogramType = 0;
        return req;
    }
}
