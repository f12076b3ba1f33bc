/*
 * Sends each load-error callback as one LoadErrorReportBuilder row. Every method parses the posid
 * and sets an error code, and most also set a detail code; fields left unset keep the builder
 * defaults, so setting error_code alone leaves detail_error_code at 0. Most detail codes are filed
 * under error_code 1004, the 4001 to 4004 group under error_code 3004, and the 1009 group under
 * its own code.
 */
package com.cmcm.ad.report2;

import static com.cmcm.ad.report2.LoadErrorReportBuilder.*;

import com.cmcm.ad.f.callback.AdTrackerCallbacks;

/**
 * 加载错误上报实现
 */
public class ReportCallbackImpl implements AdTrackerCallbacks {

    /**
     * Double taps are reported as error_code 1001 with detail 0.
     */
    @Override
    public void onDoubleTap(String posId) {
        new LoadErrorReportBuilder()
            .setPosId(posId)
            .setErrorCode(CODE_DOUBLE_TAP)
            .report();
    }

    /**
     * Each of these error-only methods, up to 1008, sends its own code with detail 0.
     */
    @Override
    public void onLoadError1002(String posId) {
        new LoadErrorReportBuilder()
            .setPosId(posId)
            .setErrorCode(CODE_1002)
            .report();
    }

    @Override
    public void onLoadError1003(String posId) {
        new LoadErrorReportBuilder()
            .setPosId(posId)
            .setErrorCode(CODE_1003)
            .report();
    }

    @Override
    public void onLoadError1004(String posId) {
        new LoadErrorReportBuilder()
            .setPosId(posId)
            .setErrorCode(CODE_1004)
            .report();
    }

    @Override
    public void onLoadError1005(String posId) {
        new LoadErrorReportBuilder()
            .setPosId(posId)
            .setErrorCode(CODE_1005)
            .report();
    }

    @Override
    public void onLoadError1006(String posId) {
        new LoadErrorReportBuilder()
            .setPosId(posId)
            .setErrorCode(CODE_1006)
            .report();
    }

    @Override
    public void onLoadError1007(String posId) {
        new LoadErrorReportBuilder()
            .setPosId(posId)
            .setErrorCode(CODE_1007)
            .report();

    }

    @Override
    public void onLoadError1008(String posId) {
        new LoadErrorReportBuilder()
            .setPosId(posId)
            .setErrorCode(CODE_1008)
            .report();
    }

    /**
     * Detail 2002 under error_code 1004; the detail methods below follow the same pattern, each
     * with its own detail code.
     */
    @Override
    public void onLoadDetail2002(String posId) {
        new LoadErrorReportBuilder()
            .setPosId(posId)
            .setErrorCode(CODE_1004)
            .setDetailErrorCode(CODE_2002)
            .report();
    }

    @Override
    public void onLoadDetail2004(String posId) {
        new LoadErrorReportBuilder()
            .setPosId(posId)
            .setErrorCode(CODE_1004)
            .setDetailErrorCode(CODE_2004)
            .report();
    }

    @Override
    public void onLoadDetail2005(String posId) {
        new LoadErrorReportBuilder()
            .setPosId(posId)
            .setErrorCode(CODE_1004)
            .setDetailErrorCode(CODE_2005)
            .report();
    }

    /**
     * Pair events send the constant detail 3001 under error_code 1004.
     */
    @Override
    public void onPairEvent(String posId, String adType) {
        new LoadErrorReportBuilder()
            .setPosId(posId)
            .setErrorCode(CODE_1004)
            .setDetailErrorCode(CODE_PAIR_EVENT)
            .report();
    }

    /**
     * The detail is 3101 plus the stopped time: 5 gives 3106, and a negative value lowers it, so
     * -2 gives 3099.
     */
    @Override
    public void onTimedEvent(String posId, String adType, int stoppedTime) {
        new LoadErrorReportBuilder()
            .setPosId(posId)
            .setErrorCode(CODE_1004)
            .setDetailErrorCode(CODE_TIMED_EVENT_BASE + stoppedTime)
            .report();
    }

    /**
     * 3002 is sent as a constant detail under error_code 1004, like 3001.
     */
    @Override
    public void onLoadDetail3002(String posId, String adType) {
        new LoadErrorReportBuilder()
            .setPosId(posId)
            .setErrorCode(CODE_1004)
            .setDetailErrorCode(CODE_3002)
            .report();
    }

    /**
     * The detail is 3200 plus the stopped time, so 12 gives 3212.
     */
    @Override
    public void onLoadDetailOffset3200(String posId, String adType, int stoppedTime) {
        new LoadErrorReportBuilder()
            .setPosId(posId)
            .setErrorCode(CODE_1004)
            .setDetailErrorCode(CODE_3200_BASE + stoppedTime)
            .report();
    }

    /**
     * Without a time, the 1009 row uses the constant detail 201.
     */
    @Override
    public void onLoadError1009(String posId, String adType) {
        new LoadErrorReportBuilder()
            .setPosId(posId)
            .setErrorCode(CODE_1009)
            .setDetailErrorCode(CODE_201)
            .report();
    }

    /**
     * Negative times are shifted up by 100 before sending: -3 gives 97, -150 gives -50, and 0 or
     * positive values pass unchanged.
     */
    @Override
    public void onLoadError1009Detail(String posId, String adType, int time) {
        // 负数加100后上报
        if(time < 0){
            time += 100;
        }
        new LoadErrorReportBuilder()
            .setPosId(posId)
            .setErrorCode(CODE_1009)
            .setDetailErrorCode(time)
            .report();
    }

    @Override
    public void onLoadDetail3004(String posId) {
        new LoadErrorReportBuilder()
            .setPosId(posId)
            .setErrorCode(CODE_1004)
            .setDetailErrorCode(CODE_3004)
            .report();
    }

    @Override
    public void onLoadDetail3003(String posId) {
        new LoadErrorReportBuilder()
            .setPosId(posId)
            .setErrorCode(CODE_1004)
            .setDetailErrorCode(CODE_3003)
            .report();
    }

    @Override
    public void onLoadDetail2001(String posId) {
        new LoadErrorReportBuilder()
            .setPosId(posId)
            .setErrorCode(CODE_1004)
            .setDetailErrorCode(CODE_2001)
            .report();
    }

    /**
     * Here 3004 is the error_code and 4001 is the detail, so these rows stay separate from rows
     * with error 1004 and detail 3004.
     */
    @Override
    public void onLoadDetail4001(String posId) {
        new LoadErrorReportBuilder()
            .setPosId(posId)
            .setErrorCode(CODE_3004)
            .setDetailErrorCode(CODE_4001)
            .report();
    }

    @Override
    public void onLoadDetail4002(String posId) {
        new LoadErrorReportBuilder()
            .setPosId(posId)
            .setErrorCode(CODE_3004)
            .setDetailErrorCode(CODE_4002)
            .report();
    }

    @Override
    public void onLoadDetail4003(String posId) {
        new LoadErrorReportBuilder()
            .setPosId(posId)
            .setErrorCode(CODE_3004)
            .setDetailErrorCode(CODE_4003)
            .report();
    }

    /**
     * The last of the 4001 to 4004 group, all filed under error_code 3004.
     */
    @Override
    public void onLoadDetail4004(String posId) {
        new LoadErrorReportBuilder()
            .setPosId(posId)
            .setErrorCode(CODE_3004)
            .setDetailErrorCode(CODE_4004)
            .report();
    }
}
