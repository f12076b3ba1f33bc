package com.nornelia.stepformoney.report;

import com.cmcm.ad.AdServiceLocator;
import com.cmcm.ad.report2.BaseReport;
import com.cmcm.ad.ui.util.AdBackgroundThread;

/**
 * 开屏页上报
 */
public class SplashPageReport extends BaseReport {
    public final static byte SPLASH_BYTE_1 = 1;
    public final static byte SPLASH_BYTE_2 = 2;
    public final static byte SPLASH_BYTE_3 = 3;
    public final static byte SPLASH_BYTE_4 = 3;
    public final static byte SPLASH_BYTE_5 = 2;
    public final static byte SPLASH_BYTE_6 = 2;
    public final static byte SPLASH_BYTE_7 = 7;
    public final static byte SPLASH_BYTE_8 = 8;
    public final static byte SPLASH_BYTE_9 = 9;
    public final static byte SPLASH_BYTE_10 = 1;
    public final static byte SPLASH_BYTE_11 = 3;
    public final static byte SPLASH_BYTE_12 = 5;
    public final static byte SPLASH_BYTE_13 = 4;
    public final static byte SPLASH_BYTE_14 = 6;
    public final static byte SPLASH_BYTE_15 = 1;
    public final static int SPLASH_INT_1 = 1;
    public final static int SPLASH_INT_2 = 2;
    public final static int SPLASH_INT_3 = 3;
    public final static int SPLASH_INT_4 = 4;
    public final static byte SPLASH_INT_5 = 4;
    public final static String SPLASH_TEXT_1 = "开屏关闭";
    public final static String SPLASH_TEXT_2 = "新用户保护";
    public final static String SPLASH_TEXT_3 = "无权限";
    public final static String SPLASH_TEXT_4 = "请求广告超时";

    public SplashPageReport() {
        setTableName(AdServiceLocator.getSdk().getRequestConfig().getContentType() + "_splash_page");
        setForceReportEnabled();
        set("reason", (byte) 0);
        set("platform", (byte) 0);
        set("error_code", (byte) 0);
        set("error_reason", "");
    }

    public SplashPageReport setAction(byte action) {
        set("action", action);
        return this;
    }

    public SplashPageReport setPlatform(byte platform) {
        set("platform", platform);
        return this;
    }

    public SplashPageReport setNetwork(byte network) {
        set("network", network);
        return this;
    }

    public SplashPageReport setErrorCode(int code) {
        set("error_code", code);
        return this;
    }

    public SplashPageReport setErrorReason(String reason) {
        set("error_reason", reason);
        return this;
    }


    public void submit() {
        AdBackgroundThread.post(new Runnable() {
            @Override
            public void run() {
                report();
            }
        });
    }
}
