/*
 * Reports a web view load event to the "gamemoneysdk_load_web_view" table. The constructor is
 * private, so rows come only from the two static methods. Each builds a new instance with every
 * column preset and then overwrites the columns it receives. report leaves error_code and
 * error_detail at the empty presets; reportWithDetail fills them too.
 */
package com.cmcm.cmgame.report;

import com.cmcm.cmgame.util.AppGlobals;
import com.cmcm.cmgame.util.NetworkUtil;

public class WebLoadReport extends ReportBase{

    private WebLoadReport() {
        super("gamemoneysdk_load_web_view");
        setOp(0);
        setErrorCode("");
        // The network type is captured when the instance is built, just before it is sent.
        putNetwork();
        setX5(false);
        setGameName("");
        setUrl("");
        setErrorDetail("");
    }

    private void putNetwork() {
        putByte("network", (byte) NetworkUtil.getNetworkType(AppGlobals.getAppContext()));
    }

    private WebLoadReport setOp(int op){
        putInt("op", op);
        return this;
    }

    private WebLoadReport setErrorCode(String errorCode){
        putString("error_code", errorCode);
        return this;
    }

    private WebLoadReport setGameName(String name){
        putString("game_name", name);
        return this;
    }

    private WebLoadReport setX5(boolean x5){
        // Stored as 1 or 0 through putBoolean.
        putBoolean("x5", x5);
        return this;
    }

    private WebLoadReport setUrl(String url){
        putString("url", url);
        return this;
    }

    private WebLoadReport setErrorDetail(String errorDetail){
        putString("error_detail", errorDetail);
        return this;
    }

    public static void report(int op, String name, String url, boolean x5){
        new WebLoadReport()
                .setOp(op)
                .setGameName(name)
                .setUrl(url)
                .setX5(x5)
                .reportNow();
    }

    public static void reportWithDetail(int op, String name, String url, String errorDetail, String errCode, boolean x5){
        new WebLoadReport()
                .setOp(op)
                .setGameName(name)
                .setUrl(url)
                .setErrorDetail(errorDetail)
                .setErrorCode(errCode)
                .setX5(x5)
                .reportNow();
    }
}
