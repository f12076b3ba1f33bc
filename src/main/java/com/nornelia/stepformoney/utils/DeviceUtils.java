package com.nornelia.stepformoney.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.telbenex.keyboard.RemoteConfig;

/**
 * Device facts for the reports (IMEI) and the remote switch that picks the reward-video source.
 */
public class DeviceUtils {
    /** The IMEI reported when it can't be read. */
    public static final String EMPTY_IMEI = "000000000000000";

    private static final String VIDEO_GROUP = "zouduoduo_reward_video";
    private static final String USE_TT_KEY = "use_tt";

    /** The IMEI, or EMPTY_IMEI without the phone-state permission or a phone. */
    @SuppressWarnings({"deprecation", "MissingPermission"})
    public static String getIMEI(Context context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            return EMPTY_IMEI;
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm == null ? null : tm.getDeviceId();
            return TextUtils.isEmpty(imei) ? EMPTY_IMEI : imei;
        } catch (RuntimeException e) {
            return EMPTY_IMEI;
        }
    }

    public static String getDeviceId(Context context) {
        return getIMEI(context);
    }

    /** Whether reward videos come from the TT (Pangle) SDK rather than the own ad SDK (remote switch, off by default). */
    public static boolean isTtVideoEnabled() {
        return RemoteConfig.getConfigValue(VIDEO_GROUP, USE_TT_KEY, false);
    }

    public static boolean useTtRewardVideo() {
        return isTtVideoEnabled();
    }

    public static boolean isTtAdAvailable() {
        return isTtVideoEnabled();
    }
}
