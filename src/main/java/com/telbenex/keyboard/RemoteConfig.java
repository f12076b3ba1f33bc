/*
 * Reads remotely configured feature switches and values through a registered OemProvider,
 * addressed by a group name and a key name. Each public getter pairs a fixed group and key with a
 * typed default and hands them to getConfigValue. That method asks the provider and falls back to
 * the default when no provider is set or the lookup throws. Until setConfigProvider is called,
 * only defaults come back; the provider sits in one static field shared by all getters.
 */
package com.telbenex.keyboard;

import com.telbenex.keyboard.oem.OemProvider;

public class RemoteConfig {
    /**
     * Null until setConfigProvider runs; getConfigValue checks it on every lookup and keeps no
     * cache, so replacing it changes later reads.
     */
    private static OemProvider configProvider;

    /**
     * Accepts null, which returns every getter to its default.
     */
    public static void setConfigProvider(OemProvider provider) {
        configProvider = provider;
    }


    public static boolean isGiftEnabled() {
        // Like every boolean getter here, defaults to false, so the feature stays off unless the
        // provider returns true.
        return getConfigValue(ConfigKeys.GIFT_GROUP, ConfigKeys.FUNCTION_ACTIVE_KEY, false);
    }


    public static String getGiftIcon() {
        return getConfigValue(ConfigKeys.GIFT_GROUP, ConfigKeys.GIFT_ICON_KEY, "");
    }


    public static String getGiftUrl() {
        return getConfigValue(ConfigKeys.GIFT_GROUP, ConfigKeys.GIFT_URL_KEY, "");
    }


    public static boolean isZhongHongBaoEnabled() {
        return getConfigValue(ConfigKeys.ZHONGHONGBAO_GROUP, ConfigKeys.SWITCH_KEY, false);
    }

    public static boolean isLockerEnabled() {
        // Locker settings share one group, and its switch uses LOCKER_SWITCH rather than the
        // generic SWITCH_KEY that other groups use.
        return getConfigValue(ConfigKeys.LOCKER_ALL_GROUP, ConfigKeys.LOCKER_SWITCH, false);
    }

    public static String getLockerUser() {
        return getConfigValue(ConfigKeys.LOCKER_ALL_GROUP, ConfigKeys.LOCKER_USER, "all");
    }

    public static String getLockerFirstTaskId() {
        return getConfigValue(ConfigKeys.LOCKER_ALL_GROUP, ConfigKeys.LOCKER_FIRST_TASK_ID, "2");
    }

    public static String getLockerSecondTaskId() {
        return getConfigValue(ConfigKeys.LOCKER_ALL_GROUP, ConfigKeys.LOCKER_SECOND_TASK_ID, "102");
    }

    public static boolean isOneBuckEntranceEnabled() {
        // FUNCTION_ACTIVE_KEY serves the gift, one-buck, red-envelope shake and sleep-coin groups;
        // other groups use SWITCH_KEY or their own keys.
        return getConfigValue(ConfigKeys.ONEBUCK_ENTRANCE_GROUP, ConfigKeys.FUNCTION_ACTIVE_KEY, false);
    }

    public static boolean isFortuneTellingEnabled() {
        return getConfigValue(ConfigKeys.FORTUNE_GROUP, ConfigKeys.SWITCH_KEY, false);
    }

    public static String getFortuneMeDesc() {
        // The me and reg variants read separate keys in the same fortune group, each with its own
        // fixed text default.
        return getConfigValue(ConfigKeys.FORTUNE_GROUP, ConfigKeys.FORTUNE_ME_DESC, "\"个人八字\"运势分析");
    }

    public static String getFortuneMeTitle() {
        return getConfigValue(ConfigKeys.FORTUNE_GROUP, ConfigKeys.FORTUNE_ME_TITLE, "我的今日运势");
    }

    public static String getFortuneMeImageUrl() {
        return getConfigValue(ConfigKeys.FORTUNE_GROUP, ConfigKeys.FORTUNE_ME_IMAGE_URL, "");
    }

    public static String getFortuneMeJumpUrl() {
        // Both jump URL getters share the same default link, so they differ only once the provider
        // supplies distinct values.
        return getConfigValue(ConfigKeys.FORTUNE_GROUP, ConfigKeys.FORTUNE_ME_JUMP_URL, "https://zxcs.linghitml.com/meiriyunshi/result.html?channel=swlbzdd000");
    }

    public static String getFortuneRegJumpUrl() {
        return getConfigValue(ConfigKeys.FORTUNE_GROUP, ConfigKeys.FORTUNE_REG_JUMP_URL, "https://zxcs.linghitml.com/meiriyunshi/result.html?channel=swlbzdd000");
    }

    public static String getFortuneRegImageUrl() {
        return getConfigValue(ConfigKeys.FORTUNE_GROUP, ConfigKeys.FORTUNE_REG_IMAGE_URL, "");
    }

    public static String getFortuneRegDesc() {
        return getConfigValue(ConfigKeys.FORTUNE_GROUP, ConfigKeys.FORTUNE_REG_DESC, "点击测算");
    }

    public static String getFortuneRegTitle() {
        return getConfigValue(ConfigKeys.FORTUNE_GROUP, ConfigKeys.FORTUNE_REG_TITLE, "我的今日运势");
    }

    public static boolean isLargeCardLightEnabled() {
        return getConfigValue(ConfigKeys.LARGECARD_LIGHT_GROUP, ConfigKeys.SWITCH_KEY, false);
    }

    public static boolean isCplRankingEnabled() {
        return getConfigValue(ConfigKeys.CPL_RANKING_GROUP, ConfigKeys.SWITCH_KEY, false);
    }

    public static String getCplGuidePop() {
        return getConfigValue(ConfigKeys.CPL_RANKING_GROUP, ConfigKeys.GUIDE_POP_KEY, "");
    }

    public static boolean isTableScreenEnabled() {
        return getConfigValue(ConfigKeys.TABLE_SCREEN_GROUP, ConfigKeys.SWITCH_KEY, false);
    }

    public static boolean isTableScreenCtrEnabled() {
        // Uses the separate ctr group; getTableScreenNewUserMinutes also reads from this group,
        // not from the table screen group.
        return getConfigValue(ConfigKeys.TABLE_SCREEN_CTR_GROUP, ConfigKeys.SWITCH_KEY, false);
    }

    public static int getTableScreenNewUserMinutes() {
        // The default 24 * 60 is the constant 1440, the number of minutes in a day.
        return getConfigValue(ConfigKeys.TABLE_SCREEN_CTR_GROUP, ConfigKeys.NEW_USER, 24 * 60);
    }

    /**
     * 获取计步可Convert的上限
     */
    public static int getStepNumLimit() {
        return getConfigValue(ConfigKeys.STEP_COVERT_LIMIT_GROUP, ConfigKeys.STEP_NUM, 20000);
    }

    public static boolean isRedEnvelopeShakeEnabled() {
        return getConfigValue(ConfigKeys.REDENVELOPE_SHAKE_GROUP, ConfigKeys.FUNCTION_ACTIVE_KEY, false);
    }
    public static String getRedEnvelopeShakeList() {
    	return getConfigValue(ConfigKeys.REDENVELOPE_SHAKE_GROUP, ConfigKeys.LIST_KEY, "");
    }
    
    public static boolean isBrandAdSplashEnabled() {
        // Each brand-ad placement has its own key in one group, so the four flags toggle
        // independently.
        return getConfigValue(ConfigKeys.BRAND_AD_GROUP, ConfigKeys.SPLASH_KEY, false);
    }
    
    public static boolean isBrandAdCoinEnabled() {
        return getConfigValue(ConfigKeys.BRAND_AD_GROUP, ConfigKeys.ADCOIN_KEY, false);
    }
    
    public static boolean isBrandAdWidgetsEnabled() {
        return getConfigValue(ConfigKeys.BRAND_AD_GROUP, ConfigKeys.WIDGETS_KEY, false);
    }

    public static boolean isBrandAdPopupEnabled() {
        return getConfigValue(ConfigKeys.BRAND_AD_GROUP, ConfigKeys.POPUP_KEY, false);
    }

    public static boolean isH5GameEnabled() {
        return getConfigValue(ConfigKeys.H5_GAME_GROUP, ConfigKeys.SWITCH_KEY, false);
    }

    public static int getH5GameTime() {
        // The int default makes T Integer, and the result is auto-unboxed for the int return.
        return getConfigValue(ConfigKeys.H5_GAME_GROUP, ConfigKeys.GAME_TIME_KEY, 10);
    }

    public static boolean isSleepCoinStepsEnabled() {
        return getConfigValue(ConfigKeys.SLEEPCOIN_STEPS_GROUP, ConfigKeys.FUNCTION_ACTIVE_KEY, false);
    }

    /**
     * T is inferred from defaultValue, so passing false, "" or 10 selects Boolean, String or
     * Integer. The default is replaced only when the provider call returns normally; any Exception
     * it throws is swallowed and the caller's default comes back instead.
     */
    public static <T> T getConfigValue(String module, String key, T defaultValue) {
        if (configProvider != null) {
            try {
                // The default is also handed to the provider, and whatever it returns becomes the
                // result.
                defaultValue = configProvider.getCloudValue(ConfigKeys.QUERY_ACTION, module, key, defaultValue);
            } catch (Exception e) {
            }
        }
        return defaultValue;
    }


    /**
     * Interface fields are implicitly public static final, so these are compile-time constants,
     * reachable only inside RemoteConfig because the interface is private.
     */
    private interface ConfigKeys {
        /**
         * These literals are the names sent to the provider, so renaming a string changes which
         * remote entry is read.
         */
        String SWITCH_KEY = "switch";
        String FUNCTION_ACTIVE_KEY = "function_active";
        String GIFT_ICON_KEY = "zouduoduo_gift_icon";
        String GIFT_URL_KEY = "zouduoduo_gift_url";
        String GUIDE_POP_KEY = "guide_pop";

        String GIFT_GROUP = "zouduoduo_gift";
        String ZHONGHONGBAO_GROUP = "zouduoduo_zhonghongbao";
        String BRAND_AD_GROUP = "zouduoduo_brandAD";
        String LOCKER_ALL_GROUP = "zouduoduo_locker_all";
        String LOCKER_SWITCH = "zouduoduo_locker_switch";
        String LOCKER_USER = "zouduoduo_locker_user";
        String LOCKER_FIRST_TASK_ID = "locker_first_taskid";
        String LOCKER_SECOND_TASK_ID = "locker_second_taskid";
        String ONEBUCK_ENTRANCE_GROUP = "zouduoduo_onebuck_entrance";
        String FORTUNE_GROUP = "zouduoduo_fortune_telling";
        String FORTUNE_ME_DESC = "me_desc";
        String FORTUNE_ME_TITLE = "me_title";
        String FORTUNE_ME_IMAGE_URL = "me_img_url";
        String FORTUNE_ME_JUMP_URL = "me_jump_url";
        String FORTUNE_REG_JUMP_URL = "reg_jump_url";
        String FORTUNE_REG_IMAGE_URL = "reg_img_url";
        String FORTUNE_REG_DESC = "reg_desc";
        String FORTUNE_REG_TITLE = "reg_title";
        String LARGECARD_LIGHT_GROUP = "zouduoduo_largecard_light";
        String CPL_RANKING_GROUP = "zouduoduo_cpl_ranking_list";
        String TABLE_SCREEN_GROUP = "zouduoduo_table_screen";
        String TABLE_SCREEN_CTR_GROUP = "zouduoduo_table_screen_ctr";
        String NEW_USER = "newuser";
        String STEP_COVERT_LIMIT_GROUP = "zouduoduo_step_covert_limit";
        String STEP_NUM = "stepnum";
        String REDENVELOPE_SHAKE_GROUP = "zouduoduo_redenvelope_shake";
        String LIST_KEY = "list";
        
        int QUERY_ACTION = 1;
        String SPLASH_KEY = "splash";
        String ADCOIN_KEY = "adcoin";
        String WIDGETS_KEY = "widgets";
        String POPUP_KEY = "popup";
        
        String H5_GAME_GROUP = "zoduoduo_h5_game";
        String GAME_TIME_KEY = "game_time";

        String SLEEPCOIN_STEPS_GROUP = "zouduoduo_sleepcoin_steps";
    }

}
