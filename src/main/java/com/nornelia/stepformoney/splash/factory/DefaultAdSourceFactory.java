/*
 * Maps each AdSourceType name to its splash ad class, and unknown names fall back to TtSplashAd.
 * createDefaultAd returns a ParallelSplashEngine instead of any single source.
 */
package com.nornelia.stepformoney.splash.factory;

import com.nornelia.stepformoney.splash2.BaiduSplashAd;
import com.nornelia.stepformoney.splash2.CmcmSplashAd;
import com.nornelia.stepformoney.splash2.GdtSplashAd;
import com.nornelia.stepformoney.splash2.ParallelSplashEngine;
import com.nornelia.stepformoney.splash2.SplashEngine;
import com.nornelia.stepformoney.splash2.TtSplashAd;
import com.nornelia.stepformoney.splash.params.AdViewParams;

/**
 * 这里默认为tt广告
 */

public class DefaultAdSourceFactory implements AdSourceFactory {

  @Override
  public SplashEngine createAd(String adSourceType) {
    SplashEngine splashEngine;
    // Switching on a String throws NullPointerException for a null type, so callers must pass a
    // name. Any other unmatched value, including a different letter case, gets the TT engine.
    switch (adSourceType){
      case AdViewParams.AdSourceType.GDT:
        splashEngine = new GdtSplashAd();
        break;
      case AdViewParams.AdSourceType.BD:
        splashEngine = new BaiduSplashAd();
        break;
      case AdViewParams.AdSourceType.CM:
        splashEngine = new CmcmSplashAd();
        break;
      case AdViewParams.AdSourceType.TT:
        splashEngine = new TtSplashAd();
        break;

      default:
        splashEngine = new TtSplashAd();
        break;
    }
    return splashEngine;
  }

  @Override
  public SplashEngine createDefaultAd() {
    return new ParallelSplashEngine();
  }
}
