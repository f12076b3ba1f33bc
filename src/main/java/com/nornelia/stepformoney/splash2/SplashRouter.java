package com.nornelia.stepformoney.splash2;

import com.nornelia.stepformoney.splash.factory.DefaultAdSourceFactory;
import com.nornelia.stepformoney.splash.params.AdViewParams;

/**
 * 功能主要用于响应自定义配置请求后触发切换相应的开屏库设置本次开屏
 */
public class SplashRouter implements SplashEngine {

    /**
     * A "parallel_fetch_show" placement uses the factory's default source, and any other placement
     * picks a source by getTitle() (the source type). The chosen source switches on the same
     * placement again, so it acts only on a placement it handles, such as "fetch_show".
     */
    @Override
    public void handleRequest(AdViewParams params) {
        SplashEngine splashAd;
        switch (params.getPlacement()) {
            case "parallel_fetch_show":
                splashAd = new DefaultAdSourceFactory().createDefaultAd();
                break;
            default:
                splashAd = new DefaultAdSourceFactory().createAd(params.getTitle());
                break;
        }
        splashAd.handleRequest(params);
    }
}
