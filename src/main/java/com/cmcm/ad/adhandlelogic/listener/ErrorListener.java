/*
 * Receives the ad config together with an integer error code.
 */
package com.cmcm.ad.adhandlelogic.listener;

import com.cmcm.ad.model.config.AdConfig;

/**
 * 错误处理回调
 */
public interface ErrorListener {
    void onError(AdConfig config, int code);
}
