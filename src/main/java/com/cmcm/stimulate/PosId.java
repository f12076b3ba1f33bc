/*
 * Collects ad placement IDs as String constants in an interface, grouped by the screen or feature
 * that shows the ad: brand exposure, reward videos, big cards, interstitials, splash screens and
 * home-page slots. A class that implements PosId can use the names without qualifying them. Values
 * are compared as text, so they must be copied exactly.
 */
package com.cmcm.stimulate;

public interface PosId {
    // 品牌曝光
    String WIDGET_BRAND_CM = "3529173";
    String DIALOG_BRAND_CM = "3529174";
    String COIN_BRAND_CM   = "3529175";
    String SPLASH_BRAND_CM = "3529172";

    String BIGCARD_BOX_TASK_RESULT_HOME = "3529111";
    String BIGCARD_BOX_TASK_RESULT_NOTE = "3529116";
    String REWARD_VIDEO_GOLD_DOUBLE  = "3529101";// 红包翻倍
    String REWARD_VIDEO_SIGN         = "3529109";// 签到
    String REWARD_VIDEO_NOTE_BOX     = "3529115";// 步数宝箱
    String REWARD_VIDEO_HOME_BOX     = "3529110";// 刮刮卡
    String REWARD_VIDEO_WATCHVIDEO   = "3529104";//视频红包
    String REWARD_VIDEO_KNIFEGAME  = "3529106";// 飞刀红包
    String REWARD_VIDEO_NEWS_RED     = "3529121";// 资讯红包加倍
    String BIGCARD_NEWS_RED    = "3529162";// 资讯有红包图标
    String BIGCARD_NEWS_LIST   = "3529161";//首页tt和广点通分发3529161
    String BIGCARD_NEWS_DETAILS= "3529164";//资讯详情页tt和广点通分发3529164
    String SMALLCARD_NEWS_DETAILS = "3529163";//资讯详情页传百度和游派分发3529163
    String REWARD_VIDEO_ACHIEVEMENT  = "3529136";// 成就广告
    String BIGCARD_ACHIEVEMENT_HOME_DIALOG     = "3529157";// 成就弹窗
    String BIGCARD_ACHIEVEMENT_DETAIL  = "3529158";// 成就详情Native
    String BIGCARD_SHARE_GET_GOLD_COIN  = "3529125";// 分享有金币
    String REWARD_VIDEO_TURNTABLE      = "3529144";// 转盘翻3倍广告id

    //转盘
    String INTERACTION_TURNTABLE = "3529159";// 转盘入口
    String INTERACTION_TURNTABLE_EXIT = "3529155";//转盘退出页
    String INTERACTION_NEWS_EXIT = "3529156";//资讯退出弹框

    String REWARD_VIDEO_SHAKE_RED_PKG = "3529152";// 摇红包有视频
    String REWARD_VIDEO_SHAKE_RED_PKG_DOUBLE = "3529153";// 摇红包翻倍

    /**
     * The constants with the _TT suffix, together with SPLASH_BD and SPLASH_GDT below, sit outside
     * the 3529xxx series used by the rest of this interface.
     */
    String NATIVE_CMGAME_TT = "908617331";            //信息流
    String REWARD_VIDEO_CMGAME_TT = "908617158";      //激励视频
    String FULL_VIDEO_CMGAME_TT = "908617152";        //全屏视频
    String INTERACTION_CMGAME_TT = "908617470";       //插屏
    String BANNER_CMGAME_TT = "908617327";            //横幅
    String SPLASH_TT = "808617459";                   //开屏

    String SPLASH_BD = "6348506";                     //开屏
    /**
     * This value has 16 digits, which exceeds both int (2147483647) and any 9-digit pattern, so it
     * must stay a String rather than be parsed to an int.
     */
    String SPLASH_GDT = "1000077048141872";           //开屏


    String INTERACTION_SIGN_EXIT = "3529154";//签到退出弹框
    String REWARD_VIDEO_STEP_EXCHANGE_LIMIT = "3529133";//步数兑换上限

    //新版首页运营位
    String BIGCARD_BOX_TASK_HOME = "3529113";  //刮刮卡
    String BIGCARD_BOX_TASK_NOTE =  "3529118";

    /**
     * Same value as BIGCARD_BOX_TASK_RESULT_HOME, so wherever the ID is used as a key the two
     * names select the same slot.
     */
    String BIGCARD_BOX_DOUBLE_HOME = "3529111"; // 红包翻倍
    /**
     * Same value as BIGCARD_BOX_TASK_RESULT_NOTE, with the same effect.
     */
    String BIGCARD_BOX_DOUBLE_NOTE = "3529116";

    String BIGCARD_BOX_SAVE_MONEY = "3529181";  //省钱大作战刮刮卡

    String FULLSCREEN_VIDEO_TURNTABLE =  "3529108";//刮刮卡全屏视频

    //首页刮刮卡上面新增运营位
    String COIN_TURNTABLE_GENERAL_DOUBLE =  "3529150";//金币版转盘红包双倍
    String COIN_TURNTABLE_THREE_TIMES_START =  "3529149";//金币版转盘going金币，一定要翻倍才能提现
    String COIN_TURNTABLE_THREE_TIMES_DOUBLE =  "3529151";//金币版转盘3倍

    //任务提现大卡
    String BIGCARD_WITHDRAW_TASK_SUCCESS = "3529143";

    String BIGCARD_LOTTERY_DRAW = "3529129";

    //信息流全屏视频口令
    String REWARD_VIDEO_STEP_RED_PACKET = "3529145";

    String BIGCARD_WATCH_VIDEO = "3529160";
    String BIGCARD_STEP_EXCHANGE = "3529165";
    String BIGCARD_STEP_EXCHANGE_LIMIT = "3529166";
    String BIGCARD_STEP_SYNC = "3529167";
    String BIGCARD_GET_GOLD_COIN = "3529168";
    String BIGCARD_SIGN_IN = "3529169";
    String INTERACTION_KNIFE_GAME = "3529170";
    String ME_TAB_AD = "3529171";

}
