/*
 * Defines integer keys naming the screens that request an interstitial ad, and getPosid maps each
 * key to the posid string that InterstitialAdHelper passes to the ad SDK's loadAd. Key values are
 * not contiguous: older screens use small numbers, newer ones 108 to 125 and 301 to 309. Several
 * keys share one posid, and keys with no assignment in getPosid yield null. setState maps a subset
 * of keys to their number as text for saveInterstitialData. DEFAULT_CAN_SHOW_TIME is three seconds
 * expressed in milliseconds, 3 * 1000 = 3000.
 */
package com.cmcm.stimulate.turntable.Utils;

import android.text.TextUtils;

import com.cmcm.ad.model.NativeAd;

public class InterstitialAdUtil {
    /**
     * getPosid returns null for this default key.
     */
    public final static int KEY_FROM_UNKNOWN = 0;
    /**
     * 应用锁
     */
    public final static int KEY_FROM_APPLOCK = 1;
    /**
     * 垃圾清理结果页
     */
    public final static int KEY_FROM_JUNK_STAND_RESULT = 2;
    /**
     * 加速结果页
     */
    public final static int KEY_FROM_PROCESS_STAND = 3;
    /**
     * 病毒搜杀
     */
    public final static int KEY_FROM_VIRUS_SEAR_KILL = 4;
    /**
     * 空间清理结果页
     */
    public final static int KEY_FROM_SPACE_CLEAN = 5;
    /**
     * CPU降温
     */
    public final static int KEY_FROM_CPU_CLEAN = 6;
    /**
     * 省电清理
     */
    public final static int KEY_FROM_SAVE_POWER_CLEAN = 8;
    /**
     * 通知栏清理
     */
    public final static int KEY_FROM_NOTIFICATION_CLEAN = 9;
    /**
     * 通知栏清理POSTID_NEW
     */
    public final static int KEY_FROM_NOTIFICATION_CLEAN_POSTID = 108;
    /**
     * The switches match exact int values, so a new key gets a posid only if it is given its own
     * case in getPosid.
     */
    public final static int KEY_FROM_ZOUDUODUO_SHARE_RESULT = 117;
    public final static int KEY_FROM_ZOUDUODUO_GOLD_VIDEO = 114;
    public final static int KEY_FROM_ZOU_DUODUO_STIMULATE_VIDEO_AD = 116;
    /**
     *知道币刀塔游戏
     */
    public final static int KEY_FROM_KNIFE_GAME = 113;
    public final static int KEY_FROM_NEWS_RED_RESULT = 118;
    /**
     *知道币视频红包
     */
    public final static int KEY_FROM_NEWS_RED_VIDEO_RESULT = 119;
    /**
     *首页任务栏宝箱
     */
    public final static int KEY_FROM_HOME_BOX_TASK = 120;
    /**
     *任务中心宝箱领取成功页面
     */
    public final static int KEY_FROM_NOTE_BOX_TASK = 121;
    /**
     *首页任务栏宝箱领取卡片end页面
     */
    public final static int KEY_FROM_HOME_BOX_DOUBLE_CARD = 122;
    /**
     *任务中心宝箱领取卡片成功页面
     */
    public final static int KEY_FROM_NOTE_BOX_DOUBLE_CARD = 123;
    public final static int KEY_FROM_HOME_TASK_RESULT = 124;
    /**
     *任务中心的任务成功页面
     */
    public final static int KEY_FROM_NOTE_TASK_RESULT = 125;

    /**
     * 新版转盘
     */
    public final static int KEY_FROM_NEW_TURNTABLE = 301;
    /**
     * 扎堆投放广告位POSTID
     */
    public final static int KEY_FROM_NEW_ZOUDUODUO_GOLD_COMBINATION = 302;
    /**
     * 看视频得金币
     */
    public final static int KEY_FROM_COIN_TURNABLE = 303;
    /**
     * 计步签到页广告位POSTID
     */
    public final static int KEY_FROM_STEP_EXCHANGE = 304;
    /*转盘双卡素材大图*/
    public final static int KEY_FROM_ZOU_DUODUO_ACTIVE_VIDEO_BIGCARD_AD = 305;
    /*转盘返回页广告位*/
    public final static int KEY_FROM_NEW_TURNTABLE_BACK = 306;
    /*资讯列表返回页*/
    public final static int KEY_FROM_NEWS_BACK = 307;
    /*签到列表返回页*/
    public final static int KEY_FROM_SIGN_BACK = 308;
    /**
     * 新存钱罐
     */
    public final static int KEY_FROM_NEW_SAVE_MONEY = 309;

    /**
     * 默认广告展示时间
     */
    public final static long DEFAULT_CAN_SHOW_TIME = 3 * 1000;

    /**
     * 设置数据
     *
     * @param key
     */
    public static void setState(int key) {
        // Each listed key passes its own number as a string, e.g. KEY_FROM_CPU_CLEAN (6) passes
        // "6"; the app-lock and notification-clean cases, and any key not listed, pass nothing.
        switch (key) {
            case KEY_FROM_APPLOCK:
                break;

            case KEY_FROM_JUNK_STAND_RESULT:
                saveInterstitialData("2");
                break;

            case KEY_FROM_PROCESS_STAND:
                saveInterstitialData("3");
                break;

            case KEY_FROM_VIRUS_SEAR_KILL:
                saveInterstitialData("4");
                break;

            case KEY_FROM_SPACE_CLEAN:
                saveInterstitialData("5");
                break;

            case KEY_FROM_CPU_CLEAN:
                saveInterstitialData("6");
                break;

            case KEY_FROM_SAVE_POWER_CLEAN:
                saveInterstitialData("8");
                break;

            case KEY_FROM_NOTIFICATION_CLEAN:
                break;

        }
    }

    /**
     * 保存插屏状态
     */
    private static void saveInterstitialData ( String str ) {
        // TextUtils.isEmpty is true for both null and "", so either returns at once.
        if (TextUtils.isEmpty(str)) {
            return;
        }
    }

    /**
     * 获取postid
     */
    public static String getPosid(int key) {
        // Starts as null, so any key left without an assignment below, including keys absent from
        // the switch, returns null.
        String postId = null;
        switch (key) {
            case KEY_FROM_UNKNOWN:
                break;
                /*赚钱转盘返回页广告位*/
            case KEY_FROM_NEW_TURNTABLE_BACK:
                postId = "3529155";
                break;
                /*资讯列表返回页*/
            case KEY_FROM_NEWS_BACK:
                postId = "3529156";
                break;
                /*签到列表返回页*/
            case KEY_FROM_SIGN_BACK:
                postId = "3529154";
                break;
                //存钱罐
            case KEY_FROM_NEW_SAVE_MONEY:
                postId = "3529181";
                break;
            case KEY_FROM_APPLOCK:
                break;
            case KEY_FROM_JUNK_STAND_RESULT:
                break;
            case KEY_FROM_PROCESS_STAND:
                break;
            case KEY_FROM_VIRUS_SEAR_KILL:
                break;
            case KEY_FROM_SPACE_CLEAN:
                break;
            case KEY_FROM_CPU_CLEAN:
                break;
            // No break here: this case falls through, so both video keys, 116 and 305, get the
            // same posid.
            case KEY_FROM_ZOU_DUODUO_STIMULATE_VIDEO_AD:
            case KEY_FROM_ZOU_DUODUO_ACTIVE_VIDEO_BIGCARD_AD:
                postId = "3529160";
                break;
            case KEY_FROM_SAVE_POWER_CLEAN:
                break;
            case KEY_FROM_NOTIFICATION_CLEAN:
                break;
            case KEY_FROM_ZOUDUODUO_SHARE_RESULT:
                postId = "3529125";
                break;
            case KEY_FROM_KNIFE_GAME:
                postId = "3529170";
                break;
            case KEY_FROM_NEWS_RED_RESULT:
                postId = "3529162";
                break;
            case KEY_FROM_NEWS_RED_VIDEO_RESULT:
                postId = "3529121";
                break;
            case KEY_FROM_HOME_BOX_TASK:
                postId = "3529113";
                break;
            case KEY_FROM_NOTE_BOX_TASK:
                postId = "3529118";
                break;
            // The home box double-card key and the home task result key return the same posid, and
            // the note box double-card and note task result keys likewise share one.
            case KEY_FROM_HOME_BOX_DOUBLE_CARD:
                postId = "3529111";
                break;
            case KEY_FROM_NOTE_BOX_DOUBLE_CARD:
                postId = "3529116";
                break;
            case KEY_FROM_HOME_TASK_RESULT:
                postId = "3529111";
                break;
            case KEY_FROM_NOTE_TASK_RESULT:
                postId = "3529116";
                break;
            case KEY_FROM_ZOUDUODUO_GOLD_VIDEO:
                postId = "3529101";
                break;
            case KEY_FROM_NEW_TURNTABLE:
                postId = "3529159";
                break;
            case KEY_FROM_NEW_ZOUDUODUO_GOLD_COMBINATION:
                postId = "3529168";
                break;
            case KEY_FROM_COIN_TURNABLE:
                postId = "3529129";
                break;
            case KEY_FROM_STEP_EXCHANGE:
                postId = "3529165";
                break;
        }
        // InterstitialAdHelper.isNextGoogleAd hands this value straight to loadAd, so a null here
        // reaches the SDK unchanged.
        return postId;
    }

    public static void reportInterstitial(final int key, NativeAd ad, final int type) {
    }
}
