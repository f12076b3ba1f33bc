/*
 * Reads the comma-separated ids of the tasks allowed on the coin result page from the ad SDK's
 * remote switch configuration.
 */
package com.cmcm.stimulate.dialog.common;

import com.cmcm.ad.AdSdkImpl;

public class TypeEarnCubeManager {
    private static final String SECTION_LOAD_AD_OPT_SWITCH = "load_ad_opt_section_";

    //开关配置表里面的 几夺币moudle
    private static final String SECTION_ZOUDUODUO_COIN_RESULT = "zouduoduo_coin_result";
    private static final String KEY_TASK = "task_list";

    private static final String SECTION_ZOUDUODUO_COIN_LOGIC = "zouduoduo_coin_logic";
    private static final String KEY_SWITCH = "switch";

    private static final boolean DEF_SWIFCH = false;
    private static final String DEF_TASK = "";
    private static final String KEY_LOAD_AD_OPT_SWITCH = "load_ad_opt_switch";
    private static final int FUN_TYPE = 1;

    /**
     * 获取夺币结果界面展示任务
     * @return 逗号分隔的任务id
     */
    public static String getTypeEarnShowTask() {
        // Reads section zouduoduo_coin_result, key task_list, under fun type 1, and passes
        // DEF_TASK as the default value.
        return AdSdkImpl.getInstance().getAdConfig().getString(FUN_TYPE, SECTION_ZOUDUODUO_COIN_RESULT, KEY_TASK, DEF_TASK);
    }
}
