/*
 * TrackingFlags sink whose recordFlag drops every row; ReportManager.getAdListener hands one out
 * when no listener has been set.
 */
package com.cmcm.ad.report;

import com.cmcm.ad.model.setting.TrackingFlags;

/**
 * @Title: NoOpReporter.java
 * @Description: 空实现
 */
public class NoOpReporter implements TrackingFlags {

    @Override
    public void recordFlag(String tableName, String content, boolean isRealTime) {
        // 空实现
    }
}
