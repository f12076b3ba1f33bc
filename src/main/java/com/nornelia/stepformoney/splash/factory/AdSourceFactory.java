/*
 * Contract for turning an ad source type name into a splash ad engine, with a fallback default
 * engine.
 */
package com.nornelia.stepformoney.splash.factory;

import com.nornelia.stepformoney.splash2.SplashEngine;
import com.nornelia.stepformoney.splash.params.AdViewParams;

public interface AdSourceFactory {
  SplashEngine createAd(@AdViewParams.AdSourceType String adSourceType);

  SplashEngine createDefaultAd();
}
