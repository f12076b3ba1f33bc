/*
 * Callback that receives an ad config together with its host.
 */
package com.cmcm.ad.adhandlelogic.listener;

import com.cmcm.ad.model.config.AdConfig;
import com.cmcm.ad.model.config.AdHost;

public interface ActionListener {
    void onAction(AdConfig config, AdHost host);
}
