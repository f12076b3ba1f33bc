/*
 * Lazily configures a third-party ad SDK from the request config and app info held by
 * AdServiceLocator, then returns the SDK's instance on every getAdSdk call. Only calls made while
 * the flag is still false run the setup.
 */
package com.cmcm.ad;

import com.bytedance.sdk.openadsdk.l;
import com.bytedance.sdk.openadsdk.o;
import com.bytedance.sdk.openadsdk.s;
import com.cmcm.ad.model.setting.AppInfo;
import com.cmcm.ad.model.setting.RequestConfig;

public class AdSdkInitializer {
    private  static  volatile  boolean initialized = false;

    private static void initialize() {

        RequestConfig requestConfig = AdServiceLocator.getSdk().getRequestConfig();
        AppInfo appInfo = AdServiceLocator.getSdk().getAppInfo();

        l adConfig = new l.a_2()
                .do__2(requestConfig.getCacheKey())
                .new_(requestConfig.getContentType())
                .if__2(appInfo.getVersionName())
                .for__2(1)
                .if__4(true)
                .int__2(true)
                .do__5(4, 1)
                .try_(true)
                .for__3(appInfo.isDebug())
                .do__9();
        s.do__2(appInfo.getContext(),adConfig);

        // Set only after setup returns, so a throw leaves the flag false and the next getAdSdk
        // call runs setup again.
        initialized = true;
    }

    public static  o getAdSdk(){
        if(!initialized){
            initialize();
        }
        return s.do__3();
    }
}
