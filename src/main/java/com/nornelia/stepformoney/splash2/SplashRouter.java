package com.nornelia.stepformoney.splash2;

import com.nornelia.stepformoney.splash.factory.DefaultAdSourceFactory;
import com.nornelia.stepformoney.splash.params.AdViewParams;

/**
 * 功能主要用于响应自定义配置请求后触发切换相应的开屏库设置本次开屏
 */
public class SplashRouter implements SplashEngine {

    /**
     * "parallel_fetch_show" uses the factory's default source, and any other title picks a source
     * by getPlacement(). The chosen source switches on the same title again, so it acts only on a
     * title it handles, such as "fetch_show".
     */
    @Override
    public void handleRequest(AdViewParams params) {
        SplashEngine splashAd;
        switch (params.getTitle()) {
            case "parallel_fetch_show":
                splashAd = new DefaultAdSourceFactory().createDefaultAd();
                break;
            default:
                splashAd = new DefaultAdSourceFactory().createAd(params.getPlacement());
                break;
        }
        splashAd.handleRequest(params);
    }
}
