/*
 * Measures the time from a stored start to the report call and sends it as a GameTimeReport. The
 * start resets to 0 after each report, so each start yields at most one report.
 */
package com.cmcm.cmgame.activity;

import com.cmcm.cmgame.report.GameTimeReport;

/**
 * 记录开始时间并上报经过的时长
 */
class PlayTimer {
    private long startTime = 0;

    void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    void reportPlayTime(String gameName, String gameVersion, String status, boolean isBannerLoad) {
        // 统计游戏时长
        if (startTime > 0) {
            long endTime = System.currentTimeMillis();
            int playTime = (int) (endTime - startTime);
            short isBanner = (short) (isBannerLoad ? 2 : 1);
            new GameTimeReport().report(gameName, status, playTime, isBanner, gameVersion);
            startTime = 0;
        }
    }
}
