/*
 * Single-method callback that receives the AdConfig being shown.
 */
package com.cmcm.ad.adhandlelogic.listener;

import com.cmcm.ad.model.config.AdConfig;

/**
 * 展示处理回调
 */
public interface AdShowListener {

    void onShow(AdConfig config);
}
