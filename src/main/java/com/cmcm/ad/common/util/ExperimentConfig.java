/*
 * Reads experiment values, keyed by SDK id, experiment name and key name, from the config resolver
 * returned by the SDK's getAdConfig. Each getter returns the caller's default when that resolver
 * is null.
 */
package com.cmcm.ad.common.util;

import com.cmcm.ad.AdServiceLocator;
import com.cmcm.ad.sdk.config.store.ConfigResolver;

/************************
 *      实验配置
 */
public class ExperimentConfig {
  public static    int getExperimentInt(int sdkId, String experimentName, String keyName, int defaultValue) {
    return getExperimentService() != null ? getExperimentService().getExperimentInt(sdkId, experimentName,keyName, defaultValue) : defaultValue;
  }

  public static    String getExperimentString(int sdkId, String experimentName, String keyName, String defaultValue) {
    return getExperimentService() != null ? getExperimentService().getExperimentString(sdkId, experimentName,keyName, defaultValue) : defaultValue;
  }

  public static    boolean getExperimentBoolean(int sdkId, String experimentName, String keyName, boolean defaultValue) {
    return getExperimentService() != null ? getExperimentService().getExperimentBoolean(sdkId, experimentName,keyName, defaultValue) : defaultValue;
  }

  /**
   * Resolved afresh on each call, so a resolver that appears later is used by the next read; each
   * getter calls this twice.
   */
  private static ConfigResolver getExperimentService() {
    return AdServiceLocator.getSdk().getAdConfig();
  }
}
