/*
 * Reports close (TYPE_10) and skip (TYPE_11) actions with the same info, builder and execute
 * sequence as the other reporters; unlike click and show, neither sends third-party URLs.
 */
package com.cmcm.ad.report.action;

import com.cmcm.ad.model.config.AdConfig;
import com.cmcm.ad.report.action.task.AdActionInfo;
import com.cmcm.ad.report.action.task.AdActionTask.AdActionTaskBuilder;

public class AdCloseReporter extends AdActionBase {
    /**
     * 关闭行为上报
     *
     * @param adConfig
     */
    public static void reportClose(AdConfig adConfig) {
        AdActionInfo info = buildActionInfo(adConfig);
        AdActionTaskBuilder builder = buildTask(adConfig, TYPE_10);
        executeAction(info, builder);
    }

    public static void reportSkip(AdConfig adConfig) {
        AdActionInfo info = buildActionInfo(adConfig);
        AdActionTaskBuilder builder = buildTask(adConfig, TYPE_11);
        executeAction(info, builder);
    }

}
