package com.nornelia.stepformoney.report;

import com.cmcm.ad.AdSdk;
import com.cmcm.ad.report.base.BaseReport;
import com.cmcm.ad.ui.util.ThreadUtils;

public class RewardBoxReport extends BaseReport {


    public RewardBoxReport() {
        setTableName(AdSdk.getInstance().getConfig().getTablePrefix() + "_rewardbox_fuction");
        setForceReportEnabled();
        setDefaults();
    }

    private void setDefaults() {
        set("source", SOURCE_ZERO);
        set("mp_switch", MP_SWITCH_ZERO);
        set("action", 0);
        set("network_ad", 1);
    }

    public RewardBoxReport setSource(byte source) {
        set("source", source);
        return this;
    }

    public RewardBoxReport setMpSwitch(byte mpSwitch) {
        set("mp_switch", mpSwitch);
        return this;
    }

    public RewardBoxReport setAction(byte action) {
        set("action", action);
        return this;
    }

    public RewardBoxReport setNetworkAd(byte networkAd) {
        set("network_ad", networkAd);
        return this;
    }


    public void send() {
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                report();
            }
        });
    }

    public static final byte SOURCE_ZERO = 0;

    public static final byte MP_SWITCH_ZERO = 0;
    public static final byte ACTION_ONE = 1;
    public static final byte MP_SWITCH_ONE = 1;
    public static final byte SOURCE_ONE = 1;
    public static final byte MP_SWITCH_TWO = 2;
    public static final byte ACTION_TWO = 2;
    public static final byte SOURCE_TWO = 2;
    public static final byte SOURCE_THREE = 3;
    public static final byte ACTION_THREE = 3;
    public static final byte ACTION_FOUR = 4;
    public static final byte SOURCE_FOUR = 4;
    public static final byte ACTION_FIVE = 5;
    public static final byte ACTION_SIX = 6;
    public static final byte ACTION_SEVEN = 7;
    public static final byte ACTION_EIGHT = 8;
    public static final byte ACTION_NINE = 9;
    public static final byte ACTION_TEN = 10;
    public static final byte ACTION_ELEVEN = 11;
    public static final byte ACTION_TWELVE = 12;
    public static final byte ACTION_THIRTEEN = 13;
    public static final byte ACTION_FOURTEEN = 14;
    public static final byte ACTION_FIFTEEN = 15;
    public static final byte ACTION_SIXTEEN = 16;
    public static final byte ACTION_SEVENTEEN = 17;
    public static final byte ACTION_EIGHTEEN = 18;

    public static final int FLAG_ONE = 0x0001;
    public static final int FLAG_TWO = 0x0002;
    public static final int FLAG_FOUR = 0x0004;
    public static final int FLAG_EIGHT = 0x0008;
    public static final int FLAG_SIXTEEN = 0x0010;
}
