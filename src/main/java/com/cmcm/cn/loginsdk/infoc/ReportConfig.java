package com.cmcm.cn.loginsdk.infoc;

import android.content.Context;

/**
 * What an InfocReporter needs from its owner. getAppId gives the common parameter string sent with
 * every row.
 */
public interface ReportConfig {
    String getAppId();

    Context getContext();

    Boolean isEnabled();

    ConfigHolder.Config getLogger();

    EventRecord getConfig();
}
