/*
 * Static one-call entry points for the stimulate reports. Each method builds a fresh report
 * object, fills its fields from the arguments through chained setters, and calls syncReport to
 * queue the upload. Since every call makes its own instance, nothing is shared between calls.
 */
package com.cmcm.stimulate.report;

public class ReportHelper {

    public static void reportCplDownload(byte action) {
        new quzouzou_cpl_download().setAction(action).syncReport();
    }


    public static void reportStepConvertLimit(byte source, byte action) {
        new quzouzou_step_convert_limit().setSource(source).setAction(action).syncReport();
    }

    /**
     * sourceType goes into the page-show report's source column, and pkgName is stored as given.
     */
    public static void reportPageShowAction(byte sourceType, byte action, String pkgName) {
        new quzouzou_cpl_pageshow_action().setSource(sourceType).setAction(action).setPkgName(pkgName).syncReport();
    }

    /**
     * The arguments come in the order gameCount, coinToday, coinAll, but coinAll is set before
     * coinToday; each setter writes its own key, so the chain order has no effect.
     */
    public static void reportUserInfo(int gameCount, int coinToday, int coinAll) {
        new quzouzou_cpl_user_info().setGameCnt(gameCount)
                .setCoinAll(coinAll)
                .setCoinToday(coinToday)
                .syncReport();
    }


    public static void reportCplToast(byte source, byte action,byte area){
        new quzouzou_cpl_toast().setSource(source).setAction(action).setArea(area).syncReport();
    }

    public static void reportCplGuide(byte source,byte action){
        new quzouzou_cpl_guide().setSource(source).setAction(action).syncReport();
    }

    public static void reportSleepEarn(byte action, int coin, byte source) {
        new quzouzou_sleep_make_coin().setAction(action).setCoinValue(coin).setSource(source).syncReport();
    }

    /**
     * type is passed to setSource, so it takes the quzouzou_table_screen SOURCE_ values.
     */
    public static void reportInterstitialInfo(byte type,byte action) {
        new quzouzou_table_screen().setSource(type).setAction(action).syncReport();
    }
}
